/*
 * Editor button handler that starts both the ad and the save of the filtered picture from one
 * click, both on the owning fragment.
 */
package com.braranex;

import android.view.View;

class ScanSaveClickListener implements View.OnClickListener {
    final ImageCutFragment owner;

    ScanSaveClickListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The interstitial ad call comes before saveFilteredImage on the same click.
        owner.showInterstitialAd();
        owner.saveFilteredImage();
    }
}
