package com.google.android.gms.internal;

import android.content.Context;

/**
 * Stand-in for the ad library's internal state, which is not rebuilt here: a lock, and the value
 * that f gives for a context, kept in d.
 */
final class lk {
    static final Object a = new Object();
    static Context d;

    static Context f(Context context) {
        return context.getApplicationContext();
    }
}
