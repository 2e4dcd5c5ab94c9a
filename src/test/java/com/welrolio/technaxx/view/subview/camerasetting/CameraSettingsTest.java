/*
 * Runs the app's camera-settings screens end to end under Robolectric, against simulated cameras
 * reached through the camera SDK and a test server. Each test reaches the settings the way a user
 * does. setUp reports Wi-Fi, tapPlay taps a card's play button on the main list, viaLiveView
 * builds the live view and presses its settings button, and open waits until the settings activity
 * has loaded. Tests then drive rows and switches on the activity held in settings and check each
 * result twice: in the views, and by reading the camera back over a separate SDK session.
 * AppState.currentDevice is the device object that both the app and the tests read and change.
 */
package com.welrolio.technaxx.view.subview.camerasetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fos.sdk.DevSystemTime;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.OSDSetting;
import com.fos.sdk.ScheduleInfraledConfig;
import com.fos.sdk.WifiConfig;
import com.welrolio.cloudstub.CloudServer;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.TestApp;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.pickview.WheelView;
import com.welrolio.technaxx.view.MainActivity;
import com.welrolio.technaxx.view.subview.MyCameraDetailActivity;
import com.welrolio.technaxx.view.subview.MyCameraDetailFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** The camera settings (MyCameraDetailFragmentActivity, CameraSettingFragment and its pages). */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    /**
     * Camera names as saved in the app; basicInfoShowsTheCameraWithoutASaveButton expects GARDEN
     * in the name field, and TestApp.camera and TestApp.password are keyed by them.
     */
    private static final String LIVING = "Living Room", NURSERY = "Nursery", GARDEN = "Garden";
    /**
     * Upper bound passed to every TestApp.waitFor, both directly and through until.
     */
    private static final long WAIT = 15000;

    /**
     * Set by open and read by click, toggle, text and current, so those helpers only work after
     * open has run in the current test.
     */
    private MyCameraDetailFragmentActivity settings;

    /**
     * Runs before each test, so each test starts with the server up, Wi-Fi reported as connected
     * and external storage mounted.
     */
    @Before
    public void setUp() {
        TestApp.startServer();
        // The phone is on Wi-Fi: the card's play button refuses other networks (wifi_only).
        ConnectivityManager cm = (ConnectivityManager) TestApp.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected network of type TYPE_WIFI as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cancels any toast still held by the app's toast helper, the same call
        // changeCredentialsStopsAtTheEmptiedNamePattern makes between its two toast checks.
        ToastUtil.cancelToast();
        // Reports external storage as mounted, so app code that checks the storage state goes on.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** The simulated cameras live for the whole JVM: what a test changed on them goes back to the settings file's state. */
    @After
    public void restoreCameras() throws Exception {
        // Only LIVING and GARDEN are put back here; the nursery test undoes its password change in
        // its own finally block.
        for (String name : new String[] {LIVING, GARDEN}) {
            final String cam = name;
            // A camera rebooting after an online upgrade is back after a few seconds.
            assertTrue(TestApp.waitFor(WAIT, () -> {
                int h = FosSdkJNI.Create2("", "", TestApp.camera(cam).getUid(), "admin", TestApp.password(cam), 0, 0, 0, 0, "", 0, 0);
                // A Login result of 0 counts as logged in, the same value that session asserts.
                boolean in = FosSdkJNI.Login(h, new Integer(0), 3000) == 0;
                FosSdkJNI.Release(h);
                return in;
            }));
            // session asserts a successful login, so it is only called once the wait above has
            // shown that the camera accepts logins again.
            int h = session(name);
            // Night light, LED, HDR and infrared mode go back to 0. The switch tests rely on this:
            // ledSwitchSetsTheCamera expects 1 after one click, and
            // switchWhoseSetFailsGoesBackWithTheFailureText expects 0 to remain after a failed
            // set.
            FosSdkJNI.SetNightLightState(h, 1500, 0);
            FosSdkJNI.SetLedEnableState(h, 1500, 0);
            FosSdkJNI.SetHDRMode(h, 1500, 0);
            FosSdkJNI.SetInfraLedConfig(h, 1500, 0);
            // The first infrared schedule slot goes back to 19:00 to 7:00, with slots two and
            // three zeroed; nightVision overwrites it with 19:00 to 23:00 before its own tests.
            ScheduleInfraledConfig ir = new ScheduleInfraledConfig();
            ir.startHour = new int[] {19, 0, 0};
            ir.startMin = new int[] {0, 0, 0};
            ir.endHour = new int[] {7, 0, 0};
            ir.endMin = new int[] {0, 0, 0};
            FosSdkJNI.SetScheduleInfraLedConfig(h, 1500, ir);
            // Time stamp and device name are both switched on again, the state that
            // osdSwitchesReadAndSetTheCamera starts from.
            OSDSetting osd = new OSDSetting();
            osd.isEnableTimeStamp = 1;
            osd.isEnableDevName = 1;
            FosSdkJNI.SetOSDSetting(h, osd, 1500);
            // Releases only this loop's handle; the handle in AppState.currentDevice is not
            // touched.
            FosSdkJNI.Release(h);
        }
    }

    // ---------------------------------------------------------------- the way to the settings

    /** MainActivity with the saved cameras; a tap on the card's play button (which sets AppState.currentDevice). */
    private Intent tapPlay(String name) throws Exception {
        // Cameras are saved only when the database is empty, so a camera a test inserted
        // beforehand, such as the nursery, keeps its row and the named camera is not added as
        // well.
        if (new CameraDatabaseHelper(TestApp.context()).queryCameras("").length == 0) {
            TestApp.saveCameras(name);
        }
        // The play button is looked up by polling because the cards may appear only after
        // MainActivity has finished starting.
        final ActivityController<MainActivity> main = TestApp.startToMain();
        assertTrue(TestApp.waitFor(WAIT, () -> TestApp.playButton(main.get().getWindow().getDecorView(), name) != null));
        // The click starts MyCameraDetailActivity, whose intent next then takes from the shadow's
        // queue of started activities.
        TestApp.playButton(main.get().getWindow().getDecorView(), name).performClick();
        Intent live = next(MyCameraDetailActivity.class);
        assertNotNull("the card starts the live view", live);
        return live;
    }

    /**
     * Kept so that a test can compare the live view's night-light state with the one the settings
     * page received.
     */
    private MyCameraDetailActivity liveView;

    /**
     * The way of the app: the card's play button, the live view (its login and its reading of the
     * camera's HDR event), then the live view's settings button. With dropSession the camera has
     * ended the live view's session before the tap, so the settings page has to log in itself.
     */
    private MyCameraDetailFragmentActivity viaLiveView(String name, boolean dropSession) throws Exception {
        Intent live = tapPlay(name);
        // setup() takes the live view through create, start and resume, so its login starts here.
        ActivityController<MyCameraDetailActivity> controller = Robolectric.buildActivity(MyCameraDetailActivity.class, live).setup();
        final MyCameraDetailActivity view = controller.get();
        liveView = view;
        // HDR support stays at -1 until the live view has logged in and handled the camera's HDR
        // event; 0 or 1 both count as ready.
        assertTrue("live view logged in", TestApp.waitFor(WAIT, () -> AppState.currentDevice.getHdrSupport() != -1));
        if (dropSession) {
            // Ends the session behind the shared handle, so the settings page has to open its own.
            FosSdkJNI.Logout(AppState.currentDevice.getHandle(), 1500);
        }
        // On the live view, the right navigation button is the settings button.
        view.findViewById(R.id.btn_navigate_right).performClick();
        controller.pause().stop(); // covered by the settings, as on the phone
        Intent intent = next(MyCameraDetailFragmentActivity.class);
        assertNotNull("the settings button starts the settings", intent);
        // open builds the settings activity from the intent and waits until it is fully loaded.
        return open(intent);
    }

    /**
     * The short form keeps the live view's session alive.
     */
    private MyCameraDetailFragmentActivity viaLiveView(String name) throws Exception {
        return viaLiveView(name, false);
    }

    private MyCameraDetailFragmentActivity open(Intent intent) throws Exception {
        // settings is assigned before the wait, so helpers and the wait condition can already read
        // views from the new activity.
        settings = Robolectric.buildActivity(MyCameraDetailFragmentActivity.class, intent).setup().get();
        // Ready: the camera's HDR event handled (index 0/1), device info read, no progress dialog.
        boolean ok = TestApp.waitFor(WAIT, () -> AppState.currentDevice.getHdrSupport() != -1
                && AppState.currentDevice.getInfo() != null && shownDialogs().isEmpty()
                && FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), new Integer(0)) == 2);
        // The failure message carries the HDR index and the texts of any open dialogs, so a
        // timeout shows which condition never held.
        assertTrue("settings page loaded: HDR index " + AppState.currentDevice.getHdrSupport() + ", dialogs " + shownDialogs(), ok);
        return settings;
    }

    /**
     * Clicks only views of the settings activity; views in dialogs and popups are clicked through
     * the dialog or popup instead.
     */
    private void click(int id) {
        settings.findViewById(id).performClick();
    }

    /** Opens a settings row and waits for its page in the activity's container. */
    private <T extends Fragment> T page(int row, final Class<T> cls) throws Exception {
        // The row click replaces the fragment in the container; the wait covers a transaction that
        // is not committed at once.
        click(row);
        // The simple class name is the failure message, so a timeout names the page that never
        // appeared.
        assertTrue(cls.getSimpleName(), TestApp.waitFor(WAIT, () -> cls.isInstance(current())));
        return cls.cast(current());
    }

    /**
     * The fragment currently in the activity's container; the back-navigation tests wait for this
     * to be CameraSettingFragment again.
     */
    private Fragment current() {
        return settings.getSupportFragmentManager().findFragmentById(R.id.ll_mycameradetailfragmentactivity);
    }

    /**
     * Casts without checking, so an id that belongs to any other kind of view throws
     * ClassCastException.
     */
    private ToggleButton toggle(int id) {
        return (ToggleButton) settings.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Reads a string resource from the app context, so assertions compare against the text the app
     * itself shows.
     */
    private static String str(int id) {
        return TestApp.context().getString(id);
    }

    /**
     * Waits with the shared WAIT bound; returns false on timeout rather than throwing, so every
     * caller wraps it in assertTrue.
     */
    private static boolean until(Callable<Boolean> c) throws Exception {
        return TestApp.waitFor(WAIT, c);
    }

    // ---------------------------------------------------------------- the stand-in camera, read back

    /** A session of our own on the simulated camera, as another client would have. */
    private static int session(String name) {
        // The handle is built from the stored device config: IP, UID, login name and password,
        // HTTP and media ports, and MAC.
        DeviceConfig c = TestApp.camera(name);
        int h = FosSdkJNI.Create2(c.getIp(), "", c.getUid(), c.getLoginName(), c.getLoginPwd(), c.getHttpPort(),
                c.getMediaPort(), 0, 0, c.getMac(), 0, 0);
        // Fails the test at once if the camera refuses the stored credentials;
        // changeCredentialsStopsAtTheEmptiedNamePattern relies on this to prove the old login
        // still works.
        assertEquals(0, FosSdkJNI.Login(h, new Integer(0), 3000));
        return h;
    }

    /**
     * Reads one camera value by key: "led", "night" or "hdr"; any other key, for example "ir",
     * falls through to the infrared config.
     */
    private static int camInt(String name, String what) {
        int h = session(name);
        try {
            // The getters take this Integer as their out-parameter, and -1 is the value it starts
            // with.
            Integer v = new Integer(-1);
            if (what.equals("led")) {
                FosSdkJNI.GetLedEnableState(h, 1500, v);
            } else if (what.equals("night")) {
                FosSdkJNI.GetNightLightState(h, 1500, v);
            } else if (what.equals("hdr")) {
                FosSdkJNI.GetHDRMode(h, 1500, v);
            } else {
                FosSdkJNI.GetInfraLedConfig(h, 1500, v);
            }
            return v.intValue();
        } finally {
            // The handle is released in finally, so a getter that throws still frees it.
            FosSdkJNI.Release(h);
        }
    }

    /**
     * Uses the same key dispatch as camInt; nightVision calls it with "ir" and 2.
     */
    private static void camSet(String name, String what, int value) {
        int h = session(name);
        if (what.equals("led")) {
            FosSdkJNI.SetLedEnableState(h, 1500, value);
        } else if (what.equals("night")) {
            FosSdkJNI.SetNightLightState(h, 1500, value);
        } else if (what.equals("hdr")) {
            FosSdkJNI.SetHDRMode(h, 1500, value);
        } else {
            FosSdkJNI.SetInfraLedConfig(h, 1500, value);
        }
        FosSdkJNI.Release(h);
    }

    // ---------------------------------------------------------------- views, dialogs, toasts

    /** The next activity the app started (activities, the application context with NEW_TASK). */
    private static Intent next(Class<?> cls) {
        // Each call to getNextStartedActivity removes one intent from the queue, so intents for
        // other classes ahead of the match are dropped for good. On an empty queue it returns null
        // without waiting, which is why the delete tests poll it through until.
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without a component are skipped rather than compared.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Only dialogs that are still showing; open and the switch tests wait for this to be empty,
     * meaning no progress dialog is left.
     */
    private static String shownDialogs() {
        return dialogs(true);
    }

    /** The texts of the dialogs shown so far, those still showing or all. */
    private static String dialogs(boolean showing) {
        StringBuilder out = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // With showing false, dismissed dialogs count as well, which covers a result dialog
            // that closes before a poll sees it.
            if (d.isShowing() || !showing) {
                // Each dialog's texts end with '|', so two dialogs with texts A and B give "A|B|".
                out.append(TestApp.texts(d.getWindow().getDecorView())).append('|');
            }
        }
        return out.toString();
    }

    private static String toast() {
        // Without a toast this returns "", so contains checks yield false instead of throwing.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return "";
        }
        // Appends the texts of a custom toast view, because a toast built on its own view carries
        // its text there.
        return ShadowToast.getTextOfLatestToast() + (t.getView() == null ? "" : TestApp.texts(t.getView()));
    }

    // ---------------------------------------------------------------- the settings page

    @Test
    public void settingsFromLiveViewUseItsHandleAndShowTheRowsTheCameraAllows() throws Exception {
        viaLiveView(LIVING);
        String page = TestApp.texts(settings);
        // The page text is the failure message, so a wrong screen shows what it did contain.
        assertTrue(page, page.contains(str(R.string.camera_setting)));
        // Wi-Fi camera; large sub-type: night light and LED; HDR support from the camera's event 39.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.item_wifi_setting).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_nightlight).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_led).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_hdr).getVisibility());
        // For this camera the HDR event gives index 1, which makes the HDR row visible.
        assertEquals(1, AppState.currentDevice.getHdrSupport());
        // The same version string that the firmware page later shows as the current version.
        assertEquals("2.81.2.27", AppState.currentDevice.getInfo().firmwareVer);
        // The night-light state comes along from the live view; the LED one is put under the key
        // "" (MyCameraDetailFragmentActivity, an emptied literal left as written), so it is lost.
        assertEquals(liveView.nightLightState, settings.nightLightState);
        assertEquals(-1, settings.ledState);
        assertFalse(toggle(R.id.tb_led).isChecked());
    }

    @Test
    public void settingsLogInThemselvesAndHideWhatTheCameraLacks() throws Exception {
        // With dropSession set, the page must log in on its own before it can show anything.
        viaLiveView(GARDEN, true);
        // Logged in by the page (LoginThread), no HDR (empty event 39), no light sub-type.
        assertTrue(AppState.currentDevice.getHandle() > 0);
        // Index 0 means no HDR support, so the HDR row is hidden.
        assertEquals(0, AppState.currentDevice.getHdrSupport());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_hdr).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_nightlight).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_led).getVisibility());
        // The product name proves that the page's own login read the device info.
        assertEquals("TX-OUT720", AppState.currentDevice.getInfo().productName);
    }

    // ---------------------------------------------------------------- switches

    @Test
    public void nightLightSwitchSetsTheCamera() throws Exception {
        viaLiveView(LIVING);
        // The click sends the new state to the camera; the wait below lasts until the page holds 1
        // and no progress dialog remains.
        toggle(R.id.tb_nightlight).performClick();
        assertTrue(until(() -> settings.nightLightState == 1 && shownDialogs().isEmpty()));
        // Read back over a separate session, so the value is known to have reached the camera and
        // not just the view.
        assertEquals(1, camInt(LIVING, "night"));
        assertTrue(toggle(R.id.tb_nightlight).isChecked());
    }

    @Test
    public void ledSwitchSetsTheCamera() throws Exception {
        viaLiveView(LIVING);
        toggle(R.id.tb_led).performClick();
        // Waits for the page's LED state to reach 1 with no progress dialog left.
        assertTrue(until(() -> settings.ledState == 1 && shownDialogs().isEmpty()));
        assertEquals(1, camInt(LIVING, "led"));
    }

    @Test
    public void switchWhoseSetFailsGoesBackWithTheFailureText() throws Exception {
        viaLiveView(LIVING);
        // The camera drops the session between the page's check and the SetLedEnableState call.
        synchronized (FosSdkJNI.class) {
            toggle(R.id.tb_led).performClick();
            FosSdkJNI.Logout(AppState.currentDevice.getHandle(), 1500);
        }
        // a late HDR event (39) may close the result dialog again, as it closes any progress
        assertTrue(until(() -> dialogs(false).contains(str(R.string.open_led_fail))));
        // After the failure the switch is unchecked again, and the camera still holds the 0 that
        // restoreCameras set.
        assertFalse(toggle(R.id.tb_led).isChecked());
        assertEquals(0, camInt(LIVING, "led"));
    }

    @Test
    public void switchWithRefusedLoginGoesBackWithTheFailureText() throws Exception {
        viaLiveView(LIVING);
        // The camera's session ends and the stored password no longer fits: the re-login is refused.
        FosSdkJNI.Logout(AppState.currentDevice.getHandle(), 1500);
        AppState.currentDevice.setLoginPwd("wrong");
        toggle(R.id.tb_nightlight).performClick();
        // The shown dialogs are the failure message, so a timeout shows which text appeared
        // instead.
        assertTrue(shownDialogs(), until(() -> shownDialogs().contains(str(R.string.open_nightlight_fail))));
        assertFalse(toggle(R.id.tb_nightlight).isChecked());
        assertEquals(0, camInt(LIVING, "night"));
    }

    @Test
    public void hdrSwitchSetsTheCamera() throws Exception {
        viaLiveView(LIVING);
        // The HDR switch is waited for until it is enabled, and it starts unchecked because
        // restoreCameras set HDR to 0.
        assertTrue(until(() -> toggle(R.id.tb_hdr).isEnabled()));
        assertFalse(toggle(R.id.tb_hdr).isChecked());
        toggle(R.id.tb_hdr).performClick();
        // The wait lasts until the device reports busy and no dialog is showing.
        assertTrue(until(() -> AppState.currentDevice.isBusy() && shownDialogs().isEmpty()));
        assertEquals(1, camInt(LIVING, "hdr"));
        assertTrue(toggle(R.id.tb_hdr).isChecked());
    }

    // ---------------------------------------------------------------- delete

    @Test
    public void deleteCameraWithItsPicturesRemovesRowFilesAndListEntry() throws Exception {
        viaLiveView(GARDEN);
        DeviceConfig cam = AppState.currentDevice;
        // Picture and video folders are named by the camera's MAC under the app root.
        File pictures = new File(AppState.appRootDir + "Image" + File.separator + cam.getMac());
        File videos = new File(AppState.appRootDir + "Video" + File.separator + cam.getMac());
        // Both folders must be created by this test; && skips the video folder if the picture
        // folder fails.
        assertTrue(pictures.mkdirs() && videos.mkdirs());
        // A file inside the picture folder makes the removal work on a folder that is not empty.
        new FileOutputStream(new File(pictures, "a.jpg")).close();
        click(R.id.rl_del_camera);
        // The latest dialog is the delete confirmation opened by the row click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox withFiles = (CheckBox) dialog.findViewById(R.id.checkBox_delete_file);
        withFiles.setChecked(true);
        dialog.findViewById(R.id.bt_delete_ok).performClick();
        // The return to MainActivity marks the end of the deletion.
        assertTrue(until(() -> next(MainActivity.class) != null));
        assertFalse(pictures.exists());
        assertFalse(videos.exists());
        // The database is empty because this camera was the only one saved.
        assertTrue(new CameraDatabaseHelper(TestApp.context()).queryCameras("").length == 0);
        assertFalse(AppState.deviceList.contains(cam));
        // The preference records that the files were deleted along with the camera.
        assertTrue(TestApp.context().getSharedPreferences("welrolio", 0).getBoolean("del_his_file", false));
    }

    @Test
    public void deleteCameraWithoutItsPicturesKeepsThem() throws Exception {
        viaLiveView(GARDEN);
        File pictures = new File(AppState.appRootDir + "Image" + File.separator + AppState.currentDevice.getMac());
        pictures.mkdirs();
        click(R.id.rl_del_camera);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBox_delete_file)).setChecked(false);
        dialog.findViewById(R.id.bt_delete_ok).performClick();
        assertTrue(until(() -> next(MainActivity.class) != null));
        assertTrue(pictures.exists());
        assertTrue(new CameraDatabaseHelper(TestApp.context()).queryCameras("").length == 0);
    }

    // ---------------------------------------------------------------- pages

    @Test
    public void basicInfoShowsTheCameraWithoutASaveButton() throws Exception {
        viaLiveView(GARDEN);
        page(R.id.item_basic_info, BaseInfoFragment.class);
        // The name, user and connection fields are filled from the stored camera.
        assertEquals(GARDEN, ((EditText) settings.findViewById(R.id.et_camera_name)).getText().toString());
        assertEquals("admin", ((EditText) settings.findViewById(R.id.et_ipc_username)).getText().toString());
        assertEquals("127.0.0.13", ((EditText) settings.findViewById(R.id.et_conn_info)).getText().toString());
        // The save button is hidden on this read-only page.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_navigate_rightok).getVisibility());
        // The left navigation button returns to the list of settings rows.
        click(R.id.btn_navigate_left);
        assertTrue(until(() -> current() instanceof CameraSettingFragment));
    }

    @Test
    public void deviceInfoShowsModelAndMac() throws Exception {
        viaLiveView(LIVING);
        page(R.id.item_device_info, CameraInfoFragment.class);
        // Model and MAC come from the device info read at login.
        assertEquals("TX-PT1080", text(R.id.tv_device_model));
        assertEquals("02AB12C3D401", text(R.id.tv_mac_address));
    }

    @Test
    public void videoQualityPageOpensAndGoesBack() throws Exception {
        viaLiveView(GARDEN);
        page(R.id.item_video_quality, VideoQualityFragment.class);
        // The title shows that the quality page, and not the list, is now displayed.
        assertEquals(str(R.string.video_quality), text(R.id.navigate_title));
        // Its OK button is shown, but the page has no action for it (as the code has it).
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_navigate_rightok).getVisibility());
        click(R.id.btn_navigate_left);
        assertTrue(until(() -> current() instanceof CameraSettingFragment));
    }

    // ---------------------------------------------------------------- time

    @Test
    public void timePageReadsTheCameraTimeAndSyncsItFromThePhone() throws Exception {
        // the phone is in Tokyo (UTC+9, no daylight saving)
        java.util.TimeZone phoneZone = java.util.TimeZone.getDefault();
        // A fixed zone with no daylight saving makes the expected shown time independent of the
        // machine's own zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            timePageInThePhonesZone();
        } finally {
            // Restored in finally, so the other tests run in the JVM's usual zone.
            java.util.TimeZone.setDefault(phoneZone);
        }
    }

    private void timePageInThePhonesZone() throws Exception {
        // A separate session reads the camera's time and sets only the date to 3 February 2001,
        // keeping the clock time.
        int h = session(GARDEN);
        DevSystemTime old = new DevSystemTime();
        FosSdkJNI.GetSystemTime(h, 1500, old);
        old.year = 2001;
        old.mon = 2;
        old.day = 3;
        FosSdkJNI.SetSystemTime(h, 1500, old);
        viaLiveView(GARDEN);
        page(R.id.item_time_setting, TimeSettingFragment.class);
        // The camera's date is shown as day.month.year, so day 3, mon 2 and year 2001 appear as
        // "3.2.2001".
        assertTrue(until(() -> text(R.id.tv_cam_time).contains("3.2.2001")));
        // Sends the phone's time to the camera; the success toast marks that the sync is done.
        click(R.id.btn_sync_time);
        assertTrue(until(() -> toast().contains(str(R.string.fs_sync_time_to_cam_succ))));
        DevSystemTime now = new DevSystemTime();
        FosSdkJNI.GetSystemTime(h, 1500, now);
        FosSdkJNI.Release(h);
        // After the sync the camera's year matches the phone's current year, in place of 2001.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), now.year);
        assertTrue(text(R.id.tv_cam_time), text(R.id.tv_cam_time).contains(String.valueOf(now.year)));
        // opened again, the page shows the camera's time in its zone, the phone's
        click(R.id.btn_navigate_left);
        assertTrue(until(() -> current() instanceof CameraSettingFragment));
        page(R.id.item_time_setting, TimeSettingFragment.class);
        // Groups 1 to 6 are day, month, year, hour, minute and second; "3.2.2001 10:04:05" gives
        // 3, 2, 2001, 10, 4 and 5.
        final java.util.regex.Pattern shown = java.util.regex.Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\s+(\\d+):(\\d+):(\\d+)");
        assertTrue(until(() -> shown.matcher(text(R.id.tv_cam_time)).find()));
        java.util.regex.Matcher m = shown.matcher(text(R.id.tv_cam_time));
        assertTrue(m.find());
        Calendar camera = Calendar.getInstance();
        // Calendar months count from 0, hence the -1; the calendar uses the default zone, which is
        // the phone's zone set above.
        camera.set(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(1)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));
        // The shown time must be within 120000 ms, two minutes, of now in the phone's zone; a time
        // shown in any other zone, nine hours off for example, fails here.
        assertTrue(text(R.id.tv_cam_time), Math.abs(camera.getTimeInMillis() - System.currentTimeMillis()) < 120000);
    }

    // ---------------------------------------------------------------- firmware

    @Test
    public void firmwarePageFindsANewerVersionAndUpgradesOnline() throws Exception {
        viaLiveView(LIVING);
        page(R.id.item_firmware, FirmwareUpgradeFragment.class);
        // The upgrade button appears only once a newer version has been found and the page's
        // progress dialog has closed.
        assertTrue(until(() -> settings.findViewById(R.id.btn_upgrade).getVisibility() == View.VISIBLE
                && shownDialogs().isEmpty()));
        assertTrue(text(R.id.tv_current_version).contains("2.81.2.27"));
        // The recorded cloud requests show that the page asked for the latest firmware.
        assertTrue(CloudServer.getRequests().toString().contains("firmware.latest"));
        click(R.id.btn_upgrade);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The positive button of the confirmation starts the online upgrade.
        confirm.findViewById(R.id.positiveButton).performClick();
        // The camera reports checking, downloading n %, rebooting through event 29.
        assertTrue(until(() -> text(R.id.tv_tip).equals(str(R.string.s_firmware_downloading))));
        assertTrue(until(() -> text(R.id.tv_tip).equals(str(R.string.s_firmware_rebooting))));
        // The upgrade button stays disabled while the camera reboots.
        assertFalse(settings.findViewById(R.id.btn_upgrade).isEnabled());
    }

    @Test
    public void firmwarePageWithNoNewerVersionEndsItsWait() throws Exception {
        // The nursery camera, its empty password changed at an earlier visit (the live view asks for that).
        DeviceConfig nursery = TestApp.camera(NURSERY);
        // The session logs in with the stored config, which still has the old password.
        int h = session(NURSERY);
        // ChangePassword must return 0, otherwise the new password is never set.
        assertEquals(0, FosSdkJNI.ChangePassword(h, 1500, "admin", "", "Nursery#21"));
        try {
            // The stored config and a new database row carry the new password, so the app logs in
            // with it and tapPlay leaves the saved cameras as they are.
            nursery.setLoginPwd("Nursery#21");
            new CameraDatabaseHelper(TestApp.context()).insertCamera(nursery);
            noNewerFirmware();
        } finally {
            // The old password is restored in finally over the same session, so later tests log in
            // as before.
            FosSdkJNI.ChangePassword(h, 1500, "admin", "Nursery#21", "");
            FosSdkJNI.Release(h);
        }
    }

    private void noNewerFirmware() throws Exception {
        viaLiveView(NURSERY);
        page(R.id.item_firmware, FirmwareUpgradeFragment.class);
        // The cloud's list is empty (1722): the page ends its wait with its own message.
        assertTrue(until(() -> shownDialogs().contains(str(R.string.s_firmware_latest_version))));
        // With no newer version found, the upgrade button stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_upgrade).getVisibility());
    }

    // ---------------------------------------------------------------- OSD

    @Test
    public void osdSwitchesReadAndSetTheCamera() throws Exception {
        // This session stays open for the whole test and is used to read the camera back.
        int h = session(LIVING);
        OSDSetting osd = new OSDSetting();
        osd.isEnableTimeStamp = 1;
        osd.isEnableDevName = 1;
        FosSdkJNI.SetOSDSetting(h, osd, 1500);
        viaLiveView(LIVING);
        page(R.id.item_osd, OsdSettingFragment.class);
        // The page shows the camera's OSD settings by checking both switches once loading is done.
        assertTrue(until(() -> toggle(R.id.tb_time).isChecked() && toggle(R.id.tb_device_name).isChecked()
                && shownDialogs().isEmpty()));
        // The temperature and humidity row is shown for this camera.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_tempe_humi).getVisibility());
        toggle(R.id.tb_time).performClick();
        // Polls the camera until the time stamp is off while the device name is still on, so the
        // click changed only that one field.
        assertTrue(until(() -> {
            OSDSetting now = new OSDSetting();
            FosSdkJNI.GetOSDSetting(h, 1500, now);
            return now.isEnableTimeStamp == 0 && now.isEnableDevName == 1;
        }));
        assertTrue(until(() -> shownDialogs().isEmpty()));
        FosSdkJNI.Release(h);
    }

    // ---------------------------------------------------------------- user name and password

    @Test
    public void changeCredentialsStopsAtTheEmptiedNamePattern() throws Exception {
        viaLiveView(GARDEN);
        // The old name field shows the camera's current user name.
        page(R.id.item_modify_name_pass, ModifyCameraNameFragment.class);
        assertEquals("admin", ((EditText) settings.findViewById(R.id.et_old_camera_name)).getText().toString());
        ((EditText) settings.findViewById(R.id.et_new_camera_name)).setText("");
        // An empty new name is refused with a toast asking for a user name.
        click(R.id.btn_navigate_right_modifyok);
        assertTrue(toast(), toast().contains(str(R.string.s_input_camera_username)));
        // Cancelled so that the next check sees only the toast from the second attempt.
        ToastUtil.cancelToast();
        ((EditText) settings.findViewById(R.id.et_new_camera_name)).setText("keeper");
        ((EditText) settings.findViewById(R.id.et_new_camera_password)).setText("Garden#2024x");
        ((EditText) settings.findViewById(R.id.et_retype_new_camera_password)).setText("Garden#2024x");
        click(R.id.btn_navigate_right_modifyok);
        // username.matches("") (an emptied literal) refuses every name: nothing reaches the camera.
        assertTrue(toast(), toast().contains(str(R.string.s_user_name_err)));
        // The stored login name is still admin.
        assertEquals("admin", new CameraDatabaseHelper(TestApp.context()).queryCameras("")[0].getLoginName());
        // session asserts that the camera still accepts its old user and password, then the handle
        // is released.
        FosSdkJNI.Release(session(GARDEN)); // the camera still takes its old user and password
    }

    // ---------------------------------------------------------------- night vision

    private NightVisionSettingFragment nightVision(String name) throws Exception {
        // Infrared mode 2 is the value this page shows with its switch checked, as the wait below
        // requires.
        camSet(name, "ir", 2);
        int h = session(name);
        // The first slot is set to 19:00 to 23:00 and the other two to zero.
        ScheduleInfraledConfig c = new ScheduleInfraledConfig();
        c.startHour = new int[] {19, 0, 0};
        c.startMin = new int[] {0, 0, 0};
        c.endHour = new int[] {23, 0, 0};
        c.endMin = new int[] {0, 0, 0};
        FosSdkJNI.SetScheduleInfraLedConfig(h, 1500, c);
        FosSdkJNI.Release(h);
        viaLiveView(name);
        // The night-vision row has the id tv_night_version.
        NightVisionSettingFragment page = page(R.id.tv_night_version, NightVisionSettingFragment.class);
        // The page is ready when the switch is checked, no dialog is showing and slot one shows
        // the 19:00 start.
        assertTrue(until(() -> toggle(R.id.night_vision_switch).isChecked() && shownDialogs().isEmpty()
                && text(R.id.night_vision_start_time_1).equals("19:00")));
        return page;
    }

    /**
     * The slot click opens the time popup, the wheels select hour and minute, and OK applies them;
     * for example hour 20 and minute 30 make the slot show "20:30".
     */
    private void pick(NightVisionSettingFragment page, int slot, int hour, int minute) {
        click(slot);
        ((WheelView) page.popupView.findViewById(R.id.wv_hour)).setCurrentItem(hour);
        ((WheelView) page.popupView.findViewById(R.id.wv_mins)).setCurrentItem(minute);
        page.popupView.findViewById(R.id.btn_plan_day_ok).performClick();
    }

    /**
     * Reads only the first slot, as {startHour, startMin, endHour, endMin}.
     */
    private static int[] schedule(String name) {
        int h = session(name);
        ScheduleInfraledConfig c = new ScheduleInfraledConfig();
        FosSdkJNI.GetScheduleInfraLedConfig(h, 1500, c);
        FosSdkJNI.Release(h);
        return new int[] {c.startHour[0], c.startMin[0], c.endHour[0], c.endMin[0]};
    }

    @Test
    public void nightVisionScheduleRangePickedOnWheelsIsSaved() throws Exception {
        NightVisionSettingFragment page = nightVision(LIVING);
        pick(page, R.id.night_vision_start_1, 20, 30);
        assertEquals("20:30", text(R.id.night_vision_start_time_1));
        click(R.id.rl_night_vision_set_save);
        assertTrue(until(() -> toast().contains(str(R.string.s_set_all_read_suss))));
        // Start 20:30 and the untouched end 23:00 give [20, 30, 23, 0].
        assertEquals("[20, 30, 23, 0]", Arrays.toString(schedule(LIVING)));
    }

    @Test
    public void nightVisionSaveAfterALoginGoesOnWithTheSave() throws Exception {
        NightVisionSettingFragment page = nightVision(GARDEN);
        // The session ends before the save, so the save has to log in first and then continue.
        FosSdkJNI.Logout(AppState.currentDevice.getHandle(), 1500);
        pick(page, R.id.night_vision_end_1, 24, 0);
        click(R.id.rl_night_vision_set_save);
        assertTrue(until(() -> toast().contains(str(R.string.s_set_all_read_suss))));
        // End 24:00 with the start kept at 19:00 gives [19, 0, 24, 0].
        assertEquals("[19, 0, 24, 0]", Arrays.toString(schedule(GARDEN)));
    }

    @Test
    public void nightVisionRejectsARangeThatEndsBeforeItStarts() throws Exception {
        NightVisionSettingFragment page = nightVision(GARDEN);
        // A start of 23:30 lies after the end of 23:00, so the save is refused.
        pick(page, R.id.night_vision_start_1, 23, 30);
        click(R.id.rl_night_vision_set_save);
        assertTrue(toast(), toast().contains(str(R.string.night_vision_setting_time_validate_1)));
        // The camera keeps the schedule that nightVision set.
        assertEquals("[19, 0, 23, 0]", Arrays.toString(schedule(GARDEN)));
    }

    @Test
    public void nightVisionSwitchSetsTheMode() throws Exception {
        nightVision(GARDEN);
        // Switching off sets infrared mode 0 and hides the schedule.
        toggle(R.id.night_vision_switch).performClick();
        assertTrue(until(() -> camInt(GARDEN, "ir") == 0 && shownDialogs().isEmpty()));
        assertEquals(View.GONE, settings.findViewById(R.id.night_vision_schedule_layout).getVisibility());
    }

    // ---------------------------------------------------------------- Wi-Fi

    @Test
    public void wifiPageShowsTheCameraNetworkAndSetsAScannedOne() throws Exception {
        WifiManager wm = (WifiManager) TestApp.context().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on and a single scan result is given, so the page's list has exactly
        // one network.
        wm.setWifiEnabled(true);
        ScanResult office = new ScanResult();
        office.SSID = "Office Net";
        office.BSSID = "02:00:00:00:00:09";
        // WPA2 capabilities make the page ask for a password.
        office.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wm).setScanResults(Arrays.asList(office));
        int h = session(GARDEN);
        WifiConfig before = new WifiConfig();
        FosSdkJNI.GetWifiConfig(h, 1500, before);
        viaLiveView(GARDEN);
        page(R.id.item_wifi_setting, WifiSettingFragment.class);
        // The SDK's SSID is URL-encoded, and it is decoded here with the GB2312 charset.
        final String name = URLDecoder.decode(before.ssid, "GB2312");
        assertTrue(until(() -> text(R.id.currWifi_name).contains(name)));
        ListView list = (ListView) settings.findViewById(R.id.lv_wifisetting);
        // populateItems makes the list build its rows, so row 0, the scanned network, can be
        // clicked.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        list.performItemClick(row, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Joining with an empty password gives the format error toast.
        dialog.findViewById(R.id.bn_wifi_add).performClick();
        assertTrue(toast(), toast().contains(str(R.string.wifi_pwd_format_err)));
        ((EditText) dialog.findViewById(R.id.et_wifi_dialog)).setText("office-secret");
        dialog.findViewById(R.id.bn_wifi_add).performClick();
        // The page shows the new network once the camera has taken it.
        assertTrue(until(() -> text(R.id.currWifi_name).contains("Office Net")));
        WifiConfig after = new WifiConfig();
        FosSdkJNI.GetWifiConfig(h, 1500, after);
        assertEquals("Office Net", URLDecoder.decode(after.ssid, "GB2312"));
        // Back to the network it had, for the other tests.
        com.fos.sdk.WifiSetting back = new com.fos.sdk.WifiSetting();
        back.ssid = before.ssid;
        FosSdkJNI.SetWifiSetting(h, 1500, back);
        FosSdkJNI.Release(h);
    }

    @Test
    public void wifiPageWithRefusedLoginShowsTheFailure() throws Exception {
        WifiManager wm = (WifiManager) TestApp.context().getSystemService(Context.WIFI_SERVICE);
        // An empty scan list keeps the page from showing any networks.
        shadowOf(wm).setScanResults(new java.util.ArrayList<ScanResult>());
        viaLiveView(GARDEN);
        // The session is ended and the password replaced before the page opens, so the page's own
        // login is refused.
        FosSdkJNI.Logout(AppState.currentDevice.getHandle(), 1500);
        AppState.currentDevice.setLoginPwd("wrong");
        page(R.id.item_wifi_setting, WifiSettingFragment.class);
        // The shown dialogs are the failure message, so a timeout shows what appeared instead of
        // the user or password error.
        assertTrue(shownDialogs(), until(() -> shownDialogs().contains(str(R.string.s_err_userorpwd))));
    }
}
