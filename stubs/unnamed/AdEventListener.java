// Stand-in for the ad service's listener: what an interstitial ad reports.
package unnamed;

public abstract class AdEventListener {

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
