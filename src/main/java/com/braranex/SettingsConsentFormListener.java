/*
 * Consent form callbacks for the settings screen. On load it shows the form, or sets personalized
 * ads if no form is held. On close it records the chosen status unless the user prefers ad-free,
 * and on error it sets personalized ads.
 */
package com.braranex;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

class SettingsConsentFormListener extends ConsentFormListener {
    final SettingsActivity settings;

    SettingsConsentFormListener(SettingsActivity activity) {
        settings = activity;
    }

    public void onConsentFormLoaded() {
        if (!settings.showLoadedConsentForm()) {
            settings.setPersonalizedAds();
        }
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        if (!userPrefersAdFree) {
            switch (consentStatus) {
                case PERSONALIZED:
                    settings.setPersonalizedAds();
                    break;
                case NON_PERSONALIZED:
                    settings.setNonPersonalizedAds();
                    break;
                // UNKNOWN is stored as non-personalized, the same as an explicit non-personalized
                // choice.
                case UNKNOWN:
                    settings.setNonPersonalizedAds();
                    break;
                default:
                    break;
            }
        }
    }

    public void onConsentFormError(String errorDescription) {
        settings.setPersonalizedAds();
    }

    public void onConsentFormOpened() {
    }
}
