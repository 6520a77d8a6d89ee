// Stand-in for the ad service's request: it carries nothing, since the stand-in ad fetches nothing.
package unnamed;

public class AdRequestParams {

    private AdRequestParams() {
    }

    public static class Builder {

        public AdRequestParams build() {
            return new AdRequestParams();
        }
    }
}
