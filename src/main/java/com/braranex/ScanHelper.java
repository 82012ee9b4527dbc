/*
 * Stores the flag, pushes a new editor fragment onto the back stack and requests the next ad, then
 * reports through its result whether all of that went through.
 */
package com.braranex;

/**
 * Opens the scan screen over the main screen, with the same steps as InterstitialCallback.
 */
class ScanHelper {

    static boolean startScan(MainActivity activity) {
        try {
            String pic = activity.preferences.getString("pic", "");
            activity.preferences.edit().putString("pic", pic).putBoolean("flag", true).apply();

            androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentReplace, new ImageCutFragment());
            transaction.addToBackStack(null);
            transaction.commit();

            activity.loadAd();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
