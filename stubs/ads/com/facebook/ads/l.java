// Stand-in for the ad SDK (not the real library): it serves no ad, every load reports an error.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Builds the view of a loaded native ad; with no ad served it is an empty view. */
public class l {
    public enum a { HEIGHT_100 }

    public static View a(Context context, k ad, a type) {
        return new View(context);
    }
}
