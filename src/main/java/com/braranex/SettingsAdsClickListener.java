/*
 * Click handler for the ads settings button that starts building and loading the consent form.
 */
package com.braranex;

import android.view.View;

class SettingsAdsClickListener implements android.view.View.OnClickListener {
    final SettingsActivity settings;

    SettingsAdsClickListener(SettingsActivity activity) {
        settings = activity;
    }

    public void onClick(View view) {
        settings.showConsentForm();
    }
}
