/*
 * Opens the PDF of the row at position i in another app. It rebuilds the path from the row title,
 * gets a Uri from FileUriHelper and sends an ACTION_VIEW intent typed application/pdf.
 */
package com.braranex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class PdfOpenClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    final int i;

    PdfOpenClickListener( FileListAdapter adapter,  int i ) {
        this.adapter=adapter;
        this.i=i;
    }

    @Override
    public void onClick(View v) {

        String filePath=Environment.getExternalStorageDirectory()+"/Photo Scan/"+"PDF/"+adapter.items.get(i).title;
        File pdfFile = new File(filePath);

        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(FileUriHelper.getFileUri(adapter.context, pdfFile),"application/pdf");
        // Lets the receiving app read the Uri for this intent.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Without an installed app that handles application/pdf, the user is told so.
        try {
            adapter.context.startActivity(target);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(adapter.context, "No app found to open PDF", Toast.LENGTH_SHORT).show();
        }
    }
}
