/*
 * Starts a send-to intent on a bare mailto URI, so the system offers apps that handle mail, with
 * the app's name as the subject.
 */
package com.braranex;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Contact us: an e-mail about the app.
 */
class ContactClickListener implements View.OnClickListener {
    final SettingsActivity settings;

    ContactClickListener(SettingsActivity activity) {
        settings = activity;
    }

    @Override
    public void onClick(View v) {
        // With no address after the scheme, the recipient is left for the user to fill in.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_SUBJECT, settings.getString(R.string.app_name));
        settings.startActivity(email);
    }
}
