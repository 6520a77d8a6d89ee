// Stand-in for the ad service's interstitial ad. The ad service is not rebuilt: loading needs no
// network and succeeds, showing draws nothing and reports the ad opened and closed. Each load and
// show is logged with the ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private boolean loaded;
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "load " + adUnitId);
        loaded = true;
        // Fires synchronously here; the real ad loads and reports asynchronously.
        listener.onAdLoaded();
    }

    public void show() {
        if (!loaded) {
            return;
        }
        Log.i(TAG, "show " + adUnitId);
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
