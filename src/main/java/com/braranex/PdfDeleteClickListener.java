/*
 * Rebuilds the "Photo Scan/PDF" path for the row at position i and passes it to the adapter's
 * delete dialog. The position is fixed when the listener is made, but the title is read at click
 * time.
 */
package com.braranex;

import android.os.Environment;
import android.view.View;

class PdfDeleteClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    final int i;

    PdfDeleteClickListener( FileListAdapter adapter, int i ) {
        this.adapter=adapter;
        this.i=i;
    }

    @Override
    public void onClick(View v) {
        String filePath=Environment.getExternalStorageDirectory()+"/Photo Scan/"+"PDF/"+adapter.items.get(i).title;
        adapter.showDeleteDialog(filePath,i);
    }
}
