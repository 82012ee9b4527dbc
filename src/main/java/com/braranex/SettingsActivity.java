/*
 * Settings screen with rate, contact and ad-consent buttons. The ads button is shown only when the
 * consent SDK reports an EEA-or-unknown location. Tapping it builds and loads a consent form, and
 * SettingsConsentFormListener then calls showLoadedConsentForm and the two setters to record the
 * chosen status. consentForm links the build step to the later show step.
 */
package com.braranex;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class SettingsActivity extends AppCompatActivity {
    private Button rateButton;
    private Button contactButton;
    private Button adsSettingsButton;

    private ConsentForm consentForm;

    /**
     * Builds the consent form with this activity's listener and keeps it in consentForm for
     * showLoadedConsentForm.
     */
    void showConsentForm() {

        // If the URL is malformed, the exception is only printed and the builder receives null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://privacy-policy.example/p/blog-page.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new SettingsConsentFormListener(this))
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Loading is asynchronous; the form is shown later from onConsentFormLoaded through
        // showLoadedConsentForm.
        consentForm.load();
    }

    boolean showLoadedConsentForm() {

        // Null means showConsentForm has not run yet. The listener treats false as having no form
        // and falls back to personalized ads.
        if (consentForm == null) {
            return false;
        } else {
            consentForm.show();
            return true;
        }
    }

    void setNonPersonalizedAds(){

        // Writes the status into the consent SDK's per-context instance; setPersonalizedAds
        // differs only in the constant passed.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
    }

    void setPersonalizedAds() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);

        rateButton = (Button) findViewById(R.id.btnRateUs);
        contactButton = (Button) findViewById(R.id.btnContactUs);
        adsSettingsButton = (Button) findViewById(R.id.btnChangeAdsSettings);

        rateButton.setOnClickListener(new RateClickListener(this));
        contactButton.setOnClickListener(new ContactClickListener(this));

        // Visibility is decided once at creation, from the consent SDK's EEA-or-unknown flag.
        adsSettingsButton.setVisibility(ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown() ?
                View.VISIBLE :
                View.GONE);

        adsSettingsButton.setOnClickListener(new SettingsAdsClickListener(this));
    }

}
