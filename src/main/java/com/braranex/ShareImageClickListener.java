/*
 * Button handler that passes the click to the ImageCut activity's share, keeping only that
 * activity reference.
 */
package com.braranex;

import android.view.View;

/**
 * Forwards the click to activity.shareImage. The clicked view is ignored.
 */
class ShareImageClickListener implements View.OnClickListener {
    final ImageCut activity;

    ShareImageClickListener(ImageCut activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareImage();
    }
}
