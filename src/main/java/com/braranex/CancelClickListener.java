package com.braranex;

import android.content.DialogInterface;

/**
 * Negative-button handler: it only cancels the dialog, leaving the file and the list untouched.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final FileListAdapter owner;

    CancelClickListener(FileListAdapter fileListAdapter) {
        this.owner = fileListAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
