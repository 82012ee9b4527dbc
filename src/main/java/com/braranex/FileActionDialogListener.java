/*
 * Handles a choice from a list dialog about the PDF at path. Index 0 opens it in a viewer, 1 opens
 * AllFilesActivity, 2 shares it through a chooser, and 3 dismisses the dialog; any other index
 * does nothing.
 */
package com.braranex;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

class FileActionDialogListener implements DialogInterface.OnClickListener {
    final ImageCutFragment owner;
    final String path;

    FileActionDialogListener(ImageCutFragment owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;

        switch (which) {
            case 0:
                File file = new File(path);
                intent = new Intent(android.content.Intent.ACTION_VIEW);
                // FileUriHelper gives a file URI or a FileProvider content URI depending on API
                // level. The read-grant flag lets the receiving viewer open a content URI.
                intent.setDataAndType(FileUriHelper.getFileUri(owner.requireActivity(), file), "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // startActivity throws when no installed app handles PDFs; the exception is caught
                // and reported as a message instead of crashing.
                try {
                    owner.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    owner.showMessage("No app found to open PDF");
                }
                break;
            case 1:
                owner.startActivity(new Intent(owner.requireActivity(), AllFilesActivity.class));
                break;
            case 2:
                Intent share = new Intent(Intent.ACTION_SEND);
                File files = new File(path);
                // Sharing is skipped with no message when the file does not exist; the open branch
                // makes no such check.
                if(files.exists()) {
                    share.setType("application/pdf");
                    share.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getFileUri(owner.requireActivity(), files));
                    share.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                    share.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                    owner.startActivity(Intent.createChooser(share, "Share File"));
                }
                break;
            case 3:
                dialog.dismiss();
                break;
        }
    }
}
