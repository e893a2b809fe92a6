/*
 * Sends each click to the activity's toggleWifi, which stops the access point if it is on or
 * enabling, and otherwise tries to start it.
 */
package jp.norrolor.tethering;

import android.view.View;

final class AutoButtonListener implements View.OnClickListener {
    final MainActivity activity;

    AutoButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.toggleWifi();
    }
}
