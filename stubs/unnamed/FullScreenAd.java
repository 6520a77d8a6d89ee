// Stand-in for the ad service's interstitial ad. The ad service is not rebuilt: loading needs no
// network and succeeds, showing draws nothing and reports the ad opened and closed. Each load and
// show is logged with the ad unit id.
package unnamed;

import android.content.Context;
import android.util.Log;

public class FullScreenAd {

    private static final String TAG = "FullScreenAd";

    public static class Delegate {
        private boolean loaded;

        public boolean isLoaded() {
            return loaded;
        }
    }

    public final Delegate delegate = new Delegate();
    private String adUnitId;
    private AdEventListener listener;

    public FullScreenAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestParams request) {
        Log.i(TAG, "load " + adUnitId);
        delegate.loaded = true;
        listener.onAdLoaded();
    }

    public void show() {
        if (!delegate.loaded) {
            return;
        }
        Log.i(TAG, "show " + adUnitId);
        delegate.loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
