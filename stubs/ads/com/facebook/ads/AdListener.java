// Stand-in for the ad SDK (not the real library): it serves no ad, every load reports an error.
package com.facebook.ads;

/** Listener of an ad: loaded, error, clicked, impression. */
public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
