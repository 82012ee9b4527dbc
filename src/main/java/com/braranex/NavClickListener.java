package com.braranex;

import android.view.View;

/**
 * Forwards the click to activity.saveFilteredImage. The clicked view is ignored.
 */
class NavClickListener implements View.OnClickListener {
    final ImageCut activity;

    NavClickListener(ImageCut activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveFilteredImage();
    }
}
