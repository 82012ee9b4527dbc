/*
 * Consent form callbacks for the splash screen. Every path that ends the form flow starts the
 * fade, and the end of the fade opens MainActivity. Only the closed path writes the ads
 * preference, which lets onCreate skip the consent check on later launches.
 */
package com.braranex;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

class SplashConsentFormListener extends ConsentFormListener {
    final SplashScreen splash;

    SplashConsentFormListener(SplashScreen screen) {
        splash = screen;
    }

    public void onConsentFormLoaded() {
        if (!splash.showLoadedConsentForm()) {
            splash.setPersonalizedAds();
            splash.startFadeAnimation();
        }
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

        if (!userPrefersAdFree) {
            switch (consentStatus) {
                case PERSONALIZED:
                    splash.setPersonalizedAds();
                    break;
                case NON_PERSONALIZED:
                case UNKNOWN:
                    splash.setNonPersonalizedAds();
                    break;
                default:
                    break;
            }
        }
        // Written whether or not the user chose ad-free; any non-empty value sends onCreate
        // straight to the fade.
        splash.prefs.edit().putString("ads", "saved").apply();
        splash.startFadeAnimation();

    }

    public void onConsentFormError(String errorDescription) {
        splash.setPersonalizedAds();
        splash.startFadeAnimation();
    }

    public void onConsentFormOpened() {
    }

}
