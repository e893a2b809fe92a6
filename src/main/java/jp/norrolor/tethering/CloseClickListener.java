/*
 * Dialog button handler that stores a MainActivity but does nothing on click itself.
 */
package jp.norrolor.tethering;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {
	CloseClickListener(MainActivity activity) { this.activity = activity; }
	final MainActivity activity;
	@Override public final void onClick(DialogInterface dialog, int which) { }
}
