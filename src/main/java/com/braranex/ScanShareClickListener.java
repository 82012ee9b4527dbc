/*
 * Editor button handler that starts both the ad and the edited-image save from one click, both on
 * the owning fragment.
 */
package com.braranex;

import android.view.View;

class ScanShareClickListener implements View.OnClickListener {
    final ImageCutFragment owner;

    ScanShareClickListener(ImageCutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The interstitial ad call comes before saveEditedImage on the same click.
        owner.showInterstitialAd();
        owner.saveEditedImage();
    }
}
