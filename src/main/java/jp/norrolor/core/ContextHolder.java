/*
 * Holds one public, mutable Context reference, set at construction.
 */
package jp.norrolor.core;

import android.content.Context;

public final class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
