package com.google.android.gms.ads;

/** Stand-in for the ad service's banner sizes, which are not rebuilt here. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
