/*
 * Replays a scripted session against MainActivity, driven by system properties, and reports what
 * it ends with: the visible text of the view tree, any showing alert dialog, started activities
 * and sent broadcasts, plus PNG snapshots. Between steps letRun pumps the main looper for at least
 * three seconds, and longer while a progress dialog shows, so each tap acts on the screen the
 * previous step left. A tap is resolved either against the latest dialog or by id name against the
 * activity's views, and is skipped with a message when its target is not on screen.
 */
package jp.norrolor.tethering;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import device.HotspotWifiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way the phone does, on the hotspot device stand-in, types -Dssid and -Dpassword,
 * taps each -Dtap entry (a view's id name, or positive / negative for the showing dialog's button),
 * then prints what the screen shows and saves it as target/screen.png (and target/dialog.png).
 * -Dsim=absent makes the SIM not ready. Run: mvn -q test -Dtest=RunApp -Dtap=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The wifi service is replaced before the activity is built, so the activity created at
        // the next step gets the HotspotWifiManager.
        Application application = RuntimeEnvironment.getApplication();
        ((ShadowContextImpl) Shadow.extract(application.getBaseContext()))
                .setSystemService(Context.WIFI_SERVICE, new HotspotWifiManager(application));
        // Comparing from the constant side keeps an unset property, which is null, from throwing;
        // the SIM state is then left unchanged.
        if ("absent".equals(System.getProperty("sim"))) {
            shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE))
                    .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work posted during launch run before anything is typed.
        letRun();
        type(activity, R.id.inputSsid, System.getProperty("ssid"));
        type(activity, R.id.inputPassword, System.getProperty("password"));
        // An unset tap property splits into one empty token, which is skipped below, so only the
        // launch gets printed; spaces around entries are trimmed.
        for (String tap : System.getProperty("tap", "").split(",")) {
            tap = tap.trim();
            if (tap.isEmpty()) {
                continue;
            }
            System.out.println("tap: " + tap);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (tap.equals("positive") || tap.equals("negative")) {
                // A dismissed dialog stays the latest one, so isShowing is checked as well as the
                // type.
                if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
                    System.out.println("  no dialog is showing");
                    continue;
                }
                ((AlertDialog) dialog).getButton(tap.equals("positive")
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            } else {
                // getIdentifier turns a name such as button_switch_auto into its id in the app's
                // package; the null check covers names that match no view, and isShown rejects
                // views that are hidden themselves or under a hidden parent.
                View view = activity.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
                if (view == null || !view.isShown()) {
                    System.out.println("  no such view on the screen");
                    continue;
                }
                view.performClick();
            }
            letRun();
        }
        print(activity, application);
    }

    /**
     * A null text leaves the field as it was, so an unset property keeps the prefilled value.
     */
    private static void type(MainActivity activity, int id, String text) {
        if (text != null) {
            ((EditText) activity.findViewById(id)).setText(text);
        }
    }

    /** A few seconds of the app's own time, longer while its progress dialog shows. */
    private static void letRun() throws InterruptedException {
        // Starting at time t, the loop always runs until t+3000 ms, then only while busy, and
        // never past t+33000 ms; unlike runUntil, reaching the cap does not fail.
        long end = System.currentTimeMillis() + 3000;
        long limit = end + 30000;
        while (System.currentTimeMillis() < end || (busy() && System.currentTimeMillis() < limit)) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    private static boolean busy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /**
     * Prints the screen, then the dialog, then started activities, then broadcasts; reading
     * started activities empties that queue.
     */
    private static void print(MainActivity activity, Application application) throws Exception {
        System.out.println("== screen" + (activity.isFinishing() ? " (the activity has finished)" : ""));
        printViews(activity.getWindow().getDecorView());
        save(activity.getWindow().getDecorView(), "screen.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            System.out.println("== dialog");
            System.out.println("title: " + shadow.getTitle());
            System.out.println("message: " + shadow.getMessage());
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                // Only buttons that are present and visible are printed, so a dialog with a single
                // button shows one line.
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    System.out.println((which == DialogInterface.BUTTON_POSITIVE ? "positive: " : "negative: ") + button.getText());
                }
            }
            save(dialog.getWindow().getDecorView(), "dialog.png");
        }
        Intent started;
        while ((started = shadowOf(application).getNextStartedActivity()) != null) {
            System.out.println("== started activity: " + started.getAction() + " " + started.getComponent());
        }
        for (Intent broadcast : shadowOf(application).getBroadcastIntents()) {
            System.out.println("== broadcast: " + broadcast.getAction());
            for (String key : broadcast.getExtras().keySet()) {
                Object value = broadcast.getExtras().get(key);
                // Shortcut extras are turned into readable text: the icon into its resource name
                // and the target intent into action and component.
                if (value instanceof Intent.ShortcutIconResource) {
                    value = ((Intent.ShortcutIconResource) value).resourceName;
                } else if (value instanceof Intent) {
                    value = ((Intent) value).getAction() + " " + ((Intent) value).getComponent();
                }
                System.out.println("  " + key + ": " + value);
            }
        }
    }

    /**
     * A hidden view returns before its children are visited, so a hidden layout removes its whole
     * subtree from the listing.
     */
    private static void printViews(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String kind = view instanceof EditText ? "edit text" : view instanceof Button ? "button" : "text";
            // Views without an id print an empty id, since NO_ID has no resource entry name.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(kind + " " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file goes into target relative to the working directory, and a second run overwrites
        // it.
        File file = new File("target", name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }
}
