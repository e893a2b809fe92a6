/*
 * Calls lk.f with the stored context and assigns the result to lk.d while holding the monitor of
 * lk.a.
 */
package com.google.android.gms.internal;

import android.content.Context;

final class ll implements Runnable {
    final Context context;

    ll(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        synchronized (lk.a) {
            lk.d = lk.f(this.context);
        }
    }
}
