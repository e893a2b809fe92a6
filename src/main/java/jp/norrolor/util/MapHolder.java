/*
 * Bundles two public maps from string to integer list, both created empty with an initial capacity
 * of 0.
 */
package jp.norrolor.util;

import java.util.HashMap;
import java.util.List;

public final class MapHolder {
    public HashMap<String, List<Integer>> keys;
    public HashMap<String, List<Integer>> values;

    public MapHolder() {
        this.values = new HashMap(0);
        this.keys = new HashMap(0);
    }
}
