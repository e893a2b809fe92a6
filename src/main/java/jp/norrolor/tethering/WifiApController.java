package jp.norrolor.tethering;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** WifiManager 経由で AP に関する情報を取得する際に使用 */
public final class WifiApController {
	/** AP に搭載された Wi-Fi デバイスの WifiManager */
	private WifiManager wifiManager;

	public WifiApController(WifiManager manager) {
		this.wifiManager = manager;
	}

	/** AP を構成する
	 * @param configuration 現在以降の Wi-Fi 設定の AP 分 WifiConfiguration
	 * @param SSID AP が使用する SSID
	 * @param pass AP が使用する パスフレーズ
	 * @return 1: 成功, 2: 設定の呼び出しで例外, 0: その他の失敗
	 */
	private int applyConfiguration(WifiConfiguration configuration, String SSID, String pass) {

		//Set the configuration
		if (configuration == null) {
			// If no current AP configuration could be read, a new one is built, so its other
			// fields keep their defaults.
			configuration = new WifiConfiguration();
		}
		configuration.SSID = SSID;
		configuration.preSharedKey = pass;
		// WPA2-PSK、暗号は TKIP と CCMP
		configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		
		int result = 0;
		try {
			// Found by reflection. If the method is missing, the result stays 0.
			Method setWifiApConfigurationMethod = this.wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
			setWifiApConfigurationMethod.invoke(this.wifiManager, configuration);
			// Set to 1 whenever the call returns, whatever boolean it gave.
			result = 1;
		}catch (InvocationTargetException e) {
			// Only an exception thrown inside setWifiApConfiguration gives 2. That is the only
			// value that stops startAp.
			result = 2;
		}catch (Exception e) {
		}
		
		return result;
	}

	/** APを停止する
	 * @return 1: 停止済み, 0: 停止できなかった
	 */
	public final int disableAp() {
		int result = 1;
		try {
			Method setWifiApEnabledMethod =
					this.wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE);
			setWifiApEnabledMethod.invoke(this.wifiManager, null, false);
		}catch (Exception e) {
		}
		
		// Waits up to 10 × 500 ms = 5 s while the state is DISABLING, ENABLED or FAILED.
		int countWait = 10;
		while (countWait > 0 &&
				(getApState() == 10 ||
				getApState() == 13 ||
				getApState() == 14)){
			try {
				Thread.sleep(500);
				countWait--;
			} catch (Exception e) { }
		}
		
		// Any state other than DISABLED gives 0, including -1 when the state could not be read.
		if (getApState() != 11) { result = 0; }
		
		return result;
	}
	/** APを開始する
	 * @param SSID AP で使用する SSID
	 * @param passphrase 使用するパスフレーズ
	 * @param disableWifi Wi-Fiを無効にするフラグ
	 * @return 1: 開始済み, 2: AP設定の適用に失敗, 3: 開始できなかった
	 * */
	public final int startAp(String SSID, String passphrase, boolean disableWifi) {
		// Wi-Fi無効化
		if (disableWifi) {
			// Polls once a second for at most 3 s, then continues even if Wi-Fi still reports
			// enabled.
			this.wifiManager.setWifiEnabled(false);
			int count = 0;
			while (3000 > count) {
				try {
					Thread.sleep(1000L);
					count += 1000;
					if (!this.wifiManager.isWifiEnabled()) { break; }
				} catch (Exception e) {
					break;
				}
			}
		}

		// 現在の AP 設定を取得
		WifiConfiguration wifiConfiguration = this.getApConfiguration();
		// A result of 0 still goes on to enable the AP.
		if (applyConfiguration(wifiConfiguration, SSID, passphrase) != 2) {
			try {
				Method setWifiApEnabledMethod =
						this.wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE);
				setWifiApEnabledMethod.invoke(this.wifiManager, null, true);
			}catch (Exception e) {
			}
			
			// Waits up to 30 × 500 ms = 15 s while the state is ENABLING, DISABLED or FAILED. Only
			// ENABLED (13) at the end returns 1; anything else, including -1, returns 3.
			int countWait = 30;
			while (countWait > 0 &&
					(getApState() == 12 ||
					getApState() == 11 ||
					getApState() == 14)){
				try {
					Thread.sleep(500);
					countWait--;
				} catch (Exception e) { }
			}
			if (getApState() == 13) { return 1; } else { return 3; }
		} else {
			return 2;
		}
	}

	/** APの設定を取得する
	 * @return WifiConfiguration APとしての設定を保持しているクラス
	 */
	public final WifiConfiguration getApConfiguration() {
		// Returns null if the method lookup or the call fails.
		WifiConfiguration configuration = null;
		try {
			Method wifiApConfigurationMethod = this.wifiManager.getClass().getMethod("getWifiApConfiguration", new Class[0]);
			configuration = (WifiConfiguration) wifiApConfigurationMethod.invoke(this.wifiManager, new Object[0]);
		}catch (Exception e) {
			configuration = null;
		}
		return configuration;
	}

	/** APの状態を取得する
	 * UNKNOWN ... 不明
	 * DISABLING ... 無効化中
	 * DISABLED ... 無効化済み(停止中)
	 * ENABLING ... 有効化中
	 * ENABLED ... 有効化済み(動作中)
	 * FAILED ... おそらく異常停止または失敗
	 * @return AP の動作状態を示す値 (10: DISABLING, 11: DISABLED, 12: ENABLING, 13: ENABLED, 14: FAILED, それ以外: UNKNOWN)
	 */
	public final int getApState() {
		// Stays -1 if reflection fails. -1 matches none of the states callers wait for.
		int result = -1;
		try {
			Method wifiApStateMethod = this.wifiManager.getClass().getMethod("getWifiApState", new Class[0]);
			// Example: below SDK 14 a raw 3 becomes 13, which is ENABLED.
			result = (Integer) wifiApStateMethod.invoke(this.wifiManager, new Object[0]);
			// 旧 API の値を 10〜14 に揃える
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { result += 10; }
		} catch (Exception e) {
		}
		return result;
	}
}
