/*
 * Launch screen that settles ad consent before handing over to MainActivity. On first run, with an
 * empty "ads" preference, it asks the consent SDK for the status, which may lead to a consent
 * form. Otherwise, or once consent is settled, startFadeAnimation fades in the layout. This
 * activity listens to that animation, so when it ends it starts MainActivity and finishes. The
 * consent listeners call the package-private methods here and read prefs, so onCreate sets prefs
 * before any request.
 */
package com.braranex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class SplashScreen extends Activity implements Animation.AnimationListener {
    LinearLayout layout;
    Animation fadeAnimation;
    SharedPreferences prefs;

    private ImageView splashImage;

    private ConsentForm consentForm;

    private void requestConsentInfo() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The result arrives in SplashConsentInfoListener, which sets the status and either shows
        // the form or starts the fade.
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new SplashConsentInfoListener(this));
    }

    void startFadeAnimation(){

        // The animation is reloaded and the layout looked up on each call. The listener is this
        // activity, so onAnimationEnd moves on to MainActivity.
        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_fade_in);
        fadeAnimation.setAnimationListener(this);
        layout = (LinearLayout) findViewById(R.id.layout_linear);
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(fadeAnimation);
    }

    void showConsentForm() {

        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://privacy-policy.example/p/blog-page.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new SplashConsentFormListener(this))
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    /**
     * Null until showConsentForm has built a form. False tells SplashConsentFormListener to fall
     * back to personalized ads and start the fade.
     */
    boolean showLoadedConsentForm() {

        if (consentForm == null) {
            return false;
        } else {
            consentForm.show();
            return true;
        }
    }

    void setNonPersonalizedAds(){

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
        setContentView(R.layout.splash);

        // Before Jelly Bean the window flag hides the status bar; later versions use the decor
        // view's system UI flag instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        prefs = getSharedPreferences("picture", Context.MODE_PRIVATE);

        splashImage = (ImageView) findViewById(R.id.imageSplash);

        // A missing or empty value means consent was never saved, since only the form-closed
        // callback writes this key.
        if (prefs.getString("ads", "").equals("")) {

            requestConsentInfo();

        } else {
            startFadeAnimation();
        }

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intent i;
        i = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(i);

        finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The splash image is set only when the fade starts, not in onCreate.
        splashImage.setBackgroundResource(R.drawable.appicon);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
