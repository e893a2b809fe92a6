package device;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the phone that the app is made for: a WifiManager that still has the hotspot calls
 * (setWifiApEnabled among them) and keeps the Wi-Fi and access point state of the device. It is
 * handed to the app as its "wifi" system service.
 */
public class HotspotWifiManager extends WifiManager {
    private boolean wifiEnabled = true;
    private int apState = 11; // WIFI_AP_STATE_DISABLED
    private WifiConfiguration apConfiguration;

    public HotspotWifiManager(Context context) {
        super(context, null, context.getMainLooper());
    }

    @Override
    public int getVerboseLoggingLevel() {
        return 0;
    }

    @Override
    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    @Override
    public boolean setWifiEnabled(boolean enabled) {
        wifiEnabled = enabled;
        return true;
    }

    @Override
    public int getWifiApState() {
        return apState;
    }

    @Override
    public WifiConfiguration getWifiApConfiguration() {
        return apConfiguration;
    }

    /** Refuses an SSID that is empty or longer than Wi-Fi's 32 bytes. */
    @Override
    public boolean setWifiApConfiguration(WifiConfiguration configuration) {
        int ssidBytes = configuration.SSID == null ? 0 : configuration.SSID.getBytes(StandardCharsets.UTF_8).length;
        if (ssidBytes == 0 || ssidBytes > 32) {
            throw new IllegalArgumentException("SSID must have 1 to 32 bytes");
        }
        apConfiguration = configuration;
        return true;
    }

    /** Enabling needs a kept configuration whose WPA2 passphrase has 8 to 63 characters; else the state is FAILED (14). */
    public boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
        if (!enabled) {
            apState = 11;
            return true;
        }
        String passphrase = apConfiguration == null ? null : apConfiguration.preSharedKey;
        apState = passphrase != null && passphrase.length() >= 8 && passphrase.length() <= 63 ? 13 : 14;
        return apState == 13;
    }
}
