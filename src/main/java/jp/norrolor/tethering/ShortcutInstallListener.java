/*
 * Dialog button handler that asks the home-screen launcher to add a shortcut to MainActivity. On
 * click it builds a launch intent for that activity, wraps it with the app name and launcher icon
 * in an install-shortcut broadcast, and sends it through the context held by ContextHolder.
 */
package jp.norrolor.tethering;

import android.content.DialogInterface;
import android.content.Intent;

import jp.norrolor.core.ContextHolder;

final class ShortcutInstallListener implements DialogInterface.OnClickListener {

	ShortcutInstallListener(MainActivity activity) { this.activity = activity; }

	final MainActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ContextHolder contextHolder = new ContextHolder(this.activity);

		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		// The target is named by a class-name string, so moving or renaming MainActivity needs
		// this string changed too.
		shortcutIntent.setClassName(contextHolder.context, "jp.norrolor.tethering.MainActivity");
		String appName = contextHolder.context.getString(R.string.app_name);

		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(contextHolder.context, R.drawable.ic_launcher));
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		contextHolder.context.sendBroadcast(intent);
	}
}
