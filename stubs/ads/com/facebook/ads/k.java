// Stand-in for the ad SDK (not the real library): it serves no ad, every load reports an error.
package com.facebook.ads;

import android.content.Context;

/** A native ad: a(listener), c() loads. */
public class k implements b {
    private e listener;

    public k(Context context, String placementId) {
    }

    public void a(e listener) {
        this.listener = listener;
    }

    public void c() {
        if (listener != null) {
            listener.a(this, new d("No fill"));
        }
    }
}
