// Stand-in for the ad SDK (not the real library): it serves no ad, every load reports an error.
package com.facebook.ads;

/** Why an ad did not load. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
