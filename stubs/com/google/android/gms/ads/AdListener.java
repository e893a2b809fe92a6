package com.google.android.gms.ads;

/** Stand-in for the ad service's listener, which is not rebuilt here: each callback does nothing. */
public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
