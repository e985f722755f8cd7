// Stand-in for the ad SDK (not the real library): it serves no ad, every load reports an error.
package com.facebook.ads;

/** Listener of an interstitial ad: adds displayed and dismissed. */
public interface i extends e {
    void d(b ad);

    void e(b ad);
}
