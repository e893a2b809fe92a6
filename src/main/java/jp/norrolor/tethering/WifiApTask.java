/*
 * Background task that starts or stops the Wi-Fi access point through the activity's
 * tetherController while a progress dialog is shown. Callers pick the mode with setupConfigured or
 * setupDefault before running it, because onPreExecute reads configured for the dialog title and
 * doInBackground reads it to choose the action. onPostExecute closes the dialog, records the
 * outcome in the user_data preferences, may open the tether settings dialog on failure, and
 * optionally turns Wi-Fi back on.
 */
package jp.norrolor.tethering;

import android.content.SharedPreferences;
import android.os.AsyncTask;

final class WifiApTask extends AsyncTask {

	public WifiApTask(MainActivity activity, WifiApCallback listener) {
		this.activity = activity;
		this.listener = listener;
	}
	WifiApCallback listener;
	final MainActivity activity;
	boolean reenableWifi;
	boolean disableWifi;
	String ssid;
	String passphrase;
	/** true: APの構成を変更/開始する, false: AP機能を終了する */
	boolean configured;

	// AP有効化
	public final void setupConfigured(boolean newSuspendWifi, String newSsid, String newKey) {
		configured = true;
		disableWifi = newSuspendWifi;
		ssid = newSsid;
		passphrase = newKey;
	}

	// AP停止 (終了後に Wi-Fi を再有効化するか)
	public final void setupDefault(boolean newReenable) {
		configured = false;
		reenableWifi = newReenable;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		int result;
		if (configured) {
			result = activity.tetherController.startAp(ssid, passphrase, disableWifi);
		} else {
			result = activity.tetherController.disableAp();
		}
		return Integer.valueOf(result);
	}

	@Override
	protected final void onPostExecute(Object arg0) {
		int result = (Integer) arg0;
		// An IllegalArgumentException from dismissal is ignored so the result is still recorded.
		try { MainActivity.dismissProgressDialog(activity); } catch (IllegalArgumentException iae) { }

		UserDataStore userDataStore = new UserDataStore(activity);
		// A successful stop also returns 1 and so sets success as well; disableAp's 0 falls to
		// default and records nothing.
		switch (result) {
      case 1: // 成功
      {
        activity.refreshViews();
        // Once "success" is 1, later results 2 and 3 no longer set flags or call showTetherSettingDialog.
        SharedPreferences.Editor editor = userDataStore.prefs.edit();
        editor.putInt("success", 1);
        editor.commit();
        break;
      }
      case 2: // AP設定の適用に失敗
        if (userDataStore.getSuccess() == 0)
        {
        	SharedPreferences.Editor editor = userDataStore.prefs.edit();
        	editor.putInt("set", 1);
        	editor.commit();
        	activity.refreshViews();
        	MainActivity.showTetherSettingDialog(activity);
        }
        break;
      case 3: // AP開始に失敗
        if (userDataStore.getSuccess() == 0)
        {
        	SharedPreferences.Editor editor = userDataStore.prefs.edit();
        	editor.putInt("start", 1);
        	editor.commit();
        	activity.refreshViews();
        	MainActivity.showTetherSettingDialog(activity);
        }
        break;
			default:
				break;
		}
		// reenableWifi is set only by setupDefault, so a start run turns Wi-Fi back on only if it
		// was set earlier on this object.
		try {if (reenableWifi) { activity.wifiManager.setWifiEnabled(true); } } catch (Exception e) { }
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		String dialogTitle = "Wi-Fi AP ";
		if (configured) {
			dialogTitle += activity.getString(R.string.dialog_text_on);
		} else {
			dialogTitle += activity.getString(R.string.dialog_text_off);
		}
		MainActivity.showProgressDialog(activity, dialogTitle, "please wait a moment.");
	}

}
