// Stand-in for the ad SDK (not the real library): it serves no ad, every load reports an error.
package com.facebook.ads;

/** Listener of an ad: loaded, error, clicked, impression. */
public interface e {
    void a(b ad);

    void a(b ad, d error);

    void b(b ad);

    void c(b ad);
}
