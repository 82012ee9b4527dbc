/*
 * Dialog button handler that cancels the dialog it belongs to. Cancelling also dismisses the
 * dialog and fires any cancel listener.
 */
package com.braranex;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final ImageCutFragment owner;

    DialogCancelListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
