package com.braranex;

/**
 * Both callbacks, a() and a(int errorCode), run the same steps: set "flag", add ImageCutFragment
 * on the back stack, then call loadAd.
 */
class AdListener extends com.google.android.gms.ads.b_2 {

    final MainActivity activity;

    AdListener( MainActivity activity ) {
        this.activity=activity;
    }

    @Override
    public void a() {
        super.a();
        try{
            String pic = activity.preferences.getString("pic", "");

            // "pic" is rewritten with its own value, so a missing entry gets stored as an empty
            // string.
            activity.preferences.edit().putString("pic", pic).putBoolean("flag", true).apply();

            ImageCutFragment imageCutFragment = new ImageCutFragment();
            b.k.a.A transaction = activity.m().a();
            transaction.a(R.id.fragmentReplace, imageCutFragment);
            transaction.a((String) null);
            transaction.a();

            // Skipped when an earlier step throws IllegalStateException, because the catch
            // swallows it.
            activity.loadAd();
        } catch (IllegalStateException e){}
    }

    @Override
    public void a(int errorCode) {
        super.a(errorCode);
        try{
            String pic = activity.preferences.getString("pic", "");

            activity.preferences.edit().putString("pic", pic).putBoolean("flag", true).apply();

            ImageCutFragment imageCutFragment = new ImageCutFragment();
            b.k.a.A transaction = activity.m().a();
            transaction.a(R.id.fragmentReplace, imageCutFragment);
            transaction.a((String) null);
            transaction.a();

            activity.loadAd();
        } catch (IllegalStateException e){}
    }
}
