package com.braranex;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Decides after the consent info request whether the splash shows the form or goes on.
 */
class SplashConsentInfoListener implements ConsentInfoUpdateListener {
    final SplashScreen splash;

    SplashConsentInfoListener(SplashScreen screen) {
        splash = screen;
    }

    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        switch (consentStatus) {
            case PERSONALIZED:
                splash.setPersonalizedAds();
                break;
            case NON_PERSONALIZED:
                splash.setNonPersonalizedAds();
                break;
            // Shows the form when the location is EEA-or-unknown and returns. The fade then waits for
            // SplashConsentFormListener.
            case UNKNOWN:
                ConsentInformation consentInformation = ConsentInformation.getInstance(splash.getBaseContext());
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    splash.showConsentForm();
                    return;
                }
            // UNKNOWN falls through here outside the EEA, so it ends as personalized.
            default:
                splash.setPersonalizedAds();
                break;
        }
        splash.startFadeAnimation();
    }

    /**
     * On failure, goes on with personalized ads so the splash does not stall.
     */
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        splash.setPersonalizedAds();
        splash.startFadeAnimation();
    }
}
