// Stand-in for the ad SDK (not the real library): it serves no ad, every load reports an error.
package com.facebook.ads;

/** An ad. */
public interface Ad {
}
