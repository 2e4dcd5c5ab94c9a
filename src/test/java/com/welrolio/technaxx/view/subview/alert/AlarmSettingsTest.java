/*
 * Drives the app's alarm settings from the main screen down to each alarm page under Robolectric,
 * then checks what the camera holds by reading it back over a separate SDK session.
 * openAlarmSettings stores the reached activity in the settings field, and the row, switch and
 * page helpers all find their views through that field. Waits go through until, which fails the
 * test when TestApp.waitFor gives up. A showing dialog counts as a request still in flight, and a
 * rise in the toast count marks that a save has been answered. AppState.deviceConfigs is the app's
 * shared cache of loaded configs; tests use it both as the signal that a page has loaded and to
 * check it after a refused save. "Living Room" is a PIR camera with every alarm row, and "Garden"
 * shows motion detection only.
 */
package com.welrolio.technaxx.view.subview.alert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.HumidityAlarmConfig;
import com.fos.sdk.IOAlarmConfig;
import com.fos.sdk.MotionDetectConfig;
import com.fos.sdk.MotionDetectConfig1;
import com.fos.sdk.RecordPath;
import com.fos.sdk.StrData;
import com.fos.sdk.TempAlarmConfig;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.DeviceConfigs;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.TestApp;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.userwidget.pickview.WheelView;
import com.welrolio.technaxx.view.MainActivity;
import com.welrolio.technaxx.view.subview.MyCameraDetailActivity;
import com.welrolio.technaxx.view.subview.MyCameraDetailFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The alarm settings (AlarmSettingFragment and its pages) reached from the settings page's alarm row. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

    /**
     * Time limit handed to TestApp.waitFor by every until call; running out fails the test through
     * assertTrue rather than leaving it hanging.
     */
    private static final long WAIT = 10000;

    /** The settings activity, showing the alarm settings page. */
    private MyCameraDetailFragmentActivity settings;

    /**
     * Runs once per test, not once per camera, so a test that opens two cameras in a row
     * (olderModelMotionPageFirst, then openAlarmSettings) keeps whatever the first camera loaded
     * in the shared cache.
     */
    @Before
    public void freshProcess() {
        // a new app process starts with no cached alarm configs
        AppState.deviceConfigs = new DeviceConfigs();
    }

    // ---- the way there: main -> camera card play -> live view -> settings button -> alarm row

    private MyCameraDetailFragmentActivity openAlarmSettings(final String name) throws Exception {
        // The camera is saved by name before the main screen starts, so its card appears in the
        // list; the play button is looked up by that same name, and the wait two steps below fails
        // if the card never shows.
        TestApp.startServer();
        TestApp.saveCameras(name);
        final ActivityController<MainActivity> main = TestApp.startToMain();
        assertTrue(TestApp.waitFor(WAIT, () -> TestApp.playButton(main.get().getWindow().getDecorView(), name) != null));
        // the phone is on a connected Wi-Fi (the app's wifiOnly default asks for it)
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installed before the play click so the click sees a connected Wi-Fi network; the
        // arguments are the detailed state, type Wi-Fi, subtype 0, available true and the
        // connected state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TestApp.playButton(main.get().getWindow().getDecorView(), name).performClick();
        // The click only records the intent in the shadow; Robolectric starts nothing itself, so
        // the live view is built from this intent by hand.
        Intent live = shadowOf(main.get()).getNextStartedActivity();
        // the product row saved in the app's database lacks the alarm flags
        final Object saved = AppState.currentDevice.getProductInfo();
        // setup() runs create, start and resume, and the live view's login and product read start
        // from there.
        ActivityController<MyCameraDetailActivity> lv = Robolectric.buildActivity(MyCameraDetailActivity.class, live).setup();
        // the live view logs in and reads the camera's product flags
        until(() -> AppState.currentDevice.getProductInfo() != saved
                && FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), new Integer(0)) == 2);
        // Reached only once productInfo is a different object from the database copy taken above
        // and CheckHandle reports 2, the same value the session-drop test expects after the app
        // logs in again; the settings button therefore opens settings with the camera's own flags
        // in place.
        lv.get().findViewById(R.id.btn_navigate_right).performClick();
        Intent set = shadowOf(lv.get()).getNextStartedActivity();
        // The live view leaves the foreground as it would when settings covers it.
        lv.pause().stop();
        // Every helper below reads its views through this field, so it must be set before any of
        // them runs.
        settings = Robolectric.buildActivity(MyCameraDetailFragmentActivity.class, set).setup().get();
        // Gives the new activity's queued work a short run so the alarm row is in place before it
        // is clicked.
        TestApp.run(100);
        settings.findViewById(R.id.item_alert).performClick();
        TestApp.run(100);
        // The title switching to the alarm settings string proves the row opened its page; back()
        // checks the same title on the way back.
        assertEquals(settings.getString(R.string.alarm_setting), text(settings, R.id.navigate_title));
        return settings;
    }

    // ---- helpers

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean busy() {
        // Null before any dialog exists; a dismissed dialog can still be the latest one, which is
        // why isShowing decides busy.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null for no dialog or any other dialog type, so the compare in the last test keeps
        // waiting instead of throwing.
        return d instanceof com.welrolio.technaxx.userwidget.LoadingDialog ? ((com.welrolio.technaxx.userwidget.LoadingDialog) d).getTitle() : null;
    }

    private static void until(Callable<Boolean> c) throws Exception {
        // A timeout fails on the spot, so a test stops at the step whose wait never came true.
        assertTrue(TestApp.waitFor(WAIT, c));
    }

    /** Clicks a row of the alarm settings page and waits until the page has read its config from the camera. */
    private void openPage(int row, Callable<Boolean> loaded) throws Exception {
        settings.findViewById(row).performClick();
        // Right after the click the loading dialog may not be up yet, so !busy() alone could pass
        // too early; the loaded check holds the wait until the page's config has arrived.
        until(() -> !busy() && loaded.call());
    }

    /** Back from a detection page to the alarm settings page. */
    private void back() throws Exception {
        settings.findViewById(R.id.btn_navigate_left).performClick();
        // Short run so the page switch has finished before the title is read.
        TestApp.run(50);
        assertEquals(settings.getString(R.string.alarm_setting), text(settings, R.id.navigate_title));
    }

    /** Taps a switch as the user does and waits until the camera answered. */
    private void tap(int id) throws Exception {
        settings.findViewById(id).performClick();
        // If no dialog shows, the wait ends at once; callers then read the camera directly, so a
        // save that had not gone through shows as a failed assert.
        until(() -> !busy());
    }

    private boolean checked(int id) {
        return ((ToggleButton) settings.findViewById(id)).isChecked();
    }

    /** Turns a detection switch on if it is off, so the option rows show. */
    private void switchOn(int id) throws Exception {
        // Taps only when off, so a switch that is already on is left alone and no save is sent.
        if (!checked(id)) {
            tap(id);
        }
        assertTrue(checked(id));
    }

    /** The activity a click started, built as the system would. */
    private <T extends Activity> T started(Class<T> cls) {
        Intent i = shadowOf(settings).getNextStartedActivity();
        // Checking the class first makes a click that started some other page fail here, rather
        // than building the wrong activity.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Built from the recorded intent, so the page gets the extras the settings activity put
        // in; settings itself stays alive with its state.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The number of toasts shown so far, once ToastUtil takes a new one (it drops toasts while one is up). */
    private static int toasts() throws Exception {
        // toastBusy is a private static flag, read by reflection, hence getBoolean(null) below.
        final java.lang.reflect.Field busy = com.welrolio.technaxx.log.ToastUtil.class.getDeclaredField("toastBusy");
        busy.setAccessible(true);
        // Waiting until no toast is up means the toast the coming click causes is not dropped, so
        // the count returned here is the baseline toastAfter compares against.
        until(() -> !busy.getBoolean(null));
        return ShadowToast.shownToastCount();
    }

    /** Waits for a toast after n toasts were shown and gives its text. */
    private static String toastAfter(int n) throws Exception {
        // The latest text is read only once the count has passed n, so an older toast's text is
        // never taken as the answer.
        until(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A session of its own on the camera, to read back what the camera holds. */
    private static int camera() {
        // Opens a second handle from the app's current device fields, the admin user and the test
        // password for its name; reading through it shows the camera's state, not the app's cache.
        DeviceConfig c = AppState.currentDevice;
        int h = FosSdkJNI.Create2(c.getIp(), "", c.getUid(), "admin", TestApp.password(c.getDeviceName()),
                c.getHttpPort(), c.getMediaPort(), 0, 0, c.getMac(), 0, 0);
        // Login must return 0, so while the camera password is changed (last test) any read
        // through here fails.
        assertEquals(0, FosSdkJNI.Login(h, new Integer(0), 3000));
        return h;
    }

    private static MotionDetectConfig1 motion1() {
        MotionDetectConfig1 m = new MotionDetectConfig1();
        // Each reader below opens a fresh session through camera(), asserts the SDK getter
        // returned 0 within a 1500 timeout and hands back the filled struct.
        assertEquals(0, FosSdkJNI.GetMotionDetectConfig1(camera(), 1500, m));
        return m;
    }

    private static MotionDetectConfig motion() {
        MotionDetectConfig m = new MotionDetectConfig();
        assertEquals(0, FosSdkJNI.GetMotionDetectConfig(camera(), 1500, m));
        return m;
    }

    private static TempAlarmConfig temperature() {
        TempAlarmConfig t = new TempAlarmConfig();
        assertEquals(0, FosSdkJNI.GetTemperatureAlarmConfig(camera(), 1500, t));
        return t;
    }

    private static HumidityAlarmConfig humidity() {
        HumidityAlarmConfig t = new HumidityAlarmConfig();
        assertEquals(0, FosSdkJNI.GetHumidityAlarmConfig(camera(), 1500, t));
        return t;
    }

    private static IOAlarmConfig io() {
        IOAlarmConfig t = new IOAlarmConfig();
        assertEquals(0, FosSdkJNI.GetIOAlarmConfig(camera(), 1500, t));
        return t;
    }

    private static int recordPath() {
        RecordPath p = new RecordPath();
        assertEquals(0, FosSdkJNI.GetRecordPath(camera(), 1500, p));
        // Only the path number is returned; the tests expect 2 after choosing FTP and 0 after
        // choosing the SD card.
        return p.path;
    }

    /** A value of the camera's sound alarm config, read through the camera's CGI. */
    private static long sound(String tag) {
        StrData xml = new StrData();
        // The sound alarm config is fetched as the raw CGI reply, and values are pulled from its
        // text instead of a struct.
        assertEquals(0, FosSdkJNI.CallCGIRaw(camera(), "cmd=getAudioAlarmConfig", xml, new Integer(0), 1500));
        // Matches an optional minus and digits between the tag's open and close elements;
        // "<isEnable>1</isEnable>" gives 1 for tag "isEnable".
        Matcher m = Pattern.compile("<" + tag + ">(-?\\d+)</" + tag + ">").matcher(xml.str);
        // The whole reply is the failure message, so a missing tag shows what the camera actually
        // sent.
        assertTrue(xml.str, m.find());
        // Parsed as long because the schedule tags hold 64-bit day masks.
        return Long.parseLong(m.group(1));
    }

    // ---- motion / PIR detection

    @Test
    public void motionDetectionOnOffOnAModelAbove4000() throws Exception {
        openAlarmSettings("Living Room");
        // a PIR camera names the row activity detection; it has all the other alarms too
        assertEquals(settings.getString(R.string.activity_detection), text(settings, R.id.item_motion_detection));
        // On this camera all four extra alarm rows are visible.
        for (int row : new int[] {R.id.item_noise_detection, R.id.item_temperature_detection, R.id.item_humidity_detection, R.id.item_io_detection}) {
            assertEquals(View.VISIBLE, settings.findViewById(row).getVisibility());
        }
        // The PIR page is loaded once motionDetectConfig1 is cached.
        openPage(R.id.item_motion_detection, () -> AppState.deviceConfigs.motionDetectConfig1 != null);
        assertEquals(settings.getString(R.string.enable_activity_detection), text(settings, R.id.tv_detection));
        // Compared with the camera, not the cache, so the switch must reflect what the camera
        // reported.
        assertEquals(motion1().isEnable == 1, checked(R.id.tb_detection));
        // Path read before toggling so the save can be shown to leave recordings where they were.
        int path = recordPath();

        // Flipping whatever the camera had keeps the test independent of its starting state; the
        // second tap puts it back.
        boolean on = !checked(R.id.tb_detection);
        tap(R.id.tb_detection);
        assertEquals(on ? 1 : 0, motion1().isEnable);
        assertEquals(on, checked(R.id.tb_detection));
        // The option rows are visible only while detection is on.
        assertEquals(on ? View.VISIBLE : View.GONE, settings.findViewById(R.id.ll_alert_setting).getVisibility());
        // 136 is 128 + 8, bits 3 and 7; the mask checks both are set whatever the other linkage
        // bits hold.
        assertEquals(136, motion1().linkage & 136); // alarm and record linkage bits set on save
        assertEquals(path, recordPath());

        tap(R.id.tb_detection);
        assertEquals(on ? 0 : 1, motion1().isEnable);
    }

    @Test
    public void motionDetectionOnOffOnAnOlderModel() throws Exception {
        // Garden carries motion detection only, so the four extra rows are gone.
        openAlarmSettings("Garden");
        // the rows follow the camera's product flags: this one has motion detection only
        assertEquals(settings.getString(R.string.motion_detection), text(settings, R.id.item_motion_detection));
        for (int row : new int[] {R.id.item_noise_detection, R.id.item_temperature_detection, R.id.item_humidity_detection, R.id.item_io_detection}) {
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        }
        openPage(R.id.item_motion_detection, () -> AppState.deviceConfigs.motionDetectConfig != null);
        // The older model's page reads only the first config type; config1 stays null in the
        // cache.
        assertNull(AppState.deviceConfigs.motionDetectConfig1);
        assertEquals(settings.getString(R.string.enable_motion_detection), text(settings, R.id.tv_detection));
        assertEquals(motion().isEnable == 1, checked(R.id.tb_detection));

        boolean on = !checked(R.id.tb_detection);
        tap(R.id.tb_detection);
        MotionDetectConfig m = motion();
        assertEquals(on ? 1 : 0, m.isEnable);
        // On this model the switch writes isMovAlarmEnable with the same value as isEnable.
        assertEquals(on ? 1 : 0, m.isMovAlarmEnable);
        assertEquals(on, checked(R.id.tb_detection));
        tap(R.id.tb_detection);
        assertEquals(on ? 0 : 1, motion().isEnable);
    }

    // ---- sound detection

    @Test
    public void soundDetectionOnOff() throws Exception {
        openAlarmSettings("Living Room");
        openPage(R.id.item_noise_detection, () -> AppState.deviceConfigs.audioConfig != null);
        assertEquals(settings.getString(R.string.sound_detection), text(settings, R.id.navigate_title));
        // Camera value read through the CGI reply, not through the cached audioConfig.
        assertEquals(sound("isEnable") == 1, checked(R.id.tb_detection_switch));

        boolean on = !checked(R.id.tb_detection_switch);
        tap(R.id.tb_detection_switch);
        assertEquals(on ? 1 : 0, sound("isEnable"));
        assertEquals(on, checked(R.id.tb_detection_switch));
        // The option rows follow the switch.
        assertEquals(on ? View.VISIBLE : View.GONE, settings.findViewById(R.id.ll_alarm_set_option).getVisibility());
        tap(R.id.tb_detection_switch);
        assertEquals(on ? 0 : 1, sound("isEnable"));
    }

    // ---- temperature, humidity, IO alarm

    @Test
    public void temperatureAlarmOnOff() throws Exception {
        openAlarmSettings("Living Room");
        openPage(R.id.item_temperature_detection, () -> AppState.deviceConfigs.tempAlarmConfig != null);
        assertEquals(settings.getString(R.string.temperature_detection), text(settings, R.id.navigate_title));
        // Same flip-and-restore pattern as the motion tests, checked against the camera's
        // temperature config.
        assertEquals(temperature().isEnable == 1, checked(R.id.tb_detection_switch));
        boolean on = !checked(R.id.tb_detection_switch);
        tap(R.id.tb_detection_switch);
        assertEquals(on ? 1 : 0, temperature().isEnable);
        assertEquals(on, checked(R.id.tb_detection_switch));
        tap(R.id.tb_detection_switch);
        assertEquals(on ? 0 : 1, temperature().isEnable);
    }

    @Test
    public void humidityAlarmOnOff() throws Exception {
        openAlarmSettings("Living Room");
        openPage(R.id.item_humidity_detection, () -> AppState.deviceConfigs.humidityAlarmConfig != null);
        assertEquals(settings.getString(R.string.humidity_detection), text(settings, R.id.navigate_title));
        assertEquals(humidity().isEnable == 1, checked(R.id.tb_detection_switch));
        boolean on = !checked(R.id.tb_detection_switch);
        tap(R.id.tb_detection_switch);
        assertEquals(on ? 1 : 0, humidity().isEnable);
        // The humidity save sets the same two linkage bits as the motion save.
        assertEquals(136, humidity().linkage & 136);
        tap(R.id.tb_detection_switch);
        assertEquals(on ? 0 : 1, humidity().isEnable);
    }

    @Test
    public void ioAlarmInputAndOutputRelay() throws Exception {
        openAlarmSettings("Living Room");
        openPage(R.id.item_io_detection, () -> AppState.deviceConfigs.ioAlarmConfig != null);
        assertEquals(settings.getString(R.string.io_detection), text(settings, R.id.navigate_title));
        assertEquals(io().isEnable == 1, checked(R.id.tb_detection_switch));
        boolean on = !checked(R.id.tb_detection_switch);
        tap(R.id.tb_detection_switch);
        assertEquals(on ? 1 : 0, io().isEnable);
        // The first tap may have turned the IO alarm off; it must be on for the output relay row
        // to be used.
        switchOn(R.id.tb_detection_switch);
        assertEquals(1, io().isEnable);

        // the output relay is bit 4 of the linkage
        assertEquals((io().linkage >> 4) & 1, checked(R.id.tb_io_output_switch) ? 1 : 0);
        // Flip the relay from whatever the camera had; the next tap restores it.
        boolean relay = !checked(R.id.tb_io_output_switch);
        tap(R.id.tb_io_output_switch);
        assertEquals(relay ? 1 : 0, (io().linkage >> 4) & 1);
        tap(R.id.tb_io_output_switch);
        assertEquals(relay ? 0 : 1, (io().linkage >> 4) & 1);
        // Toggling the relay twice leaves the IO alarm itself enabled.
        assertEquals(1, io().isEnable);
    }

    // ---- sensitivity, trigger interval

    private static final int[] SENSITIVITY_ROWS = {R.id.rl_sensitivity_low, R.id.rl_sensitivity_middle, R.id.rl_sensitivity_high,
            R.id.rl_sensitivity_lower, R.id.rl_sensitivity_very_low};
    /**
     * Parallel to SENSITIVITY_ROWS, and an index in either array is the value the camera stores:
     * picking index 3 (lower) makes the camera hold 3.
     */
    private static final int[] SENSITIVITY_CHECKS = {R.id.iv_sensitivity_low_check, R.id.iv_sensitivity_middle_check,
            R.id.iv_sensitivity_high_check, R.id.iv_sensitivity_lower_check, R.id.iv_sensitivity_very_low_check};

    /** On the sensitivity page, checks the shown value, picks another one and waits for the camera's answer. */
    private int pickSensitivity(AlertSensitivityActivity page, int current) throws Exception {
        // current is used directly as an index, so it must be a stored value of 0 to 4.
        assertEquals(View.VISIBLE, page.findViewById(SENSITIVITY_CHECKS[current]).getVisibility());
        // Always a value different from current: 2 (high), or 3 (lower) when 2 is already set.
        int pick = current == 2 ? 3 : 2;
        int n = toasts();
        page.findViewById(SENSITIVITY_ROWS[pick]).performClick();
        // The success toast is the page's answer from the camera; it must be a toast that came
        // after the click.
        assertEquals(page.getString(R.string.s_set_all_read_suss), toastAfter(n));
        assertEquals(View.VISIBLE, page.findViewById(SENSITIVITY_CHECKS[pick]).getVisibility());
        // The old tick becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, page.findViewById(SENSITIVITY_CHECKS[current]).getVisibility());
        return pick;
    }

    /** The motion page of an older model first (Garden), as a user with two cameras may have opened it. */
    private void olderModelMotionPageFirst() throws Exception {
        // Leaves Garden's motionDetectConfig in the shared cache, because freshProcess does not
        // run again before the second camera opens.
        openAlarmSettings("Garden");
        openPage(R.id.item_motion_detection, () -> AppState.deviceConfigs.motionDetectConfig != null);
    }

    @Test
    public void sensitivityOfMotionAndSound() throws Exception {
        // With Garden's older config still cached, Living Room's page must still load and save
        // through config1.
        olderModelMotionPageFirst();
        openAlarmSettings("Living Room");
        openPage(R.id.item_motion_detection, () -> AppState.deviceConfigs.motionDetectConfig1 != null);
        switchOn(R.id.tb_detection);
        settings.findViewById(R.id.item_sensitivity).performClick();
        // Current value comes from the first of the three sensitivity entries; the save must write
        // the pick into all three.
        int pick = pickSensitivity(started(AlertSensitivityActivity.class), motion1().sensitivity[0]);
        assertArrayEquals(new int[] {pick, pick, pick}, motion1().sensitivity);

        back();
        openPage(R.id.item_noise_detection, () -> AppState.deviceConfigs.audioConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_sensitivity).performClick();
        // The sound sensitivity comes back as a long from the CGI reply and is cast to index the
        // arrays.
        pick = pickSensitivity(started(AlertSensitivityActivity.class), (int) sound("sensitivity"));
        assertEquals(pick, sound("sensitivity"));
        // Changing sensitivity leaves sound detection on.
        assertEquals(1, sound("isEnable"));
    }

    /**
     * Index is the stored interval and button i means i + 5 seconds: stored 3 is rb_secs_8.
     */
    private static final int[] INTERVAL_BUTTONS = {R.id.rb_secs_5, R.id.rb_secs_6, R.id.rb_secs_7, R.id.rb_secs_8, R.id.rb_secs_9,
            R.id.rb_secs_10, R.id.rb_secs_11, R.id.rb_secs_12, R.id.rb_secs_13, R.id.rb_secs_14, R.id.rb_secs_15};

    /** On the interval page, checks the shown value, picks another and waits for the camera's answer; gives the stored value. */
    private int pickInterval(TriggerIntervalActivity page, int current, int pick) throws Exception {
        // The shown value must be the radio button at the stored index.
        assertTrue(((RadioButton) page.findViewById(INTERVAL_BUTTONS[current])).isChecked());
        int n = toasts();
        page.findViewById(INTERVAL_BUTTONS[pick]).performClick();
        assertEquals(page.getString(R.string.s_set_all_read_suss), toastAfter(n));
        return pick;
    }

    @Test
    public void triggerIntervalOfMotionAndIo() throws Exception {
        olderModelMotionPageFirst();
        openAlarmSettings("Living Room");
        openPage(R.id.item_motion_detection, () -> AppState.deviceConfigs.motionDetectConfig1 != null);
        switchOn(R.id.tb_detection);
        // Current interval read from the camera before the page opens.
        int current = motion1().triggerInterval;
        // the page shows the stored interval as seconds: stored 0 is 5 s
        assertEquals((current + 5) + " " + settings.getString(R.string.second), text(settings, R.id.tv_triggered_interval));
        settings.findViewById(R.id.item_triggered_interval).performClick();
        // Picks 3 (8 s), or 4 (9 s) when 3 is already stored.
        int pick = pickInterval(started(TriggerIntervalActivity.class), current, current == 3 ? 4 : 3);
        assertEquals(pick, motion1().triggerInterval);

        back();
        openPage(R.id.item_io_detection, () -> AppState.deviceConfigs.ioAlarmConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_common).performClick();
        current = io().triggerInterval;
        // On the IO page the common option row opens the trigger interval page; picks 7 (12 s), or
        // 10 (15 s) when 7 is stored.
        pick = pickInterval(started(TriggerIntervalActivity.class), current, current == 7 ? 10 : 7);
        assertEquals(pick, io().triggerInterval);
    }

    // ---- schedule

    /** Half hours 08:30 to 18:00 as the camera stores them: bit b is b*30 to b*30+30 minutes. */
    private static final long DAY_0830_1800 = ((1L << 36) - 1) & ~((1L << 17) - 1);

    /** Picks a time on the page's wheels the way the popup offers it. */
    private static void pickTime(AlertCycleActivity page, int row, int hour, int halfHours) {
        // The row click opens cyclePopup; the wheels are then set directly, and minute item 1 is
        // half past, so (8, 1) reads 08:30 and (18, 0) reads 18:00.
        page.findViewById(row).performClick();
        assertTrue(page.cyclePopup.isShowing());
        ((WheelView) page.scheduleView.findViewById(R.id.wv_hour)).setCurrentItem(hour);
        ((WheelView) page.scheduleView.findViewById(R.id.wv_mins)).setCurrentItem(halfHours);
        // OK closes the popup and writes the picked time into the row's text.
        page.scheduleView.findViewById(R.id.btn_plan_day_ok).performClick();
        assertFalse(page.cyclePopup.isShowing());
    }

    /** The weekday row at list position p (Sunday first); it edits day slot p - 1, Sunday slot 6. */
    private static View weekdayRow(AlertCycleActivity page, int p) {
        // The list is populated by the shadow so getChildAt has rows; the child index is shifted
        // by the first visible position.
        ListView list = (ListView) page.findViewById(R.id.lv_cycle_weekday);
        shadowOf(list).populateItems();
        View row = list.getChildAt(p - list.getFirstVisiblePosition());
        // The row's label must equal the week array entry at p, which guards the position-to-day
        // mapping.
        assertEquals(page.getResources().getStringArray(R.array.week)[p], ((TextView) row.findViewById(R.id.tv_ada_cycle)).getText().toString());
        return row;
    }

    private static boolean dayChecked(AlertCycleActivity page, int p) {
        // A visible check icon marks the weekday as selected.
        return weekdayRow(page, p).findViewById(R.id.iv_cycle_check).getVisibility() == View.VISIBLE;
    }

    /**
     * On the schedule page opened by the last click: shows the camera's days, sets 08:30 to 18:00 on the wheels,
     * toggles Monday and Wednesday and saves. Gives the week the camera should hold now.
     */
    private long[] scheduleWeek(long[] before) throws Exception {
        // Must be called right after the click that opened the schedule page.
        AlertCycleActivity page = started(AlertCycleActivity.class);
        for (int p = 0; p < 7; p++) {
            // Position p edits slot p - 1 and Sunday (p = 0) slot 6; a day shows ticked exactly
            // when its stored mask is non-zero.
            assertEquals(before[p == 0 ? 6 : p - 1] != 0, dayChecked(page, p));
        }
        pickTime(page, R.id.rl_alert_start, 8, 1);
        pickTime(page, R.id.rl_cycle_end, 18, 0);
        assertEquals("08:30", text(page, R.id.tv_alert_cycle_start));
        assertEquals("18:00", text(page, R.id.tv_alert_cycle_end));
        // After the save every ticked day carries the new 08:30–18:00 mask, including days that
        // were ticked before with other hours, and unticked days hold 0; Monday at 0 with
        // Wednesday set before ends as Monday = mask, Wednesday = 0.
        long[] expected = new long[7];
        for (int slot = 0; slot < 7; slot++) {
            boolean day = before[slot] != 0;
            if (slot == 0 || slot == 2) { // Monday and Wednesday
                day = !day;
            }
            expected[slot] = day ? DAY_0830_1800 : 0;
        }
        // Positions 1 and 3 are Monday and Wednesday, toggled to match the expected week built
        // above.
        weekdayRow(page, 1).performClick();
        weekdayRow(page, 3).performClick();
        int n = toasts();
        // The right navigation button saves the schedule; the success toast confirms the camera
        // accepted it.
        page.findViewById(R.id.btn_navigate_right).performClick();
        assertEquals(page.getString(R.string.s_set_all_read_suss), toastAfter(n));
        return expected;
    }

    private static long[] soundWeek() {
        long[] w = new long[7];
        for (int k = 0; k < 7; k++) {
            // The sound config holds its week as tags schedule0 to schedule6, one per slot.
            w[k] = sound("schedule" + k);
        }
        return w;
    }

    @Test
    public void scheduleOfMotionSoundTemperatureHumidityAndIo() throws Exception {
        openAlarmSettings("Living Room");
        openPage(R.id.item_motion_detection, () -> AppState.deviceConfigs.motionDetectConfig1 != null);
        switchOn(R.id.tb_detection);
        settings.findViewById(R.id.rl_schedule).performClick();
        // The argument is read before scheduleWeek saves and the second read after it, so the
        // camera's old week drives the expected one.
        assertArrayEquals(scheduleWeek(motion1().schedules), motion1().schedules);

        back();
        openPage(R.id.item_noise_detection, () -> AppState.deviceConfigs.audioConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_schedule).performClick();
        // Each back() returns to the alarm page before the next alarm row, so one settings
        // activity serves all five schedules.
        assertArrayEquals(scheduleWeek(soundWeek()), soundWeek());

        back();
        openPage(R.id.item_temperature_detection, () -> AppState.deviceConfigs.tempAlarmConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_schedule).performClick();
        assertArrayEquals(scheduleWeek(temperature().schedule), temperature().schedule);

        back();
        openPage(R.id.item_humidity_detection, () -> AppState.deviceConfigs.humidityAlarmConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_schedule).performClick();
        assertArrayEquals(scheduleWeek(humidity().schedule), humidity().schedule);

        back();
        openPage(R.id.item_io_detection, () -> AppState.deviceConfigs.ioAlarmConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_schedule).performClick();
        assertArrayEquals(scheduleWeek(io().schedules), io().schedules);
    }

    // ---- comfort thresholds

    /** Fills the comfort form and taps save. */
    private static void comfort(AlarmComfortSetActivity page, String lower, String top) {
        ((EditText) page.findViewById(R.id.alarm_comfort_lower_limit)).setText(lower);
        ((EditText) page.findViewById(R.id.alarm_comfort_top_limit)).setText(top);
        // Only taps save; the answer arrives as a toast the caller waits for.
        page.findViewById(R.id.btn_navigate_right).performClick();
    }

    @Test
    public void comfortThresholdsOfTemperatureInCelsiusAndFahrenheitAndOfHumidity() throws Exception {
        openAlarmSettings("Living Room");
        openPage(R.id.item_temperature_detection, () -> AppState.deviceConfigs.tempAlarmConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_common).performClick();
        AlarmComfortSetActivity page = started(AlarmComfortSetActivity.class);
        TempAlarmConfig t = temperature();
        // The form is prefilled with the camera's limits as plain integers.
        assertEquals("" + t.lowerLimit, text(page, R.id.alarm_comfort_lower_limit));
        assertEquals("" + t.topLimit, text(page, R.id.alarm_comfort_top_limit));

        // The unit is picked before filling, and the save stores it in linkage bit 10.
        page.findViewById(R.id.temp_unit_centigrade).performClick();
        // Counted before the save so the toast it causes is the one read.
        int n = toasts();
        comfort(page, "18", "26");
        assertEquals(page.getString(R.string.s_set_all_read_suss), toastAfter(n));
        t = temperature();
        assertEquals(18, t.lowerLimit);
        assertEquals(26, t.topLimit);
        assertEquals(0, (t.linkage >> 10) & 1); // bit 10: the unit, 0 = °C

        page.findViewById(R.id.temp_unit_fahrenheit).performClick();
        n = toasts();
        comfort(page, "64", "79");
        assertEquals(page.getString(R.string.s_set_all_read_suss), toastAfter(n));
        t = temperature();
        assertEquals(64, t.lowerLimit);
        assertEquals(79, t.topLimit);
        assertEquals(1, (t.linkage >> 10) & 1);
        // Saving thresholds leaves the temperature alarm enabled.
        assertEquals(t.isEnable, 1);

        // Closes the comfort page, then returns from the temperature page to the alarm page.
        page.findViewById(R.id.btn_navigate_left).performClick();
        back();
        openPage(R.id.item_humidity_detection, () -> AppState.deviceConfigs.humidityAlarmConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_common).performClick();
        page = started(AlarmComfortSetActivity.class);
        // The humidity page hides the temperature unit group.
        assertEquals(View.GONE, page.findViewById(R.id.rg_alarm_comfort_temp_unit).getVisibility());
        n = toasts();
        comfort(page, "35", "65");
        assertEquals(page.getString(R.string.s_set_all_read_suss), toastAfter(n));
        assertEquals(35, humidity().lowerLimit);
        assertEquals(65, humidity().topLimit);
    }

    // ---- where alarm recordings go

    @Test
    public void recordingsToSdCardOrFtp() throws Exception {
        openAlarmSettings("Living Room");
        openPage(R.id.item_motion_detection, () -> AppState.deviceConfigs.motionDetectConfig1 != null);
        switchOn(R.id.tb_detection);
        settings.findViewById(R.id.item_recording).performClick();
        final AlertRecordStoreActivity page = started(AlertRecordStoreActivity.class);
        final int path = recordPath();
        // The page reads the path from the camera after it opens, hence the wait; the tick goes on
        // FTP when the path is 2, else on the SD card.
        until(() -> page.findViewById(path == 2 ? R.id.iv_ftp : R.id.iv_sd_card).getVisibility() == View.VISIBLE);
        // This camera reports a usable SD card, so no tip is shown.
        assertEquals(View.GONE, page.findViewById(R.id.tv_sd_card_tip).getVisibility());

        int n = toasts();
        page.findViewById(R.id.rl_ftp).performClick();
        assertEquals(page.getString(R.string.s_set_all_read_suss), toastAfter(n));
        // Choosing FTP stores 2 and moves the tick.
        assertEquals(2, recordPath());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_ftp).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_sd_card).getVisibility());

        n = toasts();
        page.findViewById(R.id.rl_sd_card).performClick();
        assertEquals(page.getString(R.string.s_set_all_read_suss), toastAfter(n));
        // Choosing the SD card stores 0.
        assertEquals(0, recordPath());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_sd_card).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_ftp).getVisibility());
    }

    @Test
    public void cameraWithoutSdCardShowsTheTipAndRecordsToFtp() throws Exception {
        openAlarmSettings("Garden");
        openPage(R.id.item_motion_detection, () -> AppState.deviceConfigs.motionDetectConfig != null);
        switchOn(R.id.tb_detection);
        settings.findViewById(R.id.item_recording).performClick();
        final AlertRecordStoreActivity page = started(AlertRecordStoreActivity.class);
        // the camera records to its SD card: FTP is not ticked, before or after the camera's replies
        assertEquals(View.GONE, page.findViewById(R.id.iv_ftp).getVisibility());
        until(() -> page.findViewById(R.id.tv_sd_card_tip).getVisibility() == View.VISIBLE);
        // Extra run so any later reply has landed before FTP's tick is checked again.
        TestApp.run(500);
        assertEquals(View.GONE, page.findViewById(R.id.iv_ftp).getVisibility());
        // the camera reports SD state 2: the row is disabled with its tip
        assertEquals(page.getString(R.string.no_supported), text(page, R.id.tv_sd_card_tip));
        // The SD card row is disabled, so only FTP can be chosen.
        assertFalse(page.findViewById(R.id.rl_sd_card).isEnabled());

        int n = toasts();
        page.findViewById(R.id.rl_ftp).performClick();
        assertEquals(page.getString(R.string.s_set_all_read_suss), toastAfter(n));
        // The FTP choice still saves on this camera.
        assertEquals(2, recordPath());
    }

    // ---- the checks the pages make

    @Test
    public void comfortThresholdsOutOfRangeOrMinAboveMaxAreRefused() throws Exception {
        openAlarmSettings("Living Room");
        openPage(R.id.item_temperature_detection, () -> AppState.deviceConfigs.tempAlarmConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_common).performClick();
        AlarmComfortSetActivity page = started(AlarmComfortSetActivity.class);
        TempAlarmConfig before = temperature();
        String celsius = page.getString(R.string.temperature_detection_centigrade_verify);
        String fahrenheit = page.getString(R.string.temperature_detection_fahrenheit_verify);
        page.findViewById(R.id.temp_unit_centigrade).performClick();
        // Each pair is refused with the Celsius message: one with a negative lower limit, one with
        // an upper limit of 41, and one in order but only 4 apart; a non-number gets the
        // illegal-input message instead.
        String[][] cases = {{"-1", "30", celsius}, {"10", "41", celsius}, {"20", "24", celsius},
                {"x", "30", page.getString(R.string.temperature_detection_input_illegal)}};
        for (String[] c : cases) {
            int n = toasts();
            comfort(page, c[0], c[1]);
            // The pair is the assert message, so a failure names the case.
            assertEquals(c[0] + ".." + c[1], c[2], toastAfter(n));
        }
        page.findViewById(R.id.temp_unit_fahrenheit).performClick();
        // The Fahrenheit cases are refused with the Fahrenheit message.
        for (String[] c : new String[][] {{"31", "60"}, {"50", "105"}, {"60", "68"}}) {
            int n = toasts();
            comfort(page, c[0], c[1]);
            assertEquals(c[0] + ".." + c[1], fahrenheit, toastAfter(n));
        }
        TempAlarmConfig after = temperature();
        assertEquals(before.lowerLimit, after.lowerLimit);
        assertEquals(before.topLimit, after.topLimit);
        // Equal linkage also shows the unit bit did not change on the refused saves.
        assertEquals(before.linkage, after.linkage);

        page.findViewById(R.id.btn_navigate_left).performClick();
        back();
        openPage(R.id.item_humidity_detection, () -> AppState.deviceConfigs.humidityAlarmConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_common).performClick();
        page = started(AlarmComfortSetActivity.class);
        HumidityAlarmConfig h = humidity();
        // Humidity pairs refused: below 0, above 100, and an ordered pair only 4 apart.
        for (String[] c : new String[][] {{"-1", "50"}, {"30", "101"}, {"40", "44"}}) {
            int n = toasts();
            comfort(page, c[0], c[1]);
            assertEquals(c[0] + ".." + c[1], page.getString(R.string.humidity_detection_comfortable_verify), toastAfter(n));
        }
        // The refused saves leave both limits unchanged on the camera.
        assertEquals(h.lowerLimit, humidity().lowerLimit);
        assertEquals(h.topLimit, humidity().topLimit);
    }

    @Test
    public void scheduleEndingBeforeItStartsIsRefusedAndNoWeekdayClearsTheWeek() throws Exception {
        openAlarmSettings("Living Room");
        openPage(R.id.item_temperature_detection, () -> AppState.deviceConfigs.tempAlarmConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_schedule).performClick();
        AlertCycleActivity page = started(AlertCycleActivity.class);
        long[] before = temperature().schedule;

        // An end of 08:00 after a start of 18:00 is refused on save.
        pickTime(page, R.id.rl_alert_start, 18, 0);
        pickTime(page, R.id.rl_cycle_end, 8, 0);
        int n = toasts();
        page.findViewById(R.id.btn_navigate_right).performClick();
        assertEquals(page.getString(R.string.time_is_illegal), toastAfter(n));
        pickTime(page, R.id.rl_cycle_end, 18, 0); // same start and end
        n = toasts();
        page.findViewById(R.id.btn_navigate_right).performClick();
        assertEquals(page.getString(R.string.time_is_illegal), toastAfter(n));
        // Neither refused save reached the camera.
        assertArrayEquals(before, temperature().schedule);

        // the page has no check for "no weekday": with every day unticked the save clears the week
        pickTime(page, R.id.rl_cycle_end, 24, 0);
        // Unticks each ticked day; with end 24:00 after start 18:00 the time range passes, so this
        // save goes through.
        for (int p = 0; p < 7; p++) {
            if (dayChecked(page, p)) {
                weekdayRow(page, p).performClick();
            }
        }
        n = toasts();
        page.findViewById(R.id.btn_navigate_right).performClick();
        assertEquals(page.getString(R.string.s_set_all_read_suss), toastAfter(n));
        // Every slot is now 0.
        assertArrayEquals(new long[7], temperature().schedule);
    }

    @Test
    public void saveTheCameraRefusesRestoresTheShownValues() throws Exception {
        openAlarmSettings("Living Room");
        openPage(R.id.item_temperature_detection, () -> AppState.deviceConfigs.tempAlarmConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_common).performClick();
        AlarmComfortSetActivity comfortPage = started(AlarmComfortSetActivity.class);
        TempAlarmConfig before = temperature();
        // This left button belongs to the settings activity: it returns to the alarm page while
        // the comfort page stays built for a later save.
        settings.findViewById(R.id.btn_navigate_left).performClick();
        TestApp.run(50);
        openPage(R.id.item_io_detection, () -> AppState.deviceConfigs.ioAlarmConfig != null);
        switchOn(R.id.tb_detection_switch);
        settings.findViewById(R.id.alarm_set_option_common).performClick();
        TriggerIntervalActivity intervalPage = started(TriggerIntervalActivity.class);
        // The camera's interval before anything is refused.
        int interval = io().triggerInterval;

        // the camera drops the app's session: it refuses the next saves
        FosSdkJNI.Logout(AppState.currentDevice.getHandle(), 1500);

        comfortPage.findViewById(R.id.temp_unit_centigrade).performClick();
        int n = toasts();
        comfort(comfortPage, "12", "22");
        // With the session gone, the save ends in the failure toast.
        assertEquals(comfortPage.getString(R.string.s_set_all_read_fail), toastAfter(n));
        // The app's cache keeps the old values after the refusal, and so does the camera.
        assertEquals(before.lowerLimit, AppState.deviceConfigs.tempAlarmConfig.lowerLimit);
        assertEquals(before.topLimit, AppState.deviceConfigs.tempAlarmConfig.topLimit);
        assertEquals(before.linkage, AppState.deviceConfigs.tempAlarmConfig.linkage);
        assertEquals(before.lowerLimit, temperature().lowerLimit);

        // Picks 9 (14 s), or 10 (15 s) when 9 is stored.
        int pick = interval == 9 ? 10 : 9;
        n = toasts();
        intervalPage.findViewById(INTERVAL_BUTTONS[pick]).performClick();
        assertEquals(intervalPage.getString(R.string.s_set_all_read_fail), toastAfter(n));
        TestApp.run(300);
        // Exactly one toast more than before the pick: the page putting the old choice back sends
        // no second save.
        assertEquals(n + 1, toasts()); // putting the old choice back saves nothing
        // The radio group shows the camera's old interval again.
        assertTrue(((RadioButton) intervalPage.findViewById(INTERVAL_BUTTONS[interval])).isChecked());
        assertEquals(interval, AppState.deviceConfigs.ioAlarmConfig.triggerInterval);
        assertEquals(interval, io().triggerInterval);
    }

    @Test
    public void switchTapAfterTheCameraDroppedTheSessionLogsInFirstAndAWrongPasswordRollsBack() throws Exception {
        openAlarmSettings("Living Room");
        openPage(R.id.item_temperature_detection, () -> AppState.deviceConfigs.tempAlarmConfig != null);
        // The value the switch should hold after the first, successful tap.
        boolean on = !checked(R.id.tb_detection_switch);

        FosSdkJNI.Logout(AppState.currentDevice.getHandle(), 1500);
        tap(R.id.tb_detection_switch);
        // A result of 2 after the tap shows the app logged in again before it saved.
        assertEquals(2, FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), new Integer(0)));
        assertEquals(on ? 1 : 0, temperature().isEnable);
        assertEquals(on, checked(R.id.tb_detection_switch));

        String password = TestApp.password("Living Room");
        int own = camera();
        // The password is changed over the test's own session so the app's next login fails.
        assertEquals(0, FosSdkJNI.ChangePassword(own, 1500, "admin", password, "changed1"));
        // The finally block restores the password even if an assert fails, since every later
        // camera() call logs in with the test password.
        try {
            FosSdkJNI.Logout(AppState.currentDevice.getHandle(), 1500);
            settings.findViewById(R.id.tb_detection_switch).performClick();
            // Waits for the loading dialog's title to become the wrong user or password string.
            until(() -> settings.getString(R.string.s_err_userorpwd).equals(dialogText()));
            // The switch rolls back to the value from the first tap.
            assertEquals(on, checked(R.id.tb_detection_switch));
        } finally {
            assertEquals(0, FosSdkJNI.ChangePassword(own, 1500, "admin", "changed1", password));
        }
        // The camera still holds the value saved by the first tap.
        assertEquals(on ? 1 : 0, temperature().isEnable);
    }
}
