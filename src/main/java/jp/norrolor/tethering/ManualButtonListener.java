/*
 * Sends each click to openTetherSettings, which opens the system tethering settings screen and
 * ignores any failure to launch it.
 */
package jp.norrolor.tethering;

import android.view.View;

final class ManualButtonListener implements View.OnClickListener {
    final MainActivity activity;

    ManualButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.openTetherSettings(this.activity);
    }
}
