/*
 * Runs on the timer's background thread and only posts a new TrafficSpeedUpdater to the activity's
 * Handler, which moves that work onto the handler's thread.
 */
package jp.norrolor.tethering;

import java.util.TimerTask;

final class TrafficTimerTask extends TimerTask {
    final MainActivity activity;

    TrafficTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.uiHandler.post(new TrafficSpeedUpdater(this));
    }
}
