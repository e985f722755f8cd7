// Stand-in for the ad SDK (not the real library): it serves no ad, every load reports an error.
package com.facebook.ads;

/** Listener of an interstitial ad: adds displayed and dismissed. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
