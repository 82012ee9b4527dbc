/*
 * Dialog button handler that turns any press into a save on the owning editor fragment, holding
 * nothing beyond that fragment.
 */
package com.braranex;

import android.content.DialogInterface;

/**
 * Any button on this dialog calls owner.saveImage. The button index is ignored.
 */
class ExitSaveListener implements DialogInterface.OnClickListener {
    final ImageCutFragment owner;

    ExitSaveListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.saveImage();
    }
}
