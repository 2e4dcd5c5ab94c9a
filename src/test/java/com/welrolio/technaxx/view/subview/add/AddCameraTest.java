/*
 * Drives the app's camera-add flows end to end under Robolectric and checks what each flow leaves
 * in the camera database and which screen it starts. The flows start from the camera list's add
 * button or a directly built screen and cover the LAN search popup, manual IP, UID or DDNS entry,
 * the account page after a refused login, QR scanning, the UID-plus-credentials screen and the
 * reset guide. Logins and searches finish off the main thread, so every check polls through
 * TestApp.waitFor instead of asserting at once. The helpers find popups through the window
 * manager's root views, drain started intents, read dialog and toast text by walking view trees,
 * and clear ToastUtil's throttle before each toast a test reads.
 */
package com.welrolio.technaxx.view.subview.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fos.sdk.FosSdkJNI;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.TestApp;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.PasswordInputVisible;
import com.welrolio.technaxx.view.MainActivity;
import com.welrolio.technaxx.view.subview.IPCameraAddActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Adding a camera from the camera list's add button, against the SDK stand-in's cameras. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

    /**
     * UIDs the TestApp server answers for. The tests show that LIVING refuses admin with the empty
     * password and accepts living123, while NURSERY logs in with the default account.
     */
    private static final String LIVING = "TNXPTZ7K2M9Q4W8E1A5R";
    private static final String NURSERY = "TNXBABY3H6J8L2P5A9DF";

    /**
     * Runs before each test, so every test starts with a running server and a toast state in which
     * the first toast gets through.
     */
    @Before
    public void setUp() {
        TestApp.startServer();
        quietToasts();
        // the phone is on the home Wi-Fi (WPA2), which the QR screen reads
        WifiManager wifi = (WifiManager) TestApp.context().getSystemService(Context.WIFI_SERVICE);
        // WifiInfo has no public constructor, so the shadow factory builds one; the SSID is then
        // set on its shadow.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        // The scan result carries the same SSID as the connection, so any lookup of the connected
        // network's security finds these capabilities.
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(java.util.Collections.singletonList(home));
    }

    // ---- LAN search

    @Test
    public void lanSearchListsCamerasAndAddsTheChosenOne() throws Exception {
        // startToMain yields the camera list; openAdd waits for its plus button before clicking
        // it.
        ActivityController<MainActivity> main = TestApp.startToMain();
        IPCamera_nonQR screen = openManual(openAdd(main)).get();
        screen.findViewById(R.id.btn_search).performClick();
        ListView list = popupList();
        // The search popup is expected to list three cameras; pick then selects one by the text on
        // its row.
        assertEquals(3, list.getAdapter().getCount());
        pick(list, "Nursery");

        // The 10 s wait covers the login and device-info requests that run after the pick, before
        // the camera list is started.
        Intent back = started(screen, MainActivity.class, 10000);
        assertTrue(screen.isFinishing());
        DeviceConfig saved = onlySaved();
        assertEquals(NURSERY, saved.getUid());
        assertEquals("Nursery", saved.getDeviceName());
        assertEquals(3010, saved.getProductInfo().model);
        // The camera list is rebuilt from the intent the add screen started, which checks that the
        // new camera shows on the list and not only in the database.
        MainActivity list2 = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertTrue(TestApp.waitFor(10000, shows(list2, "Nursery")));
    }

    @Test
    public void lanSearchOfACameraAlreadyAddedKeepsOneRow() throws Exception {
        // Nursery is stored beforehand, so the search selects a camera that already has a row.
        TestApp.saveCameras("Nursery");
        IPCamera_nonQR screen = openManual(addScreen()).get();
        screen.findViewById(R.id.btn_search).performClick();
        pick(popupList(), "Nursery");
        // insertCamera answers 1 for a known MAC; the screen only tests for -1, so it ends as an add.
        assertNotNull(started(screen, MainActivity.class, 10000));
        // A single row after the add proves no duplicate was written.
        assertEquals(1, new CameraDatabaseHelper(TestApp.context()).queryCameras("").length);
    }

    // ---- manual entry

    @Test
    public void manualIpAddressAddsTheCamera() throws Exception {
        ActivityController<MainActivity> main = TestApp.startToMain();
        IPCamera_nonQR screen = openManual(openAdd(main)).get();
        connect(screen, "http://127.0.0.12:88");
        Intent back = started(screen, MainActivity.class, 10000);
        DeviceConfig saved = onlySaved();
        // the IP branch asks the camera for its UID (P2P info) before the device info
        assertEquals(NURSERY, saved.getUid());
        assertEquals("127.0.0.12", saved.getIp());
        assertEquals(88, saved.getHttpPort());
        // Each entry type stores its own stream type: defaultCount for an IP entry, maxCount for a
        // UID and minCount for a DDNS name.
        assertEquals(DeviceConfig.defaultCount, saved.getStreamType());
        MainActivity list = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertTrue(TestApp.waitFor(10000, shows(list, "Nursery")));
    }

    @Test
    public void manualUidAndDdnsEntriesAddTheCamera() throws Exception {
        CameraDatabaseHelper db = new CameraDatabaseHelper(TestApp.context());
        IPCamera_nonQR screen = openManual(addScreen()).get();
        // The UID is typed in lower case, yet it is saved upper case, as the assertion on the
        // saved row shows.
        connect(screen, NURSERY.toLowerCase());
        assertNotNull(started(screen, MainActivity.class, 10000));
        DeviceConfig saved = onlySaved();
        assertEquals(NURSERY, saved.getUid());
        assertEquals(DeviceConfig.maxCount, saved.getStreamType());
        // The row is deleted so the DDNS add below again finds exactly one row in onlySaved.
        db.deleteCamera(saved);

        // The first manual screen finished after its add, so a fresh add screen and manual screen
        // are opened.
        screen = openManual(addScreen()).get();
        connect(screen, "http://nursery.ddns.example:88");
        assertNotNull(started(screen, MainActivity.class, 10000));
        saved = onlySaved();
        assertEquals("nursery.ddns.example", saved.getDdns());
        // the DDNS port is stored as the camera's http port
        assertEquals(88, saved.getHttpPort());
        assertEquals(DeviceConfig.minCount, saved.getStreamType());
        assertEquals("Nursery", saved.getDeviceName());
    }

    @Test
    public void manualEntryFormatErrorsAreShown() throws Exception {
        IPCamera_nonQR screen = openManual(addScreen()).get();
        String[][] cases = {
                {"", str(R.string.add_camera_setup_manualadd_tip_input)},
                {"https://127.0.0.12:88", str(R.string.add_camera_manual_mode_example_tip)},
                {"127.0.0.12:88", str(R.string.add_camera_manual_mode_example_tip)},
                {"http://127.0.0.12", str(R.string.add_camera_manual_mode_content_error)},
                {"http://127.0.0.12:", str(R.string.add_camera_manual_mode_port_error)},
                {"http://:88", str(R.string.add_camera_manual_mode_content_error)},
                {"http://127.0.0.12:8x", str(R.string.add_camera_manual_mode_port_error)},
                {"http://127.0.0.12:70000", str(R.string.add_camera_http_port_error)},
        };
        for (String[] c : cases) {
            // Without this reset ToastUtil would drop a toast raised within seconds of the
            // previous one, and toastText would read the previous case's message.
            quietToasts();
            connect(screen, c[0]);
            assertEquals(c[0], c[1], toastText());
            // No bad input may start a screen; the database check after the loop confirms nothing
            // was saved either.
            assertNull(c[0], shadowOf(screen).getNextStartedActivity());
        }
        assertEquals(0, new CameraDatabaseHelper(TestApp.context()).queryCameras("").length);

        // a UID that is not on the LAN but has the a/b mark goes to the QR (smart-connect) screen
        connect(screen, "abc123b9x0");
        Intent qr = started(screen, IPCamera_QR.class, 3000);
        // The UID reaches the QR screen upper-cased.
        assertEquals("ABC123B9X0", qr.getStringExtra("uid_result"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginTimeoutAndDeviceInfoFailureEndTheAdd() throws Exception {
        IPCamera_nonQR screen = openManual(addScreen()).get();
        // nothing answers at this address: the login times out
        connect(screen, "http://10.9.8.7:88");
        // The dialog is dismissed so that visibleDialog no longer returns it and the next
        // dialogShows can only match a new dialog.
        assertTrue(TestApp.waitFor(10000, dialogShows(str(R.string.s_login_timeout))));
        ShadowDialog.getLatestDialog().dismiss();

        // the camera drops the session right after the login: the device info cannot be read
        final int before = AppState.lastHandle;
        connect(screen, NURSERY);
        long end = System.currentTimeMillis() + 10000;
        // CheckHandle takes an Integer as its second argument; the test never reads it.
        Integer unused = new Integer(0);
        // Polls for up to 10 s until a new handle exists and CheckHandle reports state 2 for it.
        while ((AppState.lastHandle == before || FosSdkJNI.CheckHandle(AppState.lastHandle, unused) != 2)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The test logs the handle out itself, so the screen's device-info request that follows
        // fails.
        FosSdkJNI.Logout(AppState.lastHandle, 1500);
        assertTrue(TestApp.waitFor(10000, dialogShows(str(R.string.failed_get_device_info))));
        // A failed device-info read ends the add with no row saved and no screen started.
        assertEquals(0, new CameraDatabaseHelper(TestApp.context()).queryCameras("").length);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // ---- wrong user or password

    @Test
    public void wrongPasswordOpensAccountPageAndTheCorrectedLoginAdds() throws Exception {
        IPCamera_nonQR screen = openManual(addScreen()).get();
        screen.findViewById(R.id.btn_search).performClick();
        pick(popupList(), "Living Room");
        // admin with the empty default password is refused: the account page opens at once
        Intent i = started(screen, IPCamera_Add_ModifyAccount.class, 10000);
        // Both sides are lower-cased, so the comparison ignores the case of the extra.
        assertEquals(LIVING.toLowerCase(), i.getStringExtra("ipc_connect_info").toLowerCase());

        IPCamera_Add_ModifyAccount account = Robolectric.buildActivity(IPCamera_Add_ModifyAccount.class, i).setup().get();
        ((EditText) account.findViewById(R.id.et_ipc_user)).setText("");
        account.findViewById(R.id.btn_conn).performClick();
        assertEquals(str(R.string.s_input_camera_username), toastText());
        assertFalse(account.isFinishing());

        // a wrong password is shown first, then the account page opens again
        enter(account, "admin", "wrong");
        // The account page finishes on submit even when the password is wrong; the error dialog
        // and the next account page then come from the manual screen.
        assertTrue(account.isFinishing());
        assertTrue(TestApp.waitFor(10000, dialogShows(str(R.string.s_err_userorpwd))));
        // started already drained the first account-page intent, so this finds the second one.
        i = started(screen, IPCamera_Add_ModifyAccount.class, 5000);
        // Each account page is a new activity built from its own intent.
        account = Robolectric.buildActivity(IPCamera_Add_ModifyAccount.class, i).setup().get();

        enter(account, "admin", "living123");
        assertNotNull(started(screen, MainActivity.class, 10000));
        // The saved row keeps the user and password entered on the account page.
        DeviceConfig saved = onlySaved();
        assertEquals(LIVING, saved.getUid());
        assertEquals("admin", saved.getLoginName());
        assertEquals("living123", saved.getLoginPwd());
    }

    // ---- QR code

    @Test
    public void qrCodeScanAddsTheCameraFoundOnTheLan() throws Exception {
        ActivityController<MainActivity> main = TestApp.startToMain();
        IPCameraAddActivity add = openAdd(main).get();
        // The QR image is written to DEFAULT_IMAGE_NAME under the app root, the file the capture
        // screen here decodes in place of a camera frame.
        writeQr(NURSERY, new File(AppState.appRootDir, CaptureActivity.DEFAULT_IMAGE_NAME));
        add.findViewById(R.id.imgbtn_scan).performClick();
        Intent scan = started(add, CaptureActivity.class, 1000);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Intent qr = started(capture, IPCamera_QR.class, 1000);
        // The decoded text reaches IPCamera_QR unchanged as uid_result.
        assertEquals(NURSERY, qr.getStringExtra("uid_result"));

        // onResume finds the UID on the LAN and logs in; the add ends on the camera list
        IPCamera_QR screen = Robolectric.buildActivity(IPCamera_QR.class, qr).setup().get();
        // The config-success dialog appears before the camera list is started.
        assertTrue(TestApp.waitFor(10000, dialogShows(str(R.string.add_camera_configsucc))));
        Intent back = started(screen, MainActivity.class, 10000);
        DeviceConfig saved = onlySaved();
        assertEquals(NURSERY, saved.getUid());
        // the firmware-format test of this screen is an emptied literal: the name comes from the product name
        assertEquals("TX-BABY720", saved.getDeviceName());
        MainActivity list = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertTrue(TestApp.waitFor(10000, shows(list, "TX-BABY720")));
    }

    @Test
    public void qrScreenAsksForAccountAndSmartConnectStopsAtTheUidTest() throws Exception {
        // Living Room needs its password: the account page answers the QR screen with 1680
        IPCamera_QR screen = qrScreen(LIVING);
        Intent i = started(screen, IPCamera_Add_ModifyAccount.class, 10000);
        assertEquals(LIVING, i.getStringExtra("ipc_connect_info"));
        IPCamera_Add_ModifyAccount account = Robolectric.buildActivity(IPCamera_Add_ModifyAccount.class, i).setup().get();
        enter(account, "admin", "living123");
        // The wait here is longer because this add runs a second login after the account page
        // answers.
        assertNotNull(started(screen, MainActivity.class, 15000));
        assertEquals(LIVING, onlySaved().getUid());

        // a UID not on the LAN goes to smart connect, which needs the Wi-Fi name first
        screen = qrScreen("ZZZ0000000000000000B");
        ((EditText) screen.findViewById(R.id.et_ssid)).setText("");
        quietToasts();
        screen.findViewById(R.id.btn_conn).performClick();
        assertEquals(str(R.string.ssid_is_null), toastText());
        // the UID pattern tests of the MTK / Cooee branches are emptied literals: only the UID error remains
        ((EditText) screen.findViewById(R.id.et_ssid)).setText("HomeNet");
        ((PasswordInputVisible) screen.findViewById(R.id.et_wifi_pwd)).editText.setText("secret");
        quietToasts();
        screen.findViewById(R.id.btn_conn).performClick();
        assertEquals(str(R.string.s_err_uid_reg_err), toastText());
        // No dialog is left showing, so no smart-connect step was started after the UID error.
        assertNull(visibleDialog());
    }

    // ---- UID plus credentials

    @Test
    public void uidAndCredentialsScreenAddsTheCamera() throws Exception {
        // The screen is built directly with uid_result, as the scanner would start it.
        Intent start = new Intent(TestApp.context(), IPCamera_QR_nonEZLink.class).putExtra("uid_result", LIVING);
        IPCamera_QR_nonEZLink screen = Robolectric.buildActivity(IPCamera_QR_nonEZLink.class, start).setup().get();
        // The UID field is filled in from the uid_result extra.
        assertEquals(LIVING, ((EditText) screen.findViewById(R.id.et_uid)).getText().toString());
        // onResume logs in at once with admin and the empty password, which this camera refuses
        assertTrue(TestApp.waitFor(10000, dialogShows(str(R.string.s_err_userorpwd))));
        // The error dialog is dismissed before the retry so that the success dialog is matched on
        // its own.
        ShadowDialog.getLatestDialog().dismiss();

        ((PasswordInputVisible) screen.findViewById(R.id.pwi_ipc_pwd)).editText.setText("living123");
        screen.findViewById(R.id.btn_conn).performClick();
        assertTrue(TestApp.waitFor(10000, dialogShows(str(R.string.add_camera_configsucc))));
        assertNotNull(started(screen, MainActivity.class, 10000));
        DeviceConfig saved = onlySaved();
        assertEquals(LIVING, saved.getUid());
        assertEquals("living123", saved.getLoginPwd());
        // The product model is read from the camera during the add; Nursery reports 3010 and
        // Living Room 5010.
        assertEquals(5010, saved.getProductInfo().model);
    }

    // ---- reset guide

    @Test
    public void resetGuideShowsItsPagesFromTheQrScreen() throws Exception {
        IPCamera_QR screen = qrScreen("ZZZ0000000000000000B");
        screen.findViewById(R.id.btn_reset_guid).performClick();
        // The reset-guide button starts ResetGuide from the QR screen without finishing that
        // screen.
        Intent i = started(screen, ResetGuide.class, 1000);
        ResetGuide guide = Robolectric.buildActivity(ResetGuide.class, i).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_resetguide);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.ll_dots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Selecting the last page and idling the main looper lets the page-change listener update
        // the dots.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The selected page's dot uses icon_guide_select, and the other dots keep
        // icon_guide_normal.
        assertEquals(R.drawable.icon_guide_select, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_guide_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        guide.findViewById(R.id.btn_finishreset).performClick();
        assertTrue(guide.isFinishing());
    }

    // ---- helpers

    /** The add screen as the camera list's "+" button opens it. */
    private static ActivityController<IPCameraAddActivity> openAdd(ActivityController<MainActivity> main) throws Exception {
        // The plus button is polled until it is shown and has a click listener, because clicking
        // it earlier would start nothing.
        final View plus = main.get().findViewById(R.id.btn_navigate_rightadd);
        assertTrue(TestApp.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return plus.isShown() && plus.hasOnClickListeners();
            }
        }));
        plus.performClick();
        // The add screen is built from the intent the camera list actually started, so any extras
        // it carries are kept.
        return Robolectric.buildActivity(IPCameraAddActivity.class, started(main.get(), IPCameraAddActivity.class, 1000)).setup();
    }

    /** The add screen built with the intent the camera list starts. */
    private static ActivityController<IPCameraAddActivity> addScreen() {
        // Builds the add screen without the camera list, for tests that do not check the list
        // afterwards.
        return Robolectric.buildActivity(IPCameraAddActivity.class, new Intent(TestApp.context(), IPCameraAddActivity.class)).setup();
    }

    private static ActivityController<IPCamera_nonQR> openManual(ActivityController<IPCameraAddActivity> add) throws Exception {
        // The IP/DDNS link finishes the add screen and starts the manual-entry screen.
        add.get().findViewById(R.id.tv_ip_ddns).performClick();
        assertTrue(add.get().isFinishing());
        return Robolectric.buildActivity(IPCamera_nonQR.class, started(add.get(), IPCamera_nonQR.class, 1000)).setup();
    }

    /** IPCamera_QR as the scanner opens it for a decoded UID. */
    private static IPCamera_QR qrScreen(String uid) {
        Intent i = new Intent(TestApp.context(), IPCamera_QR.class).putExtra("uid_result", uid);
        return Robolectric.buildActivity(IPCamera_QR.class, i).setup().get();
    }

    /**
     * Sets the single connection field and submits it; its text decides between the IP, UID and
     * DDNS branches.
     */
    private static void connect(IPCamera_nonQR screen, String input) {
        ((EditText) screen.findViewById(R.id.et_conninfo)).setText(input);
        screen.findViewById(R.id.btn_conn).performClick();
    }

    /**
     * The password is typed into the EditText inside PasswordInputVisible, since the widget itself
     * is not an EditText.
     */
    private static void enter(IPCamera_Add_ModifyAccount account, String user, String pwd) {
        ((EditText) account.findViewById(R.id.et_ipc_user)).setText(user);
        ((PasswordInputVisible) account.findViewById(R.id.et_ipc_pwd)).editText.setText(pwd);
        account.findViewById(R.id.btn_conn).performClick();
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        // WindowManagerGlobal's mViews holds the root view of every window, popups included. The
        // list is copied so iteration is not disturbed if a window is added or removed meanwhile.
        return new ArrayList<View>((List<View>) ReflectionHelpers.getField(
                android.view.WindowManagerGlobal.getInstance(), "mViews"));
    }

    /** The shown search-result popup's list. */
    private static ListView popupList() throws Exception {
        final ListView[] found = new ListView[1];
        // The result of waitFor is ignored; the assertNotNull below reports the failure with a
        // message.
        TestApp.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                for (View r : roots()) {
                    View l = r.findViewById(R.id.lv_camerasearch);
                    // The list must already have laid-out rows, because pick walks only the
                    // visible child rows.
                    if (l != null && l.isShown() && ((ListView) l).getChildCount() > 0) {
                        found[0] = (ListView) l;
                    }
                }
                return found[0] != null;
            }
        });
        assertNotNull("search result list", found[0]);
        return found[0];
    }

    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row).contains(name)) {
                list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(i));
                return;
            }
        }
        // The failure message carries the text of every visible row, which shows what the search
        // did return.
        throw new AssertionError("no row " + name + " in " + text(list));
    }

    /** Waits for the activity to start the given screen and returns its intent. */
    private static Intent started(final Activity from, final Class<?> cls, long ms) throws Exception {
        final Intent[] got = new Intent[1];
        TestApp.waitFor(ms, new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                // Every pending started intent is consumed, and the last one for the wanted class
                // is kept. Intents for other classes are dropped, so a later started call cannot
                // find them.
                while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                        got[0] = i;
                    }
                }
                return got[0] != null;
            }
        });
        // The assertion names the screen that failed to start within the wait.
        assertNotNull(cls.getSimpleName() + " not started", got[0]);
        return got[0];
    }

    private static Callable<Boolean> shows(final Activity a, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // TestApp.texts gives the activity's visible text, which must contain the camera
                // name.
                return TestApp.texts(a).contains(text);
            }
        };
    }

    private static Callable<Boolean> dialogShows(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = visibleDialog();
                // Only the latest dialog is examined, and only while it is showing; a text match
                // anywhere in its view tree counts.
                return d != null && text(d.getWindow().getDecorView()).contains(text);
            }
        };
    }

    private static Dialog visibleDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Asserts exactly one stored camera and returns it, so each caller also checks that nothing
     * else was saved.
     */
    private static DeviceConfig onlySaved() {
        DeviceConfig[] all = new CameraDatabaseHelper(TestApp.context()).queryCameras("");
        assertEquals(1, all.length);
        return all[0];
    }

    /** The text of the latest toast, also of the app's warning toasts that carry it in an added view. */
    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String s = ShadowToast.getTextOfLatestToast();
        // Toasts that carry their message in an added view have no plain text, so the text of the
        // toast's view tree is read instead.
        return s != null && s.length() > 0 ? s : text(t.getView()).trim();
    }

    /** ToastUtil drops a toast shown within 2-3.5 s of the last one; lets the next one through. */
    private static void quietToasts() {
        // Resetting toastBusy lets ToastUtil show the next toast, and ShadowToast.reset clears the
        // toasts recorded so far.
        ReflectionHelpers.setStaticField(ToastUtil.class, "toastBusy", false);
        ShadowToast.reset();
    }

    private static String str(int id) {
        return TestApp.context().getString(id);
    }

    private static String text(View v) {
        StringBuilder out = new StringBuilder();
        text(v, out);
        return out.toString();
    }

    private static void text(View v, StringBuilder out) {
        // GONE and INVISIBLE subtrees are skipped, so hidden labels never match.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Every non-empty TextView, including each EditText, adds its text on its own line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                text(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void writeQr(String content, File file) throws Exception {
        // The content is encoded as a 240×240 QR matrix, and each set module becomes a black pixel
        // on white.
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                b.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        // The parent directories are created first, because the app root may not exist yet in a
        // new test run.
        file.getParentFile().mkdirs();
        // AWT ImageIO writes the PNG, since the test runs on a desktop JVM.
        javax.imageio.ImageIO.write(b, "png", file);
    }
}
