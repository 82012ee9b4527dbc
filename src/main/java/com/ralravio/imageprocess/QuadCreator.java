/*
 * Rebuilds Quad objects from a Parcel through Quad's Parcel constructor, and allocates Quad arrays
 * for unmarshalling.
 */
package com.ralravio.imageprocess;

import android.os.Parcel;
import android.os.Parcelable;

final class QuadCreator implements Parcelable.Creator<Quad> {

    @Override
    public Quad createFromParcel(Parcel source) {
        return new Quad(source);
    }

    @Override
    public Quad[] newArray(int size) {
        return new Quad[size];
    }

}
