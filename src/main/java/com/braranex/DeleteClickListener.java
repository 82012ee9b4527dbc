package com.braranex;

import android.content.DialogInterface;

import java.io.File;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final FileListAdapter owner;
    final String path;
    final int position;

    DeleteClickListener(FileListAdapter fileListAdapter, String path, int position) {
        this.owner = fileListAdapter;
        this.path = path;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        new File(this.path).delete();
        dialog.dismiss();
        // The file is deleted first, then the list entry; position must still index this file's
        // entry in items when the user confirms.
        this.owner.items.remove(this.position);
        this.owner.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
