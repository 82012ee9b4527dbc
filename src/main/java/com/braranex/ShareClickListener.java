/*
 * Row button of the file list: it rebuilds the PDF's path from the row's title under the Photo
 * Scan PDF folder on external storage and, if that file exists, sends it through a share chooser.
 */
package com.braranex;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * Shares the row's PDF, as FileActionDialogListener's Share does.
 */
class ShareClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    /**
     * Row position fixed at creation; it indexes adapter.items on every click.
     */
    final int i;

    ShareClickListener(FileListAdapter adapter, int i) {
        this.adapter = adapter;
        this.i = i;
    }

    @Override
    public void onClick(View v) {
        File file = new File(Environment.getExternalStorageDirectory() + "/Photo Scan/" + "PDF/" + adapter.items.get(i).title);
        // A missing file does nothing and shows no message.
        if (file.exists()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/pdf");
            // The file goes out as a URI from FileUriHelper rather than as a raw path.
            share.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getFileUri(adapter.context, file));
            share.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
            share.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
            adapter.context.startActivity(Intent.createChooser(share, "Share File"));
        }
    }
}
