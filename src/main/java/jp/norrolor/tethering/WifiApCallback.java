/*
 * Empty type that WifiApTask takes and stores as its listener.
 */
package jp.norrolor.tethering;

public interface WifiApCallback {
}
