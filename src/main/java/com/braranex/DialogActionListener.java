package com.braranex;

import android.content.DialogInterface;

/**
 * Any button on this dialog calls owner.saveImage. The button index is ignored.
 */
class DialogActionListener implements DialogInterface.OnClickListener {
    final ImageCutFragment owner;

    DialogActionListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.saveImage();
    }
}
