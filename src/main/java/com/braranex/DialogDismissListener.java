/*
 * Dialog button handler that dismisses the dialog without cancelling it, so dismiss listeners run
 * but no cancel listener does.
 */
package com.braranex;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final ImageCutFragment owner;

    DialogDismissListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
