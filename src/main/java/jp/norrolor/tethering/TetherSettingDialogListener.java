package jp.norrolor.tethering;

import android.content.DialogInterface;

/**
 * Any button of the dialog opens the system tether settings.
 */
final class TetherSettingDialogListener implements DialogInterface.OnClickListener {
	TetherSettingDialogListener(MainActivity activity) { this.activity = activity; }
	final MainActivity activity;
	@Override public final void onClick(DialogInterface dialog, int which) { MainActivity.openTetherSettings(activity); }
}
