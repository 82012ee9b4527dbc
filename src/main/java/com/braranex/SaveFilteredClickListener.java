/*
 * Button handler that passes the click to the ImageCut activity's filtered-image save, keeping
 * only that activity reference.
 */
package com.braranex;

import android.view.View;

/**
 * Forwards the click to activity.saveFilteredImage. The clicked view is ignored.
 */
class SaveFilteredClickListener implements View.OnClickListener {
    final ImageCut activity;

    SaveFilteredClickListener(ImageCut activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveFilteredImage();
    }
}
