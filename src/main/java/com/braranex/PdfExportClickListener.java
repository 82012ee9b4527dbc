/*
 * Button handler that passes the click to the owning editor fragment's PDF export; it keeps only
 * that fragment reference.
 */
package com.braranex;

import android.view.View;

/**
 * Click handler that calls owner.saveToPdfFolder. The clicked view is ignored.
 */
class PdfExportClickListener implements android.view.View.OnClickListener {
    final ImageCutFragment owner;

    PdfExportClickListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.saveToPdfFolder();
    }
}
