/*
 * Opens a market: URI for this app's package, so a store app handles it; the package name is read
 * on each click, and RateClickListener reuses the same behaviour.
 */
package com.braranex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page.
 */
class UnlockClickListener implements View.OnClickListener {
    final Activity activity;

    UnlockClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
