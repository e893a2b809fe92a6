package com.google.android.gms.ads;

/** Stand-in for the ad service's banner sizes, which are not rebuilt here; a is the banner. */
public final class AdSize {
    public static final AdSize a = new AdSize();
}
