package jp.norrolor.util;

import java.util.HashMap;

public final class MapHolder {
    /**
     * Both maps start empty and are public, so callers may replace them.
     */
    public HashMap keys;
    public HashMap values;

    public MapHolder() {
        this.values = new HashMap(0);
        this.keys = new HashMap(0);
    }
}
