/* Stand-in for the Google Mobile Ads SDK (not served): no ad ever loads, shows or rewards. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
