/*
 * Robolectric tests that drive the login, registration, password reset and logout screens and the
 * About tab's pages through their views. They check results against the stub cloud server's
 * recorded requests and stored accounts, reset codes and feedback, and against shared preferences,
 * AppState fields, started intents, toasts and dialogs. Robolectric records activity starts
 * without launching them, so a test reads the next started intent and builds that activity itself
 * through open. Clicks drain the main looper before asserting. Results that depend on a network
 * reply arrive later, so they are polled through waitFor.
 */
package com.welrolio.technaxx.view.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolio.cloudstub.CloudServer;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.PrefKeys;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.TestApp;
import com.welrolio.technaxx.api.ApiUrls;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.PasswordInputVisible;
import com.welrolio.technaxx.userwidget.PasswordStrengthView;
import com.welrolio.technaxx.userwidget.ToggleButtonView;
import com.welrolio.technaxx.util.Md5Util;
import com.welrolio.technaxx.util.PrefUtil;
import com.welrolio.technaxx.view.LoginActivity;
import com.welrolio.technaxx.view.MainActivity;
import com.welrolio.technaxx.view.subview.about.FaqDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/** LoginActivity, register, reset password, logout and the About tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndAboutTest {

    /**
     * Bound handed to TestApp.waitFor for every poll in this class; a condition still false when
     * it runs out makes waitFor return false and the surrounding assertTrue fail.
     */
    private static final long WAIT = 30000;

    /**
     * Runs before each test. Later asserts count recorded requests, for example that user.regist
     * was sent exactly once, so the cloud stub is reset here. Otherwise a count would include
     * another test's traffic. The app's own toast is cancelled so toastIs cannot match text left
     * by an earlier test.
     */
    @Before
    public void setUp() {
        TestApp.startServer();
        CloudServer.reset();
        ToastUtil.cancelToast();
    }

    // ---- helpers ----

    private static Intent next() {
        // Each call consumes one recorded start and returns null when none is queued, which is how
        // tests assert that a click started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The unchecked cast lets callers assign the result to the widget type they expect. A missing
     * id fails here with the id in the message rather than later with a NullPointerException.
     */
    private static <T extends View> T view(Activity a, int id) {
        @SuppressWarnings("unchecked")
        T v = (T) a.findViewById(id);
        assertNotNull("view " + id, v);
        return v;
    }

    /**
     * performClick runs the listener at once, but work it posts to the paused main looper, such as
     * fragment changes or dialog shows, runs only when the looper is idled; asserts after click
     * see both.
     */
    private static void click(Activity a, int id) {
        view(a, id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Resolves a string resource so asserts compare against the same text the app puts in toasts,
     * titles and labels.
     */
    private static String str(int id) {
        return TestApp.context().getString(id);
    }

    private static boolean waitFor(Callable<Boolean> c) throws Exception {
        return TestApp.waitFor(WAIT, c);
    }

    /** The latest toast's texts, including those the app adds to its view. */
    private static String toast() {
        // With no toast at all this returns an empty result, so a toastIs check simply fails
        // instead of throwing.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return "";
        }
        // Joins the text set on the toast with the texts found in its view, separated by a
        // newline, so toastIs matches a message however the app placed it; String.valueOf turns a
        // null text into "null" rather than throwing.
        StringBuilder out = new StringBuilder(String.valueOf(ShadowToast.getTextOfLatestToast())).append('\n');
        out.append(TestApp.texts(t.getView()));
        return out.toString();
    }

    private static boolean toastIs(int id) {
        return toast().contains(str(id));
    }

    private static boolean dialogShowing() {
        // Only the most recent dialog is examined, so this is false both when none was shown and
        // when the last one was dismissed, which is how tests check that a progress dialog closed.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /**
     * Collects the stub's recorded requests for one endpoint, matching either the service field or
     * the path field. Tests pass service names such as user.regist and plain paths such as the FAQ
     * XML page through the same helper. An empty list means nothing reached the server.
     */
    private static List<Map<String, String>> requests(String service) {
        List<Map<String, String>> out = new java.util.ArrayList<Map<String, String>>();
        for (Map<String, String> r : CloudServer.getRequests()) {
            if (service.equals(r.get("service")) || service.equals(r.get("path"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** A drag on the app's switch view that ends on the given side. */
    private static void slide(ToggleButtonView t, boolean on) {
        // Sends a down and an up event at the same x with no move in between. The test relies on
        // the switch choosing its state from where the touch lands: 10000 lies far past the right
        // edge of any laid-out switch, and 0 lies on its left edge.
        long now = SystemClock.uptimeMillis();
        float x = on ? 10000f : 0f;
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1f, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 1f, 0));
    }

    /**
     * Checks that the intent targets the expected class before building it, so a row wired to the
     * wrong screen fails with both class names. setup then takes the activity through create,
     * start and resume.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent started) {
        assertNotNull("no activity started", started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup();
    }

    /** MainActivity with the About tab selected through its radio button. */
    private static MainActivity aboutTab() throws Exception {
        // Starts MainActivity through TestApp and then selects the About tab.
        final ActivityController<MainActivity> main = TestApp.startToMain();
        // the tabs are set up once the saved cameras are loaded
        assertTrue(waitFor(() -> !main.get().getSupportFragmentManager().getFragments().isEmpty()));
        click(main.get(), R.id.rb_main_menu_about);
        // Drops the one intent the tab switch or startup may have queued, so later next calls see
        // only what the test's own clicks start.
        next();
        return main.get();
    }

    /** Clicks an About row and opens the AboutDetailFragmentActivity it starts. */
    private static AboutDetailFragmentActivity detail(Activity main, int row, String tag) {
        // The tagfragment extra names the page the detail activity shows. Asserting it before
        // building the activity makes a row that opens the wrong page fail at this point.
        click(main, row);
        Intent i = next();
        assertNotNull(i);
        assertEquals(tag, i.getStringExtra("tagfragment"));
        return open(AboutDetailFragmentActivity.class, i).get();
    }

    /**
     * Builds a fresh LoginActivity on each call, so every test starts from its own instance.
     */
    private static ActivityController<LoginActivity> login() {
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    // ---- LoginActivity ----

    @Test
    public void loginActivityPicksHostAndOpensRegisterAndForgot() {
        // The host is cleared so the activity has to choose one itself; the next assert pins that
        // choice to ApiUrls.comApiHost.
        AppState.serverHost = null;
        LoginActivity login = login().get();
        assertEquals(ApiUrls.comApiHost, AppState.serverHost);
        assertEquals(View.GONE, view(login, R.id.ll_login_third_party).getVisibility());

        click(login, R.id.btn_login);
        assertNull("the login button has no action in the code", next());

        // A stale zone is planted first so the test can see the register click clear it.
        PrefUtil.setStringPref(login, "register_btn_text_zone", "China");
        click(login, R.id.btn_register);
        assertEquals(RegisterFragmentActivity.class.getName(), next().getComponent().getClassName());
        assertNull(PrefUtil.getStringPref(login, "register_btn_text_zone", null));

        // Same pattern for the register flag: it is set to true and must read false after the
        // forgot-password click, with true as the default so a removed key would also fail.
        PrefUtil.setBooleanPref(login, "is_from_register", true);
        click(login, R.id.btn_forget);
        assertEquals(ForgetPwdFragmentActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(PrefUtil.getBooleanPref(login, "is_from_register", true));
    }

    // ---- register, activation page and return to login ----

    private static RegisterFragmentActivity registerScreen(LoginActivity login, int zone) {
        // The zone argument is the position clicked in the area dialog. Position 0 shows Europe,
        // and position 1 leads to ApiUrls.protocolUrlEnuCn on the protocol page. The looper is
        // idled after the click so the dialog's listener result is visible before the caller
        // asserts.
        click(login, R.id.btn_register);
        RegisterFragmentActivity reg = open(RegisterFragmentActivity.class, next()).get();
        click(reg, R.id.btn_register_area);
        AlertDialog zones = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(zones).clickOnItem(zone);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return reg;
    }

    private static void fillRegister(RegisterFragmentActivity reg, String email, String pwd) {
        ((EditText) view(reg, R.id.et_email)).setText(email);
        ((PasswordStrengthView) view(reg, R.id.et_pwd1)).editText.setText(pwd);
        ((PasswordInputVisible) view(reg, R.id.piv_pwd2)).editText.setText(pwd);
        // Even with all three fields filled, validate stays disabled until the agreement box is
        // ticked; the pair of asserts pins the checkbox as the last gate.
        assertFalse(view(reg, R.id.btn_validate).isEnabled());
        click(reg, R.id.chk_agree);
        assertTrue(view(reg, R.id.btn_validate).isEnabled());
    }

    @Test
    public void registerSendsUserRegistThenReturnsToLogin() throws Exception {
        // The login controller is kept because the end of the test pauses and resumes that same
        // activity.
        ActivityController<LoginActivity> loginCtl = login();
        final RegisterFragmentActivity reg = registerScreen(loginCtl.get(), 0);
        assertEquals("Europe", ((TextView) view(reg, R.id.btn_register_area)).getText().toString());
        fillRegister(reg, "anna@example.org", "Secret12");
        // a confirmation that differs is refused before any request
        ((PasswordInputVisible) view(reg, R.id.piv_pwd2)).editText.setText("Secret13");
        // The mismatching confirmation must give the different-password toast with no progress
        // dialog.
        click(reg, R.id.btn_validate);
        assertTrue(toastIs(R.string.register_err_pwd_diffrent));
        assertFalse(dialogShowing());
        ((PasswordInputVisible) view(reg, R.id.piv_pwd2)).editText.setText("Secret12");
        click(reg, R.id.btn_validate);
        // The progress dialog shows while the request is in flight. The activation tip view
        // appears once the reply has replaced the form, so its presence is what the poll waits
        // for.
        assertTrue(dialogShowing());
        assertTrue(waitFor(() -> reg.findViewById(R.id.tv_register_tip) != null));

        Map<String, String> account = CloudServer.getAccounts().get("anna@example.org");
        assertNotNull(account);
        assertEquals("user.regist", account.get("service"));
        assertEquals("com", account.get("zone"));
        // The stored password must be the lowercase MD5 hex of the typed Secret12, never the plain
        // text; Locale.US keeps the lowercasing independent of the device locale.
        assertEquals(Md5Util.md5("Secret12").toLowerCase(Locale.US), account.get("password"));
        assertEquals(ApiUrls.comApiHost, "https://" + requests("user.regist").get(0).get("host"));
        assertFalse(dialogShowing());
        assertTrue(((TextView) view(reg, R.id.tv_register_tip)).getText().toString().contains("anna@example.org"));
        // The zone is kept in preferences for the activation page, while no register password is
        // stored there.
        assertEquals("com", PrefUtil.getStringPref(reg, "register_zone", null));
        assertNull(PrefUtil.getStringPref(reg, "register_pwd", null));

        // resend: RegisterFragment maps its stored zone with zone.equals("") (emptied literal), so
        // the region stays null and the request is never built; nothing reaches the server.
        // return to login
        click(reg, R.id.btn_register_return_login);
        // Returning finishes the register screen and leaves a flag for login. Pausing and resuming
        // the login activity must consume that flag, which the final assert checks with true as
        // default.
        assertTrue(reg.isFinishing());
        assertTrue(PrefUtil.getBooleanPref(reg, "is_from_register_to_login", false));
        loginCtl.pause().resume();
        assertFalse(PrefUtil.getBooleanPref(reg, "is_from_register_to_login", true));
    }

    @Test
    public void registerRefusedForExistingAddress() throws Exception {
        // The address already exists with a different password. The final assert shows that the
        // refused registration left that stored hash unchanged.
        CloudServer.addAccount("bert@example.org", Md5Util.md5("Other123").toLowerCase(Locale.US));
        final RegisterFragmentActivity reg = registerScreen(login().get(), 2);
        fillRegister(reg, "bert@example.org", "Secret12");
        click(reg, R.id.btn_validate);
        // The server refuses with its "user exists" code; the app's code chain tests it with
        // contains("") (emptied literals), so it ends in the general failure toast, not the 1310 dialog.
        assertTrue(waitFor(() -> toastIs(R.string.register_register_fail)));
        // Exactly one user.regist request was sent; the failure did not cause a retry.
        assertEquals(1, requests("user.regist").size());
        assertFalse(dialogShowing());
        assertNull(reg.findViewById(R.id.tv_register_tip));
        assertEquals(Md5Util.md5("Other123").toLowerCase(Locale.US),
                CloudServer.getAccounts().get("bert@example.org").get("password"));
    }

    // ---- user agreement ----

    @Test
    public void protocolPageLoadsRegionUrlAndGoesBack() {
        // Area position 1 is chosen, which makes the protocol page load ApiUrls.protocolUrlEnuCn.
        RegisterFragmentActivity reg = registerScreen(login().get(), 1);
        click(reg, R.id.btn_protocol);
        WebView web = view(reg, R.id.wv_protocol);
        assertEquals(ApiUrls.protocolUrlEnuCn, shadowOf(web).getLastLoadedUrl());
        assertEquals(str(R.string.register_protocol_title), ((TextView) view(reg, R.id.navigate_title)).getText().toString());
        // The navigation back button swaps the protocol page out and the register form back in
        // within the same activity, without finishing it.
        click(reg, R.id.btn_navigate_left);
        assertNull(reg.findViewById(R.id.wv_protocol));
        assertNotNull(reg.findViewById(R.id.btn_validate));
    }

    @Test
    public void protocolPageSurvivesRecreation() {
        click(login().get(), R.id.btn_register);
        ActivityController<RegisterFragmentActivity> reg = open(RegisterFragmentActivity.class, next());
        click(reg.get(), R.id.btn_protocol);
        assertNotNull(reg.get().findViewById(R.id.wv_protocol));
        // recreate runs the destroy and create cycle a configuration change causes, after which
        // the register form's validate button must be found.
        reg.recreate();
        assertNotNull(reg.get().findViewById(R.id.btn_validate));
    }

    // ---- reset password ----

    private static ForgetPwdFragmentActivity forgetScreen() {
        click(login().get(), R.id.btn_forget);
        return open(ForgetPwdFragmentActivity.class, next()).get();
    }

    @Test
    public void forgotPasswordSendsResetCodeRequestAndReturnsToLogin() throws Exception {
        CloudServer.addAccount("carl@example.org", Md5Util.md5("Secret12").toLowerCase(Locale.US));
        final ForgetPwdFragmentActivity forget = forgetScreen();
        ((EditText) view(forget, R.id.et_email)).setText(" carl@example.org ");
        click(forget, R.id.btn_validatecode);
        // A successful request finishes the screen. The stub stores a reset code for the address,
        // and a flag is left for the login screen.
        assertTrue(waitFor(() -> forget.isFinishing()));
        assertTrue(CloudServer.getResetCodes().containsKey("carl@example.org"));
        assertEquals("carl@example.org", requests("user.gen_resetpwd_code").get(0).get("username"));
        assertFalse(dialogShowing());
        assertTrue(PrefUtil.getBooleanPref(forget, "is_from_forget_pwd_to_login", false));
    }

    @Test
    public void forgotPasswordRefusedOrUnreachableShowsFailure() throws Exception {
        final ForgetPwdFragmentActivity forget = forgetScreen();
        ((EditText) view(forget, R.id.et_email)).setText("nobody@example.org");
        // An address the stub does not know is refused. The screen shows the failure toast and
        // stays open after exactly one request.
        click(forget, R.id.btn_validatecode);
        assertTrue(waitFor(() -> toastIs(R.string.s_operation_fail)));
        assertEquals(1, requests("user.gen_resetpwd_code").size());
        assertFalse(dialogShowing());
        assertFalse(forget.isFinishing());

        // Toasts are cleared so the second wait cannot pass on the first failure's toast.
        ShadowToast.reset();
        // The host is pointed somewhere the test treats as unreachable. The request count staying
        // at one and the empty reset-code map show that nothing reached the stub.
        AppState.serverHost = "https://127.0.0.1:9";
        click(forget, R.id.btn_validatecode);
        assertTrue(waitFor(() -> toastIs(R.string.s_operation_fail)));
        assertEquals(1, requests("user.gen_resetpwd_code").size());
        assertFalse(dialogShowing());
        assertTrue(CloudServer.getResetCodes().isEmpty());
    }

    // ---- logout ----

    @Test
    public void logoutFromAboutClearsStateLogsOutCamerasAndOpensLogin() throws Exception {
        // Two cameras are saved so the logout loop below checks more than one handle.
        TestApp.saveCameras("Living Room", "Garden");
        final MainActivity main = aboutTab();
        // Polls until at least one saved camera holds a positive handle, meaning the list logged
        // it in before logout is tried.
        assertTrue("a camera logged in from the list", waitFor(() -> {
            for (DeviceConfig c : AppState.deviceList) {
                if (c.getHandle() > 0) {
                    return true;
                }
            }
            return false;
        }));
        // Forced to true so the later assertFalse proves logout cleared it rather than it never
        // being set.
        AppState.isLoggedIn = true;
        click(main, R.id.rl_logout);
        // The logout row only opens a confirmation popup. Its button lives in the popup's content
        // view, not in the activity, so it is found and clicked there and the looper is idled.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_logout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(popup.isShowing());
        // Every saved camera's handle must be back to 0 after logout.
        for (DeviceConfig c : AppState.deviceList) {
            assertEquals(0, c.getHandle());
        }
        assertFalse(AppState.isLoggedIn);
        // The default of true makes a missing login key fail as well as a stored true.
        assertFalse(main.getSharedPreferences("welrolio", Context.MODE_PRIVATE).getBoolean(PrefKeys.prefIsLogin, true));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    // ---- settings, push list, flow statistics ----

    @Test
    public void appSettingsStoreSwitchesAndWifiOnlyGatesPlay() throws Exception {
        TestApp.saveCameras("Living Room");
        MainActivity main = aboutTab();
        // Wi-Fi only starts switched on, which the later mobile-network step depends on.
        assertTrue(AppState.wifiOnly);
        AboutDetailFragmentActivity settings = detail(main, R.id.rl_app_setting, "appsetting");
        // nothing fills the push list; its empty text stays
        assertEquals(View.VISIBLE, view(settings, R.id.ll_msg_camera_text_item).getVisibility());
        assertEquals(0, ((ListView) view(settings, R.id.lv_msg_camera)).getCount());

        // Sliding both switches off must write false to the welrolio preferences and to the
        // matching AppState fields; true defaults make a missing key fail.
        slide(view(settings, R.id.tb_wifi_connect), false);
        slide(view(settings, R.id.tb_open_help_ui), false);
        android.content.SharedPreferences prefs = settings.getSharedPreferences("welrolio", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("wifi_only", true));
        assertFalse(prefs.getBoolean("open_help_ui", true));
        assertFalse(AppState.wifiOnly);
        assertFalse(AppState.helpUiOpen);

        // flow statistics page
        click(settings, R.id.rl_flow_statistics);
        assertTrue(TestApp.texts(settings).contains("This month"));
        // Finishing the settings page leaves MainActivity underneath for the play checks.
        settings.finish();

        // Wi-Fi only off: play opens the live view on a mobile network
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected mobile network, so with Wi-Fi only off, play must still start the
        // live view.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        click(main, R.id.rb_main_menu_mycamera);
        // The play view is held and clicked again later, so the test relies on the camera tab
        // keeping this same view instance.
        View play = main.findViewById(R.id.imgbtn_cameraplay);
        play.performClick();
        assertEquals(MyCameraDetailActivity.class.getName(), next().getComponent().getClassName());

        // switched on again: refused without Wi-Fi, allowed on Wi-Fi
        settings = detail(aboutAgain(main), R.id.rl_app_setting, "appsetting");
        // Sliding right switches Wi-Fi only back on; the false default makes the check prove the
        // stored value.
        slide(view(settings, R.id.tb_wifi_connect), true);
        assertTrue(settings.getSharedPreferences("welrolio", Context.MODE_PRIVATE).getBoolean("wifi_only", false));
        settings.finish();
        click(main, R.id.rb_main_menu_mycamera);
        play.performClick();
        // On the mobile network play now starts nothing and asks for Wi-Fi; after the network is
        // switched to Wi-Fi the same click opens the live view.
        assertNull(next());
        assertTrue(toastIs(R.string.s_open_wifi));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        play.performClick();
        assertEquals(MyCameraDetailActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Unlike aboutTab, reuses the running MainActivity and neither waits for fragments nor drains
     * an intent.
     */
    private static MainActivity aboutAgain(MainActivity main) {
        click(main, R.id.rb_main_menu_about);
        return main;
    }

    // ---- FAQ ----

    @Test
    public void faqListFromHelpSiteAndQuestionWithImage() throws Exception {
        MainActivity main = aboutTab();
        final AboutDetailFragmentActivity faq = detail(main, R.id.rl_faq, "faq");
        final ListView list = view(faq, R.id.lv_faq);
        // The list is filled asynchronously from the help site's XML; three entries are expected,
        // and the fetch went to the help host.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertFalse(dialogShowing());
        assertEquals("help.example", requests("/html/question/en.xml").get(0).get("host"));

        // Position 1 is the question about the forgotten camera password, whose page contains
        // text, an image and more text.
        shadowOf(list).performItemClick(1);
        final FaqDetailActivity detail = open(FaqDetailActivity.class, next()).get();
        assertTrue(TestApp.texts(detail).contains("I forgot the camera password"));
        // First waits until the image was requested, then until an ImageView in the content holds
        // a BitmapDrawable, meaning the downloaded image was decoded and inserted.
        assertTrue(waitFor(() -> !requests("/html/images/faq1.png").isEmpty()));
        final ViewGroup content = view(detail, R.id.ll_text_image);
        assertTrue(waitFor(() -> {
            for (int i = 0; i < content.getChildCount(); i++) {
                View v = content.getChildAt(i);
                if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
                    return true;
                }
            }
            return false;
        }));
        assertTrue(TestApp.texts(detail).contains("Hold the reset button"));
    }

    // ---- feedback ----

    @Test
    public void feedbackSendsTitleContactAndContentInTheirPlaces() throws Exception {
        MainActivity main = aboutTab();
        // The stored account becomes the contact address sent as userEmail.
        PrefUtil.setStringPref(main, "current_login_account", "dora@example.org");
        final AboutDetailFragmentActivity fb = detail(main, R.id.rl_help_feedback, "feedback");
        ((EditText) view(fb, R.id.et_feedback_content)).setText("The night view is too dark.");
        // Committing with content but no title shows the title hint toast and sends nothing.
        click(fb, R.id.btn_navigate_right_commit);
        assertTrue(toastIs(R.string.fs_feedback_hint_title));
        assertTrue(CloudServer.getFeedback().isEmpty());

        ((EditText) view(fb, R.id.et_feedback_title)).setText("Night view");
        // With both fields filled, a successful send finishes the page. Title, content and contact
        // are checked field by field so a swap between them would fail.
        click(fb, R.id.btn_navigate_right_commit);
        assertTrue(waitFor(() -> fb.isFinishing()));
        Map<String, String> sent = CloudServer.getFeedback().get(0);
        assertEquals("Night view", sent.get("mailTitle"));
        assertEquals("The night view is too dark.", sent.get("mailConcept"));
        assertEquals("dora@example.org", sent.get("userEmail"));
        assertFalse(dialogShowing());
    }

    @Test
    public void feedbackUnreachableShowsFailure() throws Exception {
        MainActivity main = aboutTab();
        final AboutDetailFragmentActivity fb = detail(main, R.id.rl_help_feedback, "feedback");
        ((EditText) view(fb, R.id.et_feedback_title)).setText("Title");
        ((EditText) view(fb, R.id.et_feedback_content)).setText("Body");
        // An unreachable host must end in the failure toast with no dialog left open. The page
        // stays open and the stub receives no feedback.
        AppState.serverHost = "https://127.0.0.1:9";
        click(fb, R.id.btn_navigate_right_commit);
        assertTrue(waitFor(() -> toastIs(R.string.fs_commit_feedback_fail)));
        assertFalse(dialogShowing());
        assertFalse(fb.isFinishing());
        assertTrue(CloudServer.getFeedback().isEmpty());
    }

    // ---- check for update ----

    @Test
    public void checkUpdateShowsNewerVersionWithStoreLink() throws Exception {
        MainActivity main = aboutTab();
        click(main, R.id.rl_check_update);
        assertTrue(dialogShowing());
        // A one-element array lets the lambda keep the intent it polls for, since lambdas capture
        // only effectively final locals and next consumes each intent it returns.
        final Intent[] started = new Intent[1];
        boolean ok = waitFor(() -> (started[0] = next()) != null);
        // On failure the message includes the recorded requests, toast text, host and device
        // searcher to help diagnose it.
        assertTrue(CloudServer.getRequests() + " toast=" + toast() + " host=" + AppState.serverHost + " v=" + AppState.deviceSearcher, ok);
        assertFalse(dialogShowing());
        assertEquals(1, requests("app-version.android").size());
        // The update signal icon becomes visible, and the page started is the appupdate detail
        // page.
        assertEquals(View.VISIBLE, view(main, R.id.iv_check_update_signal).getVisibility());
        assertEquals("appupdate", started[0].getStringExtra("tagfragment"));

        AboutDetailFragmentActivity update = open(AboutDetailFragmentActivity.class, started[0]).get();
        // The reported version 1.1.0 is formatted into the app_version string, and the release
        // notes are shown unchanged.
        assertEquals(String.format(str(R.string.app_version), "1.1.0"),
                ((TextView) view(update, R.id.tv_cloud_version)).getText().toString());
        assertEquals("Smoother live view and a new FAQ page.",
                ((TextView) view(update, R.id.tv_update_content)).getText().toString());
        // The update row opens the store page through ACTION_VIEW.
        click(update, R.id.rl_app_update);
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void checkUpdateUnreachableOrBadReplyEndsDialogWithToast() throws Exception {
        MainActivity main = aboutTab();
        // First case: an unreachable host ends with the update-failed toast and no dialog.
        AppState.serverHost = "https://127.0.0.1:9";
        click(main, R.id.rl_check_update);
        assertTrue(waitFor(() -> toastIs(R.string.check_update_faild)));
        assertFalse(dialogShowing());

        // a reply that is not JSON (the help site's XML page answers the request)
        ShadowToast.reset();
        // The trailing ?x= turns whatever the app appends into a query parameter, so the request
        // path stays the XML page, as the count on that path confirms. The non-JSON reply must
        // give the same failure toast, start nothing and leave the signal icon hidden.
        AppState.serverHost = "https://help.example/html/question/en.xml?x=";
        click(main, R.id.rl_check_update);
        assertTrue(waitFor(() -> toastIs(R.string.check_update_faild)));
        assertEquals(1, requests("/html/question/en.xml").size());
        assertFalse(dialogShowing());
        assertNull(next());
        assertEquals(View.GONE, view(main, R.id.iv_check_update_signal).getVisibility());
    }

    // ---- links and pages ----

    @Test
    public void aboutLinksAndPages() throws Exception {
        MainActivity main = aboutTab();
        // The version label, rate and buy rows each start an ACTION_VIEW intent; the rate link
        // must end with the English language parameter.
        click(main, R.id.tv_app_lasted_version);
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

        click(main, R.id.rl_rate_app);
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("&hl=en"));

        click(main, R.id.rl_buy_product);
        Intent shop = next();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertTrue(shop.getDataString().startsWith("http://www.amazon.com/"));

        // The imprint and declaration rows open detail pages with their own tags. The imprint page
        // shows its image and title, and the declaration page's texts include the word
        // Declaration.
        AboutDetailFragmentActivity imprint = detail(main, R.id.rl_app_campany, "campany_impression");
        assertNotNull(imprint.findViewById(R.id.image_impressum));
        assertEquals(str(R.string.app_campany), ((TextView) view(imprint, R.id.navigate_title)).getText().toString());

        AboutDetailFragmentActivity declaration = detail(main, R.id.rl_app_declaration, "campany_declaration");
        assertTrue(TestApp.texts(declaration).contains("Declaration"));

        click(main, R.id.rl_tutorial);
        assertNull("the tutorial row has an empty case", next());
    }
}
