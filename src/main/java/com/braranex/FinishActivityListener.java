/*
 * Dialog button handler that closes the whole hosting activity, not just the dialog;
 * requireActivity throws if the fragment is no longer attached.
 */
package com.braranex;

import android.content.DialogInterface;

/**
 * Calls finish() on owner.requireActivity() from the dialog button.
 */
class FinishActivityListener implements DialogInterface.OnClickListener {
    final ImageCutFragment owner;

    FinishActivityListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.requireActivity().finish();
    }
}
