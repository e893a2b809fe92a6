/*
 * Dialog button handler that ends the MainActivity it was given by calling finish on click.
 */
package jp.norrolor.tethering;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	ExitClickListener(MainActivity activity) { this.activity = activity; }
	final MainActivity activity;
	@Override public final void onClick(DialogInterface dialog, int which) { activity.finish(); }
}
