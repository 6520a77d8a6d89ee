// Stand-in for the ad service's listener: what an interstitial ad reports.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
