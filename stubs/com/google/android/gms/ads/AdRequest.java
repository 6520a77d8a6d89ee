// Stand-in for the ad service's request: it carries nothing, since the stand-in ad fetches nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
