/*
 * Tests the splash screen's consent flow. On first launch a consent AlertDialog appears, and its
 * buttons set the ConsentInformation status and store "saved" under "ads" in the "picture"
 * preferences. After about three seconds of main-looper time the splash starts MainActivity. A
 * stored "saved" skips the form. When the form or the consent update fails, the status falls back
 * to PERSONALIZED without storing anything, so the next launch asks again.
 */
package com.braranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchAsksConsentStoresItAndFadesIntoMain() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(form);
        // The negative button is the non-personalized choice. Idling 3 seconds of looper time lets
        // the delayed hand-off to MainActivity run.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("saved", splash.getSharedPreferences("picture", 0).getString("ads", ""));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(splash).getConsentStatus());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Builds MainActivity from the very intent the splash started, then prints its visible
        // texts and latest dialog to the console; these lines assert nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Reached " + main.getClass().getSimpleName() + ":");
        printTexts(main.getWindow().getDecorView());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("  [dialog] " + shadowOf(prompt).getTitle() + ": " + shadowOf(prompt).getMessage());
    }

    @Test
    public void personalizedChoiceIsAppliedAndStored() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A plain idle runs only tasks already due, so this test checks the stored choice and not
        // the delayed start.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(splash).getConsentStatus());
        assertEquals("saved", splash.getSharedPreferences("picture", 0).getString("ads", ""));
    }

    @Test
    public void laterLaunchFadesOnWithoutTheForm() {
        // Storing "saved" before the splash is built marks consent as already given, so no dialog
        // may appear.
        RuntimeEnvironment.getApplication().getSharedPreferences("picture", 0).edit().putString("ads", "saved").commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentErrorsGoOnPersonalizedAndAskAgainNextLaunch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The listener callbacks are called directly with error text, with no network involved.
        // The status is reset to UNKNOWN between the two calls, so the second assertion shows that
        // the info listener sets PERSONALIZED itself.
        new SplashConsentFormListener(splash).onConsentFormError("form failed");
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(splash).getConsentStatus());
        ConsentInformation.getInstance(splash).setConsentStatus(ConsentStatus.UNKNOWN);
        new SplashConsentInfoListener(splash).onFailedToUpdateConsentInfo("offline");
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(splash).getConsentStatus());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // "ads" stays empty after the errors, so a later launch shows the form again.
        assertEquals("", splash.getSharedPreferences("picture", 0).getString("ads", ""));
    }

    /**
     * Depth-first walk that prints each shown, non-empty TextView. Children of hidden groups are
     * still visited, but isShown filters them out.
     */
    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
