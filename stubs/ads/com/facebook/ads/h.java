// Stand-in for the ad SDK (not the real library): it serves no ad, every load reports an error.
package com.facebook.ads;

import android.content.Context;

/** An interstitial ad: a(listener), a() loads, c() shows, b() destroys. */
public class h implements b {
    private i listener;

    public h(Context context, String placementId) {
    }

    public void a(i listener) {
        this.listener = listener;
    }

    public void a() {
        if (listener != null) {
            listener.a(this, new d("No fill"));
        }
    }

    public void b() {
        listener = null;
    }

    public void c() {
    }
}
