/*
 * Drives a Wi-Fi access point screen: toggleWifi starts or stops the access point through a
 * WifiApTask, and refreshViews picks which layouts show from the access-point state and the stored
 * "set" and "start" flags. onCreate must run first, since it wires both buttons, creates the
 * WifiApController, fills the SSID and password fields from the current configuration, starts a
 * one-second traffic timer and loads a banner ad. onResume then refreshes the views. reenableWifi
 * carries whether Wi-Fi was on from a start to the next stop.
 */
package jp.norrolor.tethering;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;

import jp.norrolor.util.MapHolder;
import jp.norrolor.util.StringUtils;

public class MainActivity extends Activity implements WifiApCallback {
    /**
     * Written only on the start path of toggleWifi and read on the stop path; it stays false until
     * the first start.
     */
    private boolean reenableWifi = false;
    private AdView adView;
    private Button switchAutoButton;
    private Button switchManualButton;
    /**
     * Created in onCreate, and refreshViews and toggleWifi call it with no null check, so neither
     * may run before onCreate.
     */
    WifiApController tetherController;
    /**
     * Fires TrafficTimerTask every second until onDestroy cancels it.
     */
    private Timer refreshTimer;
    /**
     * Only one dialog is tracked: showProgressDialog overwrites this field, and
     * dismissProgressDialog resets it to null.
     */
    ProgressDialog progressDialog;
    /**
     * TrafficTimerTask posts to this handler from the timer thread.
     */
    Handler uiHandler = new Handler();
    MapHolder trafficHistory;
    TextView trafficRcvView;
    TextView trafficSndView;
    WifiManager wifiManager;

    /**
     * Does nothing when no dialog is tracked. Any exception from dismiss is swallowed and the
     * field is still cleared, so a repeat call is a no-op.
     */
    static void dismissProgressDialog(MainActivity activity) {
        if (activity.progressDialog != null) {
            try {
                activity.progressDialog.dismiss();
            } catch (Exception e) {
            }
            activity.progressDialog = null;
        }
    }

    /**
     * The field is assigned before show, so it stays set even if show throws and the exception is
     * ignored.
     */
    static void showProgressDialog(MainActivity activity, String title, String message) {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle(title);
        activity.progressDialog.setMessage(message);
        try {
            activity.progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Flags are read fresh from UserDataStore on each call and default to 0. An access point that
     * is on or enabling shows the status layout; otherwise a "start" or "set" flag of 1 shows the
     * manual layout; otherwise the input form with the start button is shown.
     */
    final void refreshViews() {
        int apState = this.tetherController.getApState();
        UserDataStore userData = new UserDataStore(this);
        int setFlag = userData.prefs.getInt("set", 0);
        int startFlag = userData.prefs.getInt("start", 0);
        LinearLayout inputLayout = (LinearLayout) findViewById(R.id.inputLayout);
        LinearLayout inputManualLayout = (LinearLayout) findViewById(R.id.inputManualLayout);
        LinearLayout dispLayout = (LinearLayout) findViewById(R.id.dispLayout);
        LinearLayout autoButtonLayout = (LinearLayout) findViewById(R.id.autoButtonLayout);
        LinearLayout manualButtonLayout = (LinearLayout) findViewById(R.id.manualButtonLayout);
        TextView dispDescription = (TextView) findViewById(R.id.dispDescription);
        // access point is enabled (13) or enabling (12)
        if (apState == 13 || apState == 12) {
            // Visibility 0 is View.VISIBLE and 8 is View.GONE.
            inputLayout.setVisibility(8);
            inputManualLayout.setVisibility(8);
            dispLayout.setVisibility(0);
            // The typed SSID and password are copied to the display only when both flags are 0;
            // otherwise the display keeps its earlier text.
            if (setFlag == 0 && startFlag == 0) {
                String ssid = getSsidInput();
                ((TextView) findViewById(R.id.dispSsid)).setText(ssid);
                String password = getPasswordInput();
                ((TextView) findViewById(R.id.dispPassword)).setText(password);
            }
            // With "start" at 0 the auto button becomes a stop button and the method returns
            // early. With "start" at 1 the manual layout is shown, whatever "set" holds.
            if (startFlag == 0) {
                autoButtonLayout.setVisibility(0);
                manualButtonLayout.setVisibility(8);
                this.switchAutoButton.setBackgroundResource(R.drawable.button_stop);
                dispDescription.setText(getString(R.string.description_text_off));
                return;
            }
            autoButtonLayout.setVisibility(8);
            manualButtonLayout.setVisibility(0);
            dispDescription.setText(getString(R.string.description_text_manual));
        } else if (startFlag == 1 || setFlag == 1) {
            inputLayout.setVisibility(8);
            inputManualLayout.setVisibility(0);
            dispLayout.setVisibility(8);
            autoButtonLayout.setVisibility(8);
            manualButtonLayout.setVisibility(0);
            dispDescription.setText(getString(R.string.description_text_manual));
        } else {
            inputLayout.setVisibility(0);
            inputManualLayout.setVisibility(8);
            dispLayout.setVisibility(8);
            autoButtonLayout.setVisibility(0);
            manualButtonLayout.setVisibility(8);
            this.switchAutoButton.setBackgroundResource(R.drawable.button_start);
            dispDescription.setText(getString(R.string.description_text_on));
        }
    }

    /**
     * Returns "" rather than null, so callers can test the length.
     */
    private String getSsidInput() {
        CharSequence nameEdit = ((EditText) findViewById(R.id.inputSsid)).getText();
        if (nameEdit != null) {
            return nameEdit.toString();
        }
        return "";
    }

    static void showTetherSettingDialog(MainActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_tether_setting_title);
        builder.setMessage(R.string.dialog_tether_setting_message);
        builder.setPositiveButton(R.string.dialog_tether_setting_button, new TetherSettingDialogListener(activity));
        builder.show();
    }

    private String getPasswordInput() {
        CharSequence passwordEdit = ((EditText) findViewById(R.id.inputPassword)).getText();
        if (passwordEdit != null) {
            return passwordEdit.toString();
        }
        return "";
    }

    /**
     * Targets the settings app's TetherSettings activity by explicit class name. If that activity
     * cannot be started, the exception is swallowed and the click has no effect.
     */
    static void openTetherSettings(MainActivity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Without a ready SIM card, only a dialog whose button uses ExitClickListener is shown, and
     * nothing is started.
     */
    public final void toggleWifi() {
        boolean wifiApIsOn = this.tetherController.getApState() == 13 || this.tetherController.getApState() == 12;
        if (wifiApIsOn) {
            // When stopping, reenableWifi tells the task whether Wi-Fi had been on before the
            // app started the access point.
            WifiApTask task = new WifiApTask(this, this);
            task.setupDefault(this.reenableWifi);
            task.execute(new Void[0]);
        } else if (((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY) {
            // SIM card is ready
            String ssidInput = StringUtils.nullToEmpty(getSsidInput());
            String passwordInput = StringUtils.nullToEmpty(getPasswordInput());
            // Both fields need 8 or more characters. For example, the SSID "HomeAP" (6 characters)
            // fails even with a 12-character password and shows the no-input dialog.
            if (ssidInput.length() >= 8 && passwordInput.length() >= 8) {
                boolean runDisableWifi;
                // Whether Wi-Fi is on at this start is recorded so the stop path switches it back
                // on only when the app switched it off.
                if (this.wifiManager.isWifiEnabled()) {
                    runDisableWifi = true;
                    this.reenableWifi = true;
                } else {
                    runDisableWifi = false;
                    this.reenableWifi = false;
                }
                WifiApTask task = new WifiApTask(this, this);
                task.setupConfigured(runDisableWifi, ssidInput, passwordInput);
                task.execute(new Void[0]);
            } else {
                AlertDialog.Builder alertDialog3 = new AlertDialog.Builder(this);
                alertDialog3.setMessage(R.string.dialog_no_input_message);
                alertDialog3.setPositiveButton(R.string.dialog_no_input_button, new IgnoreClickListener(this));
                alertDialog3.show();
            }
        } else {
            AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
            alertDialog2.setTitle(R.string.dialog_sim_isnotset_title);
            alertDialog2.setMessage(R.string.dialog_sim_isnotset_message);
            alertDialog2.setPositiveButton(R.string.dialog_sim_isnotset_button, new ExitClickListener(this));
            alertDialog2.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.switchAutoButton = (Button) findViewById(R.id.button_switch_auto);
        this.switchAutoButton.setOnClickListener(new AutoButtonListener(this));
        this.switchManualButton = (Button) findViewById(R.id.button_switch_manual);
        this.switchManualButton.setOnClickListener(new ManualButtonListener(this));
        this.wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        this.tetherController = new WifiApController(this.wifiManager);
        // Only when a configuration with a non-null SSID exists are both fields overwritten;
        // otherwise they keep the layout's defaults.
        WifiConfiguration config = this.tetherController.getApConfiguration();
        if (!(config == null || config.SSID == null)) {
            String ssid = config.SSID;
            ((EditText) findViewById(R.id.inputSsid)).setText(ssid);
            String password = config.preSharedKey;
            ((EditText) findViewById(R.id.inputPassword)).setText(password);
        }
        this.trafficRcvView = (TextView) findViewById(R.id.trafficRcv);
        this.trafficSndView = (TextView) findViewById(R.id.trafficSnd);
        this.trafficHistory = new MapHolder();
        // The timer runs on a daemon thread (true). The first run comes after 1000 ms, then one
        // runs every 1000 ms at a fixed rate.
        this.refreshTimer = new Timer(true);
        this.refreshTimer.scheduleAtFixedRate(new TrafficTimerTask(this), 1000, 1000);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        // onPause and onResume call adView without a null check, so they rely on onCreate having
        // reached this line.
        this.adView = new AdView(this);
        this.adView.setAdUnitId("YOUR_AD_UNIT_ID");
        this.adView.setAdSize(AdSize.BANNER);
        this.adView.setAdListener(new AdStatusListener(this));
        AdRequest ra = new AdRequest.Builder().build();
        adLayout.addView(this.adView);
        this.adView.loadAd(ra);
        UserDataStore userDataStore = new UserDataStore(this);
        // The "f" flag reads 0 by default, so the shortcut dialog appears on the first launch. The
        // value 1 is committed right away, before the user answers, so the dialog is not shown
        // again while it stays 1.
        int isFirstStart = userDataStore.prefs.getInt("f", 0);
        if (isFirstStart == 0) {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle(R.string.dialog_make_shortcut_title);
            ad.setMessage(R.string.dialog_make_shortcut_message);
            ad.setPositiveButton(R.string.dialog_make_shortcut_button_make, new ShortcutInstallListener(this));
            ad.setNegativeButton(R.string.dialog_make_shortcut_button_not, new CancelClickListener(this));
            ad.show();
            SharedPreferences.Editor editor = userDataStore.prefs.edit();
            editor.putInt("f", 1);
            editor.commit();
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an onCreate that stopped before these fields were set. Cancelling
        // the timer stops further TrafficTimerTask runs.
        if (this.adView != null) {
            this.adView.destroy();
        }
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Because refreshViews runs on each resume, coming back from the tethering settings screen
        // updates the layout to the current access-point state.
        super.onResume();
        this.adView.resume();
        refreshViews();
    }
}
