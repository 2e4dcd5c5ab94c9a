/*
 * Robolectric tests that go through TestApp from LoadActivity to MainActivity and check the start,
 * the camera list and tabs, the exit dialog, pull to refresh, the online state and cached
 * pictures, renaming, the card buttons and the guide pager. Each test first saves its cameras in
 * the database, or writes rows straight into it, and only then starts the app, which reads them.
 * Cards are found among the list's laid-out rows, so a camera scrolled off screen has no card.
 * State is checked through AppState's static fields, the database, the frame cache files and the
 * latest toast or dialog.
 */
package com.welrolio.technaxx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.TestApp;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.view.subview.IPCameraAddActivity;
import com.welrolio.technaxx.view.subview.MyCameraDetailActivity;
import com.welrolio.technaxx.view.subview.PhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The start, the main screen and the camera list, the card buttons included. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp")
public class MainScreenTest {

    /**
     * Upper bound in ms for each waitFor; waitFor returns as soon as its condition holds, so the
     * bound only costs time when a test fails.
     */
    private static final long WAIT = 20000;

    @Before
    public void setUp() {
        TestApp.startServer();
        // Each test begins without a ToastUtil toast showing, so the toast assertions only see
        // toasts raised in that test.
        ToastUtil.cancelToast();
    }

    // ---- helpers

    private static String str(int id) {
        // Strings come from the app's resources, so assertions compare against exactly the text
        // the app sets.
        return TestApp.context().getString(id);
    }

    private static PullToRefreshListView list(MainActivity main) {
        return (PullToRefreshListView) main.findViewById(R.id.lv_mycameras);
    }

    /** The card (list row) that shows the camera with this name, or null. */
    private static View card(MainActivity main, String name) {
        PullToRefreshListView ptr = list(main);
        if (ptr == null) {
            return null;
        }
        // Only the ListView's current children are searched, that is the rows laid out on screen;
        // a camera below the visible area gives null.
        ListView lv = ptr.getRefreshableView();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            TextView t = (TextView) row.findViewById(R.id.tv_cameraname);
            // A row counts only while its camera part is visible, so a row drawn as the '+' card
            // never matches a camera name. Every row with tv_cameraname is assumed to also have
            // ll_camerashow.
            if (t != null && row.findViewById(R.id.ll_camerashow).getVisibility() == View.VISIBLE
                    && name.equals(t.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The '+' card drawn for the null entry at the end of the list, or null. */
    private static View addCard(MainActivity main) {
        // Unlike card, this does not allow for a missing list and throws if lv_mycameras is
        // absent.
        ListView lv = list(main).getRefreshableView();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            View hidden = row.findViewById(R.id.fl_camerahideen);
            if (hidden != null && hidden.getVisibility() == View.VISIBLE) {
                return row;
            }
        }
        return null;
    }

    private static String state(View card) {
        // The online label's text, which callers compare with the mycamera_on or mycamera_off
        // string.
        return ((TextView) card.findViewById(R.id.tv_online)).getText().toString();
    }

    /** The picture shown on a card once it is not the default drawable. */
    private static Bitmap picture(View card) {
        // Any drawable that is not a BitmapDrawable counts as no picture.
        Drawable d = ((ImageView) card.findViewById(R.id.imgv_cameraframe)).getDrawable();
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        return null;
    }

    private static boolean cardIs(MainActivity main, String name, int stateRes, boolean withPicture) {
        View c = card(main, name);
        // With withPicture false the picture is not looked at at all; it is not required to be
        // absent.
        return c != null && str(stateRes).equals(state(c)) && (!withPicture || picture(c) != null);
    }

    /** From the start to the main screen, waiting until the named cards show the given state. */
    private static MainActivity startAndWait(final int stateRes, final String... names) throws Exception {
        final MainActivity main = TestApp.startToMain().get();
        assertTrue(TestApp.waitFor(WAIT, new Callable<Boolean>() {
            public Boolean call() {
                for (String n : names) {
                    // A picture is demanded only when waiting for the online state, so waiting for
                    // mycamera_off passes without one.
                    if (!cardIs(main, n, stateRes, stateRes == R.string.mycamera_on)) {
                        return false;
                    }
                }
                return true;
            }
        }));
        return main;
    }

    /** A finger pulling the camera list down from its top and letting go. */
    private static void pullDown(PullToRefreshListView ptr) {
        // All events share the down time t; event times advance with y, so the moves at y 40, 100
        // and so on up to 700 make twelve steps before the lift at t + 800.
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        // Sent to the wrapper rather than its inner ListView, so the pull-to-refresh view itself
        // sees the drag from the top.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 40; y <= 700; y += 60) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, 700, 0));
    }

    /** A saved camera no simulated camera answers to (another address, MAC and UID). */
    private static DeviceConfig unknownCamera() {
        // Built from Garden's discovered data so the other fields stay valid; the changed name,
        // address, MAC and UID leave it with no simulated camera that answers, so it stays
        // offline.
        DeviceConfig c = TestApp.camera("Garden");
        c.setDeviceName("Garage");
        c.setIp("127.0.0.99");
        c.setMac("02AB12C3D4FF");
        c.setUid("TNXGONE0000000000000");
        return c;
    }

    private static String savedName(String mac) {
        SQLiteDatabase db = new CameraDatabaseHelper(TestApp.context()).getReadableDatabase();
        // Reads the name straight from tab_camera by MAC, independent of the app's in-memory list;
        // null when no row has that MAC.
        try (Cursor c = db.rawQuery("select name from tab_camera where mac=?", new String[] {mac})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            // Closed in finally after try-with-resources has closed the cursor.
            db.close();
        }
    }

    private static void back(MainActivity main) {
        // Only a key-down is sent; the tests below expect the exit dialog to appear on it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    // ---- launch

    @Test
    public void launchAsksPrivacyOnceThenStorageThenOpensMain() throws Exception {
        TestApp.saveCameras("Living Room");
        ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class).setup();
        // Setting up LoadActivity fills AppState's root directory and screen height.
        assertTrue(AppState.appRootDir.endsWith("/WelroLioTechnaxxApp/"));
        assertEquals(load.get().getResources().getDisplayMetrics().heightPixels, AppState.screenHeight);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // No permission is asked before the privacy dialog is accepted.
        assertNull(shadowOf(load.get()).getLastRequestedPermission());
        privacy.findViewById(R.id.privacy_btn).performClick();
        assertFalse(privacy.isShowing());

        ShadowActivity.PermissionsRequest request = shadowOf(load.get()).getLastRequestedPermission();
        // This request code is the one later passed back to onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granted here so the second launch below finds the permission already held.
        shadowOf((android.app.Application) TestApp.context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric records the permission request as a started activity; it is taken off the
        // queue here so the next read can reach MainActivity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(load.get()).getNextStartedActivity().getAction());
        load.get().onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(load.get()).getNextStartedActivity()); // MainActivity comes a second later
        // One second of looper time runs the delayed start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent next = shadowOf(load.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(load.get().isFinishing());

        // the next start: no privacy dialog, the permission is held, so it goes straight on
        int dialogs = ShadowDialog.getShownDialogs().size();
        ActivityController<LoadActivity> again = Robolectric.buildActivity(LoadActivity.class).setup();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(again.get()).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());

        // MainActivity is built from the intent LoadActivity sent, so whatever that intent carries
        // reaches it.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(TestApp.waitFor(WAIT, new Callable<Boolean>() {
            public Boolean call() {
                return card(main, "Living Room") != null;
            }
        }));
    }

    @Test
    public void launchWithStorageDeniedWarnsAndStillOpensMain() throws Exception {
        ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(load.get()).getLastRequestedPermission();
        load.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denied permission only raises this toast; the app still moves on below.
        assertEquals("Permissions were not granted.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(load.get()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- camera list and tabs

    @Test
    public void mainLoadsSavedCamerasAndSwitchesTabs() throws Exception {
        TestApp.saveCameras("Living Room", "Nursery");
        MainActivity main = TestApp.startToMain().get();
        assertTrue(TestApp.waitFor(WAIT, () -> card(main, "Living Room") != null && card(main, "Nursery") != null));
        // deviceList holds just the two cameras; the '+' card is drawn for an extra entry in the
        // list, not in deviceList.
        assertEquals(2, AppState.deviceList.size());
        assertNotNull(addCard(main));
        TextView title = (TextView) main.findViewById(R.id.navigate_title);
        assertEquals(str(R.string.mycamera_mycameras_title), title.getText().toString());
        // The latest dialog is the loading dialog shown while the cameras load.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is gone

        // The about tab replaces the camera list and hides the add button; texts() skips invisible
        // views, so contains sees only what is shown.
        main.findViewById(R.id.rb_main_menu_about).performClick();
        TestApp.run(100);
        assertEquals(str(R.string.s_about_title), title.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.btn_navigate_rightadd).getVisibility());
        assertTrue(TestApp.texts(main).contains("Check for updates"));
        assertFalse(TestApp.texts(main).contains("Living Room"));

        main.findViewById(R.id.rb_main_menu_mycamera).performClick();
        TestApp.run(100);
        assertEquals(str(R.string.mycamera_mycameras_title), title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_navigate_rightadd).getVisibility());
        assertTrue(TestApp.texts(main).contains("Living Room"));
        assertFalse(TestApp.texts(main).contains("Check for updates"));
    }

    @Test
    public void aCameraRowThatFailsToLoadFailsTheListWithAToast() throws Exception {
        TestApp.saveCameras("Living Room");
        SQLiteDatabase db = new CameraDatabaseHelper(TestApp.context()).getWritableDatabase();
        // A row written straight into tab_camera, without the product info row insertCamera would
        // add.
        db.execSQL("insert into tab_camera(name,mac,ipcid,httpport,mediaport) values(?,?,?,?,?)",
                new Object[] {"Broken", "02AB12C3D4EE", "02AB12C3D4EE", "", "888"});
        db.close();
        MainActivity main = TestApp.startToMain().get();
        // The '+' card is waited for because after the failed load it is the only row.
        assertTrue(TestApp.waitFor(WAIT, () -> addCard(main) != null));
        assertEquals(str(R.string.s_loadding_err), toastText());
        assertTrue(AppState.deviceList.isEmpty());
        // One bad row fails the whole load: not even the valid camera gets a card.
        assertNull(card(main, "Living Room"));
    }

    // ---- exit

    @Test
    public void backAsksToExitThenLogsOutTheCamerasAndFinishes() throws Exception {
        TestApp.saveCameras("Living Room", "Nursery");
        MainActivity main = startAndWait(R.string.mycamera_on, "Living Room", "Nursery");
        for (DeviceConfig c : AppState.deviceList) {
            // A positive handle shows each camera is logged in.
            assertTrue(c.getHandle() > 0);
        }
        back(main);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(str(R.string.s_exit_title), shadowOf(exit).getTitle().toString());
        // Cancelling leaves the app running and the cameras logged in.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.run(50);
        assertFalse(main.isFinishing());
        assertTrue(AppState.deviceList.get(0).getHandle() > 0);

        back(main);
        assertTrue(exit.isShowing()); // the same dialog again
        // Confirming finishes the activity and logs every camera out, which zeroes each handle.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.run(50);
        assertTrue(main.isFinishing());
        for (DeviceConfig c : AppState.deviceList) {
            assertEquals(0, c.getHandle());
        }
    }

    // ---- pull to refresh

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        TestApp.saveCameras("Living Room");
        MainActivity main = startAndWait(R.string.mycamera_on, "Living Room");
        int handle = AppState.deviceList.get(0).getHandle();
        // Saved after the list loaded, so only a reload from the database can show it.
        TestApp.saveCameras("Garden"); // saved meanwhile, e.g. by an add on another screen
        assertNull(card(main, "Garden"));

        pullDown(list(main));
        assertTrue(TestApp.waitFor(WAIT, () -> cardIs(main, "Garden", R.string.mycamera_on, true)
                && cardIs(main, "Living Room", R.string.mycamera_on, true) && !list(main).isRefreshing()));
        assertEquals(2, AppState.deviceList.size());
        assertTrue(AppState.deviceList.get(0).getHandle() != handle); // logged out and in again
    }

    @Test
    public void pullToRefreshOnARowThatFailsToLoadEmptiesTheListWithAToast() throws Exception {
        TestApp.saveCameras("Living Room");
        MainActivity main = startAndWait(R.string.mycamera_on, "Living Room");
        SQLiteDatabase db = new CameraDatabaseHelper(TestApp.context()).getWritableDatabase();
        // Clearing sdflag in every product info row makes the next load of the saved camera fail.
        db.execSQL("update tab_camera_product_info set sdflag=null");
        db.close();
        // Clears the toast raised so far, so only a toast from the refresh can satisfy the wait
        // below.
        ToastUtil.cancelToast();

        pullDown(list(main));
        assertTrue(TestApp.waitFor(WAIT, () -> str(R.string.s_loadding_err).equals(toastText()) && !list(main).isRefreshing()));
        assertTrue(AppState.deviceList.isEmpty());
        assertNotNull(card(main, "Living Room")); // the shown copy stays until the next setup
    }

    // ---- online state and picture

    @Test
    public void cardsConnectAndShowTheirPictureCachedUnderFrameCache() throws Exception {
        TestApp.saveCameras("Living Room");
        new CameraDatabaseHelper(TestApp.context()).insertCamera(unknownCamera());
        MainActivity main = startAndWait(R.string.mycamera_on, "Living Room");
        assertTrue(TestApp.waitFor(WAIT, () -> cardIs(main, "Garage", R.string.mycamera_off, false)));

        // The cache file is named after the camera's MAC, which savedName shows belongs to Living
        // Room.
        File cached = new File(AppState.appRootDir + ".FrameCache/02AB12C3D401.jpg");
        assertTrue(TestApp.waitFor(WAIT, () -> cached.length() > 0));
        Bitmap shown = picture(card(main, "Living Room"));
        // The frame view is laid out as wide as the screen.
        assertEquals(AppState.screenWidth, card(main, "Living Room").findViewById(R.id.imgv_cameraframe).getLayoutParams().width);
        assertTrue(shown.getWidth() > 0);
        TestApp.run(3500); // the offline camera's picture task gives up after about 3 s
        assertNull(picture(card(main, "Garage")));
        // No cache file is written for a camera that never answered.
        assertFalse(new File(AppState.appRootDir + ".FrameCache/02AB12C3D4FF.jpg").exists());
    }

    @Test
    public void aCachedPictureIsShownWithoutAskingTheCamera() throws Exception {
        new CameraDatabaseHelper(TestApp.context()).insertCamera(unknownCamera());
        File dir = new File(AppState.appRootDir + ".FrameCache");
        dir.mkdirs();
        // A red picture is written under Garage's MAC before start; Garage cannot be reached, so a
        // red card picture can only come from the cache.
        Bitmap red = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "02AB12C3D4FF.jpg"))) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        MainActivity main = TestApp.startToMain().get();
        assertTrue(TestApp.waitFor(WAIT, () -> cardIs(main, "Garage", R.string.mycamera_off, true)));
        Bitmap shown = picture(card(main, "Garage"));
        int px = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Loose bounds leave room for JPEG compression changing the red slightly.
        assertTrue(Color.red(px) > 200 && Color.green(px) < 60);
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void aCardScrolledIntoViewConnectsWhenTheListStops() throws Exception {
        // On the short h470dp screen four cards do not all fit; Garage is the fourth saved and
        // starts below the visible rows.
        TestApp.saveCameras("Living Room", "Nursery", "Garden");
        new CameraDatabaseHelper(TestApp.context()).insertCamera(unknownCamera());
        MainActivity main = startAndWait(R.string.mycamera_on, "Living Room");
        // Index 3 relies on deviceList keeping the order the cameras were saved in.
        DeviceConfig garage = AppState.deviceList.get(3);
        TestApp.run(200);
        assertNull(card(main, "Garage"));
        assertEquals(0, garage.getHandle()); // far below the screen: not tried yet

        ListView lv = list(main).getRefreshableView();
        for (int drag = 0; drag < 2; drag++) {
            long t = SystemClock.uptimeMillis();
            float x = lv.getWidth() / 2f;
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 360, 0));
            for (int i = 1; i <= 40; i++) { // a slow drag upwards, so the list stops without a fling
                // Forty moves of 9 px every 100 ms carry the finger 360 px up over four seconds,
                // about 90 px per second, ending at y 0 where the lift happens.
                lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, 360 - i * 9, 0));
            }
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 4200, MotionEvent.ACTION_UP, x, 0, 0));
            TestApp.run(100);
        }
        // Garage can only be reached offline, but a positive handle shows a connection was tried
        // once its card came into view.
        assertTrue(TestApp.waitFor(WAIT, () -> cardIs(main, "Garage", R.string.mycamera_off, false) && garage.getHandle() > 0));
    }

    // ---- rename

    private static EditText openRename(MainActivity main, String name) {
        // The edit control on the card opens the rename dialog, filled with the current name.
        card(main, name).findViewById(R.id.rl_edit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        EditText edit = (EditText) d.findViewById(R.id.et_wifi_dialog);
        assertEquals(name, edit.getText().toString());
        return edit;
    }

    @Test
    public void renameFromTheCardSavesAndShowsTheNewName() throws Exception {
        TestApp.saveCameras("Living Room", "Nursery");
        MainActivity main = startAndWait(R.string.mycamera_on, "Living Room", "Nursery");
        EditText edit = openRename(main, "Nursery");
        // Leading and trailing spaces are expected to be dropped, while the underscore, dash and
        // plus are accepted.
        edit.setText("  Baby Room_2-nursery+  ");
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.bn_wifi_add).performClick();
        assertFalse(d.isShowing());
        assertTrue(TestApp.waitFor(WAIT, () -> card(main, "Baby Room_2-nursery+") != null));
        assertEquals(str(R.string.mycamera_modify_dev_name_succ), ShadowToast.getTextOfLatestToast());
        assertEquals("Baby Room_2-nursery+", savedName("02AB12C3D402"));
        // Only the renamed camera's row changes; the other keeps its name.
        assertEquals("Living Room", savedName("02AB12C3D401"));
        assertNull(card(main, "Nursery"));
    }

    @Test
    public void renameRefusesEmptyAndInvalidNames() throws Exception {
        TestApp.saveCameras("Living Room");
        MainActivity main = startAndWait(R.string.mycamera_on, "Living Room");
        String refused = str(R.string.mycamera_new_name) + str(R.string.mycamera_device_name_err);
        // Each case pairs an input with the toast it must raise: a blank name asks for a name, a
        // slash gets the refusal text.
        String[][] cases = {
            {"   ", str(R.string.mycamera_new_device_name)},
            {"Living/Room", refused},
        };
        for (String[] c : cases) {
            EditText edit = openRename(main, "Living Room");
            Dialog d = ShadowDialog.getLatestDialog();
            edit.setText(c[0]);
            d.findViewById(R.id.bn_wifi_add).performClick();
            // The input is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], toastText());
            assertTrue(d.isShowing());
            // A refused name leaves the dialog open; cancel closes it before the next case opens a
            // new one.
            d.findViewById(R.id.bn_wifi_cancle).performClick();
        }
        TestApp.run(100);
        assertEquals("Living Room", savedName("02AB12C3D401"));
        assertNotNull(card(main, "Living Room"));
    }

    // ---- card buttons

    @Test
    public void cardButtonsOpenLiveViewGalleryAndAddScreen() throws Exception {
        TestApp.saveCameras("Living Room");
        MainActivity main = startAndWait(R.string.mycamera_on, "Living Room");
        ShadowActivity shadow = shadowOf(main);
        // Empties the queue of started activities so each check below sees only the activity its
        // own click starts.
        while (shadow.getNextStartedActivity() != null) {
        }
        DeviceConfig living = AppState.deviceList.get(0);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network is active, so playing is allowed even with the Wi-Fi-only setting on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        card(main, "Living Room").findViewById(R.id.imgbtn_cameraplay).performClick();
        assertEquals(MyCameraDetailActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The identity check shows currentDevice is set to the card's own DeviceConfig, not a
        // copy.
        assertTrue(AppState.currentDevice == living);

        // Cleared so the gallery click has to set it again.
        AppState.currentDevice = null;
        card(main, "Living Room").findViewById(R.id.imgbtn_pic).performClick();
        assertEquals(PhotoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppState.currentDevice == living);

        addCard(main).findViewById(R.id.imgv_addcamera).performClick();
        // The add screen's start is checked only after the looper has run.
        TestApp.run(50);
        assertEquals(IPCameraAddActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_navigate_rightadd).performClick();
        assertEquals(IPCameraAddActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playWithoutWifiIsRefusedWhileWifiOnlyIsSet() throws Exception {
        TestApp.saveCameras("Living Room");
        MainActivity main = startAndWait(R.string.mycamera_on, "Living Room");
        assertTrue(AppState.wifiOnly); // the default of the "wifi_only" setting
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a mobile network is active, which the Wi-Fi-only setting refuses.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ShadowActivity shadow = shadowOf(main);
        while (shadow.getNextStartedActivity() != null) {
        }
        ToastUtil.cancelToast();
        card(main, "Living Room").findViewById(R.id.imgbtn_cameraplay).performClick();
        // Nothing is started; the refusal is only the toast.
        assertNull(shadow.getNextStartedActivity());
        assertEquals(str(R.string.s_open_wifi), ShadowToast.getTextOfLatestToast());
    }

    // ---- guide

    @Test
    public void guideShowsFourPagesAndItsLoginButtonOpensLogin() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        ImageView[] dots = {
            (ImageView) guide.findViewById(R.id.guide_radio_1), (ImageView) guide.findViewById(R.id.guide_radio_2),
            (ImageView) guide.findViewById(R.id.guide_radio_3), (ImageView) guide.findViewById(R.id.guide_radio_4),
        };
        for (int page = 1; page < 4; page++) {
            // Jumps without animation; for each page exactly one dot, the current one, must show
            // the selected drawable.
            pager.setCurrentItem(page, false);
            TestApp.run(50);
            for (int i = 0; i < 4; i++) {
                int want = i == page ? R.drawable.icon_guide_select : R.drawable.icon_guide_normal;
                assertEquals("page " + page + " dot " + i, want, shadowOf(dots[i].getDrawable()).getCreatedFromResId());
            }
        }
        View login = guide.findViewById(R.id.btn_login);
        // After the loop the pager is on the last page, where the login button is shown.
        assertTrue(login.isShown());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Opening login also finishes the guide.
        assertTrue(guide.isFinishing());
    }

    /** The text of the latest toast, also when it is a custom warning view. */
    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            // Null when no toast has been shown in this test.
            return null;
        }
        String plain = ShadowToast.getTextOfLatestToast();
        // ShadowToast's text is used when set; otherwise the text is read from the toast's view.
        if (plain != null && !plain.isEmpty()) {
            return plain;
        }
        StringBuilder out = new StringBuilder();
        collect(t.getView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // Every TextView's text is appended with no separator, hidden ones included, unlike
        // TestApp.texts.
        if (v instanceof TextView) {
            out.append(((TextView) v).getText());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
