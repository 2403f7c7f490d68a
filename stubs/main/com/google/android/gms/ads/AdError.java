/* Stand-in for the Google Mobile Ads SDK (not served): no ad ever loads, shows or rewards. */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
