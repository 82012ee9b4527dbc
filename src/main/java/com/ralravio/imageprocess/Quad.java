/*
 * Holds the four corners of a quadrilateral as eight floats, x then y for each corner. A caller
 * can find the corner nearest a touch and move it by a delta. The same array is written to and
 * read back from a Parcel, while Java serialization skips the transient Context.
 */
package com.ralravio.imageprocess;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/*
This class describes a 2D shape with four sides / four coordinates
(Quadrilateral)
 */
public class Quad implements Parcelable, Serializable {
    private final float[] points = new float[8];
    transient Context context;

    public Quad(Context context, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4 ) {
    this.context = context;
        points[0] = x1;
        points[1] = y1;
        points[2] = x2;
        points[3] = y2;
        points[4] = x3;
        points[5] = y3;
        points[6] = x4;
        points[7] = y4;
    }



     Quad(Parcel p){
            // readFloatArray fills the existing 8-slot array, so the parcel must hold exactly
            // eight floats, as writeToParcel writes them.
            p.readFloatArray(points);
    }

    public int nearestCorner(float x, float y){
        int nearest = 0;
        // Compares squared distances, and strict less-than keeps the lower index on a tie. With
        // corners (0,0), (100,0), (0,100), (100,100) and a touch at (90,20), the distances are
        // 8500, 500, 14500 and 6500, so corner 1 is returned.
        float dist = Integer.MAX_VALUE;

        for(int i =0; i<4; i++){
            float d = (float) (Math.pow(points[2*i] - x,2) + Math.pow(points[2*i +1] - y,2));
            if(d < dist){
                nearest = i;
                dist = d;
            }
        }
        return nearest;
    }

    public void shiftCorner(int i, float x, float y){
        // i must be 0 to 3, or the array index throws.
        points[2*i] += x;
        points[2*i + 1] += y;
    }

    public float[] getPoints() {
        // Returns the live array, so the caller's writes change this quad.
        return points;
    }
    public void resetCorners() {
        // Unit square in the order (0,0), (1,0), (0,1), (1,1).
        points[0] = 0;
        points[1] = 0;
        points[2] = 1;
        points[3] = 0;
        points[4] = 0;
        points[5] = 1;
        points[6] = 1;
        points[7] = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString(){
        return "(("+points[0] +","+points[1] +") " +
                "("+points[2] +","+points[3] +") " +
                "("+points[4] +","+points[5] +") " +
                "("+points[6] +","+points[7] +"))";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloatArray(points);
    }

    public static final Parcelable.Creator<Quad> CREATOR = new QuadCreator();

}
