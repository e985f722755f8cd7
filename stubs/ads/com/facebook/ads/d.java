// Stand-in for the ad SDK (not the real library): it serves no ad, every load reports an error.
package com.facebook.ads;

/** Why an ad did not load. */
public class d {
    private final String message;

    public d(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
