// Stand-in for the ad SDK (not the real library): it serves no ad, every load reports an error.
package com.facebook.ads;

import android.content.Context;

/** An interstitial ad. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once with "No fill"; the SDK loads asynchronously.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No fill"));
        }
    }

    public void destroy() {
        listener = null;
    }

    public void show() {
    }
}
