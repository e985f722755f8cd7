// Stand-in for the ad SDK (not the real library): it serves no ad, every load reports an error.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Builds the view of a loaded native ad; with no ad served it is an empty view. */
public class NativeAdView {
    public enum Type { HEIGHT_100 }

    public static View render(Context context, NativeAd ad, Type type) {
        return new View(context);
    }
}
