/*
 * Click listener that passes a view click to the activity's back handling through onBackPressed.
 */
package com.braranex;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ImageCut activity;

    BackClickListener(ImageCut activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
