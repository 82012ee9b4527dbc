/*
 * Ad listener for the main screen: once the ad is out of the way, whether the user closed it or it
 * never loaded, the editor opens anyway. A missing ad therefore does not stop the scan flow, and a
 * new ad is requested afterwards.
 */
package com.braranex;

/**
 * Both callbacks, onAdClosed() and onAdFailedToLoad(int errorCode), run the same steps: set "flag", add ImageCutFragment
 * on the back stack, then call loadAd.
 */
class InterstitialCallback extends com.google.android.gms.ads.AdListener {

    final MainActivity activity;

    InterstitialCallback( MainActivity activity ) {
        this.activity=activity;
    }

    @Override
    public void onAdClosed() {
        // The superclass call runs first, before any of the activity's state is touched.
        super.onAdClosed();
        try{
            String pic = activity.preferences.getString("pic", "");

            // "pic" is rewritten with its own value, so a missing entry gets stored as an empty
            // string.
            activity.preferences.edit().putString("pic", pic).putBoolean("flag", true).apply();

            ImageCutFragment imageCutFragment = new ImageCutFragment();
            // commit throws IllegalStateException if the activity has already saved its state, for
            // example when the ad closes after the app went to the background; the catch then
            // drops the rest of the step.
            androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentReplace, imageCutFragment);
            // The back stack entry means Back removes the editor and shows the main screen again
            // instead of leaving the activity.
            transaction.addToBackStack(null);
            transaction.commit();

            // Skipped when an earlier step throws IllegalStateException, because the catch
            // swallows it.
            activity.loadAd();
        } catch (IllegalStateException e){}
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A load failure takes exactly the same path, so the editor opens whether or not an ad
        // could be shown; errorCode only goes to the superclass.
        super.onAdFailedToLoad(errorCode);
        try{
            String pic = activity.preferences.getString("pic", "");

            activity.preferences.edit().putString("pic", pic).putBoolean("flag", true).apply();

            ImageCutFragment imageCutFragment = new ImageCutFragment();
            androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentReplace, imageCutFragment);
            transaction.addToBackStack(null);
            transaction.commit();

            // Requests the next ad so one can be ready for a later call.
            activity.loadAd();
        } catch (IllegalStateException e){}
    }
}
