/*
 * Reads the app's private "user_data" preferences; getSuccess gives the stored success flag, or 0
 * if never written.
 */
package jp.norrolor.tethering;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserDataStore {
	SharedPreferences prefs;
	public UserDataStore(Context cx) {
		this.prefs = cx.getSharedPreferences("user_data", Context.MODE_PRIVATE);
	}

	/** 成功の設定	*/
	public final int getSuccess() { return this.prefs.getInt("success", 0); }
}
