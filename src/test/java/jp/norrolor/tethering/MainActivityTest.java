/*
 * Drives MainActivity under Robolectric and checks what its screens, dialogs, stored counters and
 * broadcasts show after each user action. Tests that need the hotspot calls first install a
 * HotspotWifiManager as the application's wifi service through useDevice, then build the activity,
 * and later read the Wi-Fi and access point state back from that same object; tests that skip it
 * run against Robolectric's own WifiManager. tapAuto fills both inputs, clicks the auto button and
 * waits through runUntil until no progress dialog shows, so each assertion sees the state left
 * after the background work. pref reads the integer counters the app keeps in UserDataStore.
 */
package jp.norrolor.tethering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import device.HotspotWifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Registers the device on the application's base context, so getSystemService(WIFI_SERVICE)
     * hands out this instance; it has to run before buildActivity for the new activity to receive
     * it, and the returned reference is what the tests read the state from.
     */
    private HotspotWifiManager useDevice() {
        HotspotWifiManager device = new HotspotWifiManager(application);
        ((ShadowContextImpl) Shadow.extract(application.getBaseContext())).setSystemService(Context.WIFI_SERVICE, device);
        return device;
    }

    /**
     * Checks done, then idles the main looper and sleeps 50 ms before checking again, so work
     * posted to the main thread gets delivered between checks; once 30 seconds of wall time pass
     * it fails with "timed out". The last idle runs anything posted after done turned true.
     */
    private static void runUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long limit = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < limit);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Types the inputs, taps the auto button and lets the WifiApTask finish. */
    private static void tapAuto(MainActivity activity, String ssid, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.inputSsid)).setText(ssid);
        ((EditText) activity.findViewById(R.id.inputPassword)).setText(password);
        activity.findViewById(R.id.button_switch_auto).performClick();
        // The wait ends when the latest dialog is not a showing ProgressDialog, so it also ends at
        // once if the tap never opened a progress dialog.
        runUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return !(dialog instanceof ProgressDialog && dialog.isShowing());
        });
    }

    private static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A fresh UserDataStore on the same application sees what the activity stored, and a missing
     * key reads as 0, so a test can expect an exact count such as 1.
     */
    private static int pref(String key) {
        return new UserDataStore(RuntimeEnvironment.getApplication()).prefs.getInt(key, 0);
    }

    @Test
    public void launchShowsInputsPrefilledFromTheApConfiguration() {
        // The AP configuration is set before launch so the test can check that the inputs start
        // with these values.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "Preset123";
        config.preSharedKey = "presetkey";
        ((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setWifiApConfiguration(config);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity, R.id.inputLayout));
        assertFalse(shown(activity, R.id.dispLayout));
        assertTrue(shown(activity, R.id.autoButtonLayout));
        assertFalse(shown(activity, R.id.manualButtonLayout));
        // The on description is expected while the input layout shows, and the off description
        // once the hotspot runs (see startShowsTheHotspotWithWifiOff).
        assertEquals(activity.getString(R.string.description_text_on), text(activity, R.id.dispDescription));
        assertEquals("Preset123", text(activity, R.id.inputSsid));
        assertEquals("presetkey", text(activity, R.id.inputPassword));
    }

    @Test
    public void shortcutPromptBroadcastsTheInstallOnFirstLaunchOnly() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(application.getString(R.string.dialog_make_shortcut_title), shadowOf(prompt).getTitle());
        // Clicking the positive button should broadcast the launcher's install-shortcut intent,
        // whose name, icon resource and target activity are checked below.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent broadcast = shadowOf(application).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
        assertEquals(application.getString(R.string.app_name), broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("jp.norrolor.tethering:drawable/ic_launcher", icon.resourceName);
        Intent shortcut = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), shortcut.getComponent().getClassName());

        // A second launch in the same test must open no new prompt, so the latest alert dialog is
        // still the first one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void trafficRatesAreShownEverySecond() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits, up to the 30 second limit, until the first rate sample has been written.
        runUntil(() -> text(activity, R.id.trafficSnd).length() > 0);
        // The pattern accepts text such as "12.5 KB/s": digits, commas and dots, a space, one of
        // four units and "/s".
        assertTrue(text(activity, R.id.trafficRcv).matches("[\\d,.]+ (B|KB|MB|GB)/s"));
        assertTrue(text(activity, R.id.trafficSnd).matches("[\\d,.]+ (B|KB|MB|GB)/s"));

        // 4 MB sent over loopback between two samples must not be shown as the busiest interface.
        TrafficSpeedUpdater updater = new TrafficSpeedUpdater(new TrafficTimerTask(activity));
        updater.run();
        // Port 0 picks a free port, and the server listens only on the loopback address with a
        // backlog of 1.
        try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
                java.net.Socket client = new java.net.Socket(server.getInetAddress(), server.getLocalPort());
                java.net.Socket peer = server.accept()) {
            // The reader drains the socket as data arrives, so the 4 MB write cannot block once
            // the socket buffers fill.
            Thread reader = new Thread(() -> {
                try { while (peer.getInputStream().read(new byte[65536]) != -1) { } } catch (java.io.IOException e) { }
            });
            reader.start();
            // 4 << 20 is 4,194,304 bytes, exactly 4 MB.
            client.getOutputStream().write(new byte[4 << 20]);
            // Shutting down output sends end of stream, so the reader's read returns -1 and join
            // returns.
            client.shutdownOutput();
            reader.join();
        }
        updater.run();
        // The shown text doubles as the failure message; "MB" would mean the loopback bytes were
        // counted as received traffic.
        assertFalse(text(activity, R.id.trafficRcv), text(activity, R.id.trafficRcv).contains("MB"));
    }

    @Test
    public void adIsLoadedIntoItsAreaAndDestroyStopsTheTimer() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(((LinearLayout) activity.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
        // Runs the lifecycle, including a pause and resume, down to destroy, so the check below
        // covers the state left after destroy.
        controller.pause().resume().pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // A marker written straight into the receive view would be overwritten by a rate if the
        // timer still ran.
        activity.trafficRcvView.setText("stopped");
        // 1.5 seconds is longer than the one-second update interval the traffic test relies on.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals("stopped", text(activity, R.id.trafficRcv));
    }

    @Test
    public void startShowsTheHotspotWithWifiOff() throws Exception {
        HotspotWifiManager device = useDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapAuto(activity, "MyHotspot1", "secret123");
        assertTrue(shown(activity, R.id.dispLayout));
        assertFalse(shown(activity, R.id.inputLayout));
        assertEquals("MyHotspot1", text(activity, R.id.dispSsid));
        assertEquals("secret123", text(activity, R.id.dispPassword));
        assertEquals(activity.getString(R.string.description_text_off), text(activity, R.id.dispDescription));
        // 13 is the state setWifiApEnabled sets when the kept passphrase has 8 to 63 characters;
        // "secret123" has 9.
        assertEquals(13, device.getWifiApState());
        assertFalse(device.isWifiEnabled());
        assertEquals(1, pref("success"));
    }

    @Test
    public void stopRestoresWifiOnlyWhenTheAppSwitchedItOff() throws Exception {
        HotspotWifiManager device = useDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapAuto(activity, "MyHotspot1", "secret123");
        // The second tap stops the hotspot: state 11, and Wi-Fi back on because the app had
        // switched it off when starting.
        tapAuto(activity, "MyHotspot1", "secret123");
        assertTrue(shown(activity, R.id.inputLayout));
        assertEquals(11, device.getWifiApState());
        assertTrue(device.isWifiEnabled());

        // With Wi-Fi already off before the start, stopping must leave it off, since the app did
        // not switch it off.
        device.setWifiEnabled(false);
        tapAuto(activity, "MyHotspot1", "secret123");
        assertEquals(13, device.getWifiApState());
        tapAuto(activity, "MyHotspot1", "secret123");
        assertEquals(11, device.getWifiApState());
        assertFalse(device.isWifiEnabled());
    }

    @Test
    public void tooShortInputShowsTheNoInputDialog() throws Exception {
        HotspotWifiManager device = useDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "short12" has 7 characters, one fewer than needed; the null configuration and state 11
        // show the device was never asked to start.
        tapAuto(activity, "MyHotspot1", "short12");
        assertEquals(activity.getString(R.string.dialog_no_input_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(device.getWifiApConfiguration());
        assertEquals(11, device.getWifiApState());
    }

    @Test
    public void simNotReadyShowsTheSimDialogThatClosesTheApp() throws Exception {
        useDevice();
        // With the SIM absent, tapping auto should lead to the SIM dialog, whose positive button
        // finishes the activity.
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapAuto(activity, "MyHotspot1", "secret123");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_sim_isnotset_title), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks the manual layout, then clicks tap and expects it to start the system TetherSettings
     * activity; getNextStartedActivity takes that intent off the application's queue.
     */
    private static void assertManualLayoutAndTetherSettings(MainActivity activity, Application application, View tap) {
        assertTrue(shown(activity, R.id.manualButtonLayout));
        assertFalse(shown(activity, R.id.inputLayout));
        assertFalse(shown(activity, R.id.autoButtonLayout));
        assertEquals(activity.getString(R.string.description_text_manual), text(activity, R.id.dispDescription));
        tap.performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals("com.android.settings.TetherSettings", started.getComponent().getClassName());
    }

    @Test
    public void ssidTheDeviceRefusesOpensTheTetherSettingsDialog() throws Exception {
        useDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The SSID has 33 ASCII characters, so 33 UTF-8 bytes, one over the 32 that
        // setWifiApConfiguration allows; it throws and the "set" counter becomes 1.
        tapAuto(activity, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456", "secret123");
        assertEquals(1, pref("set"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_tether_setting_title), shadowOf(dialog).getTitle());
        // The dialog's positive button goes through TetherSettingDialogListener, which opens the
        // tether settings for any button.
        assertManualLayoutAndTetherSettings(activity, application, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void hostWithoutSetWifiApEnabledEndsInTheManualLayout() throws Exception {
        // No useDevice here, so the app gets Robolectric's own WifiManager and ends up counting a
        // failed "start".
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapAuto(activity, "MyHotspot1", "secret123");
        assertEquals(1, pref("start"));
        assertManualLayoutAndTetherSettings(activity, application, activity.findViewById(R.id.button_switch_manual));
    }
}
