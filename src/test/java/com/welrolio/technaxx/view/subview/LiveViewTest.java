/*
 * Drives the camera live view end to end under Robolectric: each test starts the app with saved
 * cameras, taps a camera card's play button, builds the activity from the intent that tap fires,
 * and then works its controls against the simulated SDK cameras. Helpers read private activity
 * fields and the simulated camera's fields by reflection, so assertions can check both what the
 * screen shows and what the camera ended up with. Every live view opened goes into a shared list
 * that the teardown pauses, stops and destroys. Simulated cameras keep their state for the whole
 * JVM, so tests that change an account or a system property put it back.
 */
package com.welrolio.technaxx.view.subview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.PhoneSurface;
import com.welrolio.technaxx.TestApp;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The live view (MyCameraDetailActivity) opened from a camera card's play button. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    /** Starts the app with the cameras saved, clicks the play button of the named camera's card and builds the live view. */
    private ActivityController<MyCameraDetailActivity> open(String name, String... saved) throws Exception {
        // Server, saved cameras and main screen are set up in this order, since the card list only
        // shows what was saved before the main screen starts.
        TestApp.startServer();
        TestApp.saveCameras(saved);
        final ActivityController<MainActivity> main = TestApp.startToMain();
        // Cards load asynchronously; waiting up to 10 s for the named card's play button keeps the
        // click below from hitting a missing view.
        assertTrue(TestApp.waitFor(10000, () -> TestApp.playButton(main.get().getWindow().getDecorView(), name) != null));
        // the phone's storage is mounted with 4 GB free, and it is on a connected Wi-Fi
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Storage and network are set before the live view is built, so it sees them from its
        // first lifecycle call.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Draining every queued start intent leaves only the one the click fires, so the read
        // below cannot pick up an older screen's intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier screens' intents
        }
        TestApp.playButton(main.get().getWindow().getDecorView(), name).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyCameraDetailActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs the activity through create, start and resume with the card's intent, so
        // its extras choose the camera.
        ActivityController<MyCameraDetailActivity> live = Robolectric.buildActivity(MyCameraDetailActivity.class, next).setup();
        // Recording the controller lets the teardown close this live view even when a test only
        // keeps the activity.
        opened.add(live);
        return live;
    }

    private final List<ActivityController<MyCameraDetailActivity>> opened = new ArrayList<ActivityController<MyCameraDetailActivity>>();

    /** Leaves the live view as the user would (onPause closes the video and stops its threads). */
    @org.junit.After
    public void leave() {
        // Each live view opened in the test is closed in turn, so its video and threads do not run
        // into the next test.
        for (ActivityController<MyCameraDetailActivity> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already left
            }
        }
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static boolean toastIs(int id) {
        return str(id).equals(ShadowToast.getTextOfLatestToast());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A simulated camera inside the SDK stand-in (what the camera itself would show). */
    private static Object simCamera(String name) throws Exception {
        // The simulated cameras sit in a static list on FosSdkJNI; matching on devName finds the
        // one a card's name refers to.
        java.lang.reflect.Field cams = com.fos.sdk.FosSdkJNI.class.getDeclaredField("cameras");
        cams.setAccessible(true);
        for (Object c : (List<?>) cams.get(null)) {
            java.lang.reflect.Field n = c.getClass().getDeclaredField("devName");
            n.setAccessible(true);
            if (name.equals(n.get(c))) {
                return c;
            }
        }
        // An unknown name fails at once with the name as message instead of returning null.
        throw new IllegalArgumentException(name);
    }

    private static java.lang.reflect.Field simField(Object camera, String fieldName) throws Exception {
        java.lang.reflect.Field f = camera.getClass().getDeclaredField(fieldName);
        f.setAccessible(true);
        return f;
    }

    /**
     * Reads one simulated camera's field as it is now, so tests can poll it inside waitFor.
     */
    private static Object sim(String name, String fieldName) throws Exception {
        Object c = simCamera(name);
        return simField(c, fieldName).get(c);
    }

    private static void touch(View v, int action) {
        // The event has down and event times of 0, position (1, 1) and no meta state; dispatching
        // it straight to the view reaches its touch listener without a real gesture, which is how
        // the hold buttons are driven.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /** Opens the live view of a camera from its card and waits for the first frames. */
    private MyCameraDetailActivity watch(String name, String... saved) throws Exception {
        // Waits up to 20 s for the loading overlay to go and the flow speed label to show; on
        // timeout the message carries the latest toast and the overlay's visibility.
        final MyCameraDetailActivity a = open(name, saved).get();
        assertTrue("not watching: " + ShadowToast.getTextOfLatestToast() + " " + a.findViewById(R.id.fl_loading).getVisibility(),
                TestApp.waitFor(20000, () -> a.findViewById(R.id.fl_loading).getVisibility() == View.GONE
                && a.findViewById(R.id.ll_net_flow_speed).getVisibility() == View.VISIBLE));
        return a;
    }

    @Test
    public void watchLiveVideo() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room", "Garden");
        // Frame count before waiting, so only frames posted by this live view are counted.
        final int before = PhoneSurface.posted.get();
        final android.widget.TextView flow = (android.widget.TextView) a.findViewById(R.id.iv_net_flow_speed);
        // frames drawn by the software path, the flow label in kB/s, controls on
        // the label shows each tick's bytes; Robolectric's clock ticks faster than frames come, so any kB value counts
        final java.util.concurrent.atomic.AtomicBoolean kb = new java.util.concurrent.atomic.AtomicBoolean();
        flow.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence t, int st, int c, int af) {
            }

            public void onTextChanged(CharSequence t, int st, int b, int c) {
            }

            public void afterTextChanged(android.text.Editable t) {
                // compareAndSet only moves from false, so once any text ending in KB is seen the
                // flag stays true even if later ticks show another unit.
                kb.compareAndSet(false, t.toString().endsWith("KB"));
            }
        });
        // More than before + 5 means at least six new frames, together with a KB label, within 30
        // s.
        boolean drawn = TestApp.waitFor(30000, () -> PhoneSurface.posted.get() > before + 5 && kb.get());
        assertTrue("frames " + (PhoneSurface.posted.get() - before) + " flow " + flow.getText(), drawn);
        assertTrue(a.findViewById(R.id.snap).isEnabled());
        // the first frame became the card's picture
        assertTrue(new java.io.File(AppState.appRootDir + ".FrameCache/02AB12C3D401.jpg").length() > 0);
    }

    @Test
    public void unreachableCameraEndsInConnectFailed() throws Exception {
        // A copy of the Garden camera's config with new address, uid, mac and name makes a fourth
        // camera no simulated camera answers.
        DeviceConfig off = TestApp.camera("Garden");
        off.setIp("127.0.0.99");
        off.setUid("TNXGONE0000000000000");
        off.setMac("02AB12C3D4FF");
        off.setDeviceName("Shed");
        new com.welrolio.technaxx.database.CameraDatabaseHelper(TestApp.context()).insertCamera(off);
        final MyCameraDetailActivity a = open("Shed", "Living Room").get();
        // An unanswered login ends in the login timeout toast; afterwards the overlay is hidden
        // and snapshots stay off.
        assertTrue(TestApp.waitFor(10000, () -> toastIs(R.string.s_login_timeout)));
        assertEquals(View.GONE, a.findViewById(R.id.fl_loading).getVisibility());
        assertFalse(a.findViewById(R.id.snap).isEnabled());
    }

    @Test
    public void listenAndE4TalkVolume() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        a.findViewById(R.id.audio).performClick();
        // The audio thread is created asynchronously after the click, hence the poll before
        // checking it is alive.
        assertTrue(TestApp.waitFor(5000, () -> field(a, "audioThread") != null));
        assertTrue(((Thread) field(a, "audioThread")).isAlive());
        assertTrue(a.findViewById(R.id.btn_audio).isSelected());
        // the talk volume slider shows the camera's volume, a new value is set on the camera
        final android.widget.SeekBar talk = (android.widget.SeekBar) a.findViewById(R.id.sb_talk);
        assertTrue(TestApp.waitFor(5000, () -> talk.isEnabled()));
        // Once enabled, the slider must show the simulated camera's current volume.
        assertEquals(((Integer) sim("Living Room", "volume")).intValue(), talk.getProgress());
        talk.setProgress(37);
        // setProgress does not call onStopTrackingTouch, so the test calls it to send the value as
        // a user drag would.
        a.onStopTrackingTouch(talk);
        assertTrue(TestApp.waitFor(5000, () -> ((Integer) sim("Living Room", "volume")) == 37 && talk.isEnabled()));
        assertEquals(37, talk.getProgress());
        // listening off again
        a.findViewById(R.id.btn_audio).performClick();
        // Turning listening off clears the audio thread field.
        assertTrue(TestApp.waitFor(5000, () -> field(a, "audioThread") == null));
        assertFalse(a.findViewById(R.id.btn_audio).isSelected());
    }

    @Test
    public void pushToTalk() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        a.findViewById(R.id.audio).performClick();
        View hold = a.findViewById(R.id.btn_hold_to_talk);
        // Pressing the hold button first asks for RECORD_AUDIO; the request is read back from the
        // shadow activity.
        touch(hold, android.view.MotionEvent.ACTION_DOWN);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertNotNull(req);
        assertTrue(java.util.Arrays.asList(req.requestedPermissions).contains(android.Manifest.permission.RECORD_AUDIO));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The grant is set in the shadow before the result is delivered, so a permission check
        // made in the callback also passes; 0 is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {0, 0});
        assertTrue(TestApp.waitFor(5000, () -> (Boolean) field(a, "talking") && field(a, "talkThread") != null));
        assertEquals(str(R.string.live_video_release_stop_tip), ((android.widget.Button) hold).getText().toString());
        // Releasing the button stops talking, clears the talk thread and puts the hold tip back.
        touch(hold, android.view.MotionEvent.ACTION_UP);
        assertTrue(TestApp.waitFor(5000, () -> field(a, "talkThread") == null && !(Boolean) field(a, "talking")));
        assertEquals(str(R.string.live_video_hold_talk_tip), ((android.widget.Button) hold).getText().toString());
    }

    @Test
    public void snapshot() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        // Snapshots of the Living Room camera land in this directory under the app root.
        final java.io.File dir = new java.io.File(AppState.appRootDir + "Image/02AB12C3D401");
        a.findViewById(R.id.snap).performClick();
        assertTrue(TestApp.waitFor(5000, () -> toastIs(R.string.live_video_snap_succ)));
        String[] files = dir.list();
        assertEquals(1, files.length);
        // Names follow year-month-day-hour-minute-second, for example 2024-05-01-13-45-09.jpg.
        assertTrue(files[0].matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.jpg"));
        // with no frame kept (as on the hardware decoding path) the camera takes each picture
        ((com.welrolio.technaxx.extend.VideoSurfaceView) a.findViewById(R.id.live_surface_view)).stopDraw();
        // With drawing stopped and no cached bitmap, the snapshot cannot come from a kept frame.
        AppState.cachedBitmap = null;
        for (int n = 2; n <= 3; n++) {
            // File names only go down to seconds, so a one-second pause makes each snapshot's name
            // new and the file count grow.
            Thread.sleep(1000);
            // Resetting the toasts makes the check below see the toast of this click, not the one
            // before.
            ShadowToast.reset();
            a.findViewById(R.id.snap).performClick();
            final int count = n;
            assertTrue(TestApp.waitFor(5000, () -> toastIs(R.string.live_video_snap_succ) && dir.list().length == count));
        }
    }

    @Test
    public void recordAndStop() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        final java.io.File dir = new java.io.File(AppState.appRootDir + "Video/02AB12C3D401");
        a.findViewById(R.id.video).performClick();
        assertTrue(TestApp.waitFor(5000, () -> toastIs(R.string.live_video_start_record)));
        // The record button is enabled again and the single file has data before the test stops
        // it.
        assertTrue(TestApp.waitFor(10000, () -> a.findViewById(R.id.video).isEnabled() && dir.list() != null
                && dir.list().length == 1 && new java.io.File(dir, dir.list()[0]).length() > 0));
        assertTrue(dir.list()[0].endsWith(".mp4"));
        a.findViewById(R.id.video).performClick();
        assertTrue(TestApp.waitFor(5000, () -> toastIs(R.string.live_video_stop_record)));
        // Stopping shows its toast and clears the recording flag.
        assertFalse((Boolean) field(a, "recording"));
    }

    @Test
    public void recordAfterGrantingStorage() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        final java.io.File dir = new java.io.File(AppState.appRootDir + "Video/02AB12C3D401");
        // Denied storage makes the record click ask for permission instead of recording.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.video).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertNotNull(req);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {0});
        // the grant goes on with the recording the button asked for, not a snapshot
        assertTrue(TestApp.waitFor(5000, () -> toastIs(R.string.live_video_start_record)));
        assertTrue(TestApp.waitFor(10000, () -> dir.list() != null && dir.list().length == 1));
        // No Image directory shows that the grant did not lead to a snapshot.
        assertFalse(new java.io.File(AppState.appRootDir + "Image/02AB12C3D401").exists());
    }

    @Test
    public void recordTimeLimitEventStartsANewFile() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        final java.io.File dir = new java.io.File(AppState.appRootDir + "Video/02AB12C3D401");
        // the camera ends each file at once (event 19, file max time); the app goes on in a new file
        System.setProperty("fossdk.recordMaxSeconds", "0");
        try {
            a.findViewById(R.id.video).performClick();
            assertTrue(TestApp.waitFor(15000, () -> dir.list() != null && dir.list().length >= 2));
        } finally {
            // Cleared in finally, since a system property lasts for the JVM and would cut later
            // recordings short.
            System.clearProperty("fossdk.recordMaxSeconds");
        }
        // the file started now has no limit, and the button stops it
        assertTrue(TestApp.waitFor(5000, () -> (Boolean) field(a, "recording")));
        a.findViewById(R.id.video).performClick();
        assertTrue(TestApp.waitFor(5000, () -> toastIs(R.string.live_video_stop_record)));
    }

    @Test
    public void recordWithoutStorage() throws Exception {
        final MyCameraDetailActivity a = watch("Garden", "Garden");
        // Removed storage makes recording stop at the storage check with its toast.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        a.findViewById(R.id.video).performClick();
        assertTrue(TestApp.waitFor(5000, () -> toastIs(R.string.live_video_not_find_sdcard)));
        assertFalse((Boolean) field(a, "recording"));
        // a card with less than 250 MiB free
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // 20000 free blocks at the 4096-byte block size that the 4 GB figure above implies is
        // about 78 MiB, under the limit.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 20000, 20000);
        ToastUtil.cancelToast();
        a.findViewById(R.id.video).performClick();
        assertTrue(TestApp.waitFor(5000, () -> toastIs(R.string.live_video_not_enough_sdsize)));
        assertFalse((Boolean) field(a, "recording"));
        // Both refusals come before any Video directory is made.
        assertFalse(new java.io.File(AppState.appRootDir + "Video").exists());
    }

    @Test
    public void pictureQuality() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        a.findViewById(R.id.hd_sd).performClick();
        final android.widget.SeekBar bar = (android.widget.SeekBar) a.findViewById(R.id.sb_hdsd);
        // Cloned so the comparison sees a copy, as an array changed in place would otherwise
        // always equal itself.
        final int[] before = ((int[]) sim("Living Room", "bitRate")).clone();
        bar.setProgress(60);
        // setProgress alone sends nothing; this call sends the bar's value to the camera.
        a.onStopTrackingTouch(bar);
        assertTrue(TestApp.waitFor(5000, () -> !java.util.Arrays.equals(before, (int[]) sim("Living Room", "bitRate"))));
        // The field is compared with the bar's own progress rather than 60, so the test holds
        // whatever the bar keeps.
        assertTrue(TestApp.waitFor(5000, () -> (Integer) field(a, "hdSdValue") == bar.getProgress()));
    }

    private static int streamTypeSaved(String name) {
        // Opens the app's database file directly to read what the activity stored.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                TestApp.context().getDatabasePath("welrolio.technaxx.db").getPath(), null, 0);
        android.database.Cursor c = db.rawQuery("select streamtype from tab_camera where name=?", new String[] {name});
        try {
            // Fails the test if there is no row for the name; cursor and database are closed
            // either way.
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        } finally {
            c.close();
            db.close();
        }
    }

    @Test
    public void hdSdChoice() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        a.findViewById(R.id.hd_sd).performClick();
        final android.widget.RadioGroup g = (android.widget.RadioGroup) a.findViewById(R.id.rg_hdsd);
        a.findViewById(R.id.rb_ipc_sd).performClick();
        assertEquals(R.id.rb_ipc_sd, g.getCheckedRadioButtonId());
        // Choosing SD stores 0 as the camera's stream type.
        assertEquals(0, streamTypeSaved("Living Room"));
        // reconnected: the video opens again, then HD may be chosen
        assertTrue(TestApp.waitFor(10000, () -> (Boolean) field(a, "canChangeStream") && a.findViewById(R.id.snap).isEnabled()));
        a.findViewById(R.id.rb_ipc_hd).performClick();
        assertEquals(R.id.rb_ipc_hd, g.getCheckedRadioButtonId());
        // Choosing HD stores 1.
        assertEquals(1, streamTypeSaved("Living Room"));
        assertTrue(TestApp.waitFor(10000, () -> (Boolean) field(a, "canChangeStream") && a.findViewById(R.id.snap).isEnabled()
                && a.findViewById(R.id.fl_loading).getVisibility() == View.GONE));
        // one video drawn by one render thread
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().endsWith("VideoSurfaceView$RenderThread")).count());
    }

    @Test
    public void infrared() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        a.findViewById(R.id.infrare).performClick();
        final android.widget.RadioGroup g = (android.widget.RadioGroup) a.findViewById(R.id.rg_ir);
        a.findViewById(R.id.rb_ir_on).performClick();
        // In the simulated camera, IR on shows as irMode 1 with irState 0, and irChanging false
        // means the activity's set has finished.
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "irMode") == 1 && (Integer) sim("Living Room", "irState") == 0
                && !(Boolean) field(a, "irChanging")));
        assertEquals(R.id.rb_ir_on, g.getCheckedRadioButtonId());
        a.findViewById(R.id.rb_ir_off).performClick();
        // IR off keeps manual mode and sets irState to 1.
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "irState") == 1 && !(Boolean) field(a, "irChanging")));
        a.findViewById(R.id.rb_ir_auto).performClick();
        // Auto sets irMode back to 0.
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "irMode") == 0 && !(Boolean) field(a, "irChanging")));
        assertEquals(R.id.rb_ir_auto, g.getCheckedRadioButtonId());
    }

    @Test
    public void mirrorFlipAndFailedSetReverts() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        a.findViewById(R.id.mirrorflip).performClick();
        final View mirror = a.findViewById(R.id.mirror);
        final View flip = a.findViewById(R.id.flip);
        mirror.performClick();
        // The mirror state is checked both on the camera and in the activity's field.
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "mirror") == 1 && (Integer) field(a, "mirrorState") == 1));
        assertTrue(mirror.isSelected());
        flip.performClick();
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "flip") == 1));
        assertTrue(flip.isSelected());
        // the camera drops the session: the next set fails and the button goes back
        com.fos.sdk.FosSdkJNI.Logout(AppState.currentDevice.getHandle(), 1000);
        mirror.performClick();
        assertTrue(TestApp.waitFor(5000, () -> toastIs(R.string.live_video_close_mirror_fail)));
        // After the failed set the mirror button is still selected.
        assertTrue(mirror.isSelected());
    }

    @Test
    public void oneKeyAlarmStaysDisabled() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        // The one-key alarm button is disabled even while video plays.
        assertFalse(a.findViewById(R.id.defence).isEnabled());
    }

    @Test
    public void ptzMoveZoomFocus() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        a.findViewById(R.id.ptz).performClick();
        touch(a.findViewById(R.id.imgbtn_ptz_up), android.view.MotionEvent.ACTION_DOWN);
        // Holding up tilts the camera (tiltDir 1); letting go stops it (tiltDir 0). Zoom and focus
        // follow the same press and release rule.
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "tiltDir") == 1));
        touch(a.findViewById(R.id.imgbtn_ptz_up), android.view.MotionEvent.ACTION_UP);
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "tiltDir") == 0));
        touch(a.findViewById(R.id.imgbtn_ptz_zoomadd), android.view.MotionEvent.ACTION_DOWN);
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "zoomDir") == 1));
        touch(a.findViewById(R.id.imgbtn_ptz_zoomadd), android.view.MotionEvent.ACTION_UP);
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "zoomDir") == 0));
        touch(a.findViewById(R.id.btn_ptz_focusadd), android.view.MotionEvent.ACTION_DOWN);
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "focusDir") == 1));
        touch(a.findViewById(R.id.btn_ptz_focusadd), android.view.MotionEvent.ACTION_UP);
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "focusDir") == 0));
    }

    @Test
    public void ptzNotOfferedWithoutFlags() throws Exception {
        final MyCameraDetailActivity a = watch("Garden", "Garden");
        a.findViewById(R.id.ptz).performClick();
        // The Garden camera does not report PTZ, so the PTZ panel is never added and its view is
        // not found.
        assertNull(a.findViewById(R.id.fl_ptz));
    }

    @Test
    public void presetPointsAndE12Cruise() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        a.findViewById(R.id.cruise).performClick();
        final android.widget.Spinner presets = (android.widget.Spinner) a.findViewById(R.id.sp_preset);
        final android.widget.Spinner cruises = (android.widget.Spinner) a.findViewById(R.id.sp_cruise);
        // The lists load asynchronously; the test needs at least four preset points and one cruise
        // before going on.
        assertTrue(TestApp.waitFor(5000, () -> presets.getAdapter() != null && presets.getAdapter().getCount() >= 4
                && cruises.getAdapter() != null && cruises.getAdapter().getCount() > 0));
        final int n = presets.getAdapter().getCount();
        // add
        a.findViewById(R.id.imgbtn_preset_add).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.et_wifi_dialog)).setText("Door");
        d.findViewById(R.id.bn_wifi_add).performClick();
        assertTrue(TestApp.waitFor(5000, () -> presets.getAdapter().getCount() == n + 1));
        assertTrue(((List<?>) sim("Living Room", "presets")).contains("Door"));
        // go to it
        presets.setSelection(n);
        a.findViewById(R.id.imgbtn_preset_run).performClick();
        // delete it, confirmed
        a.findViewById(R.id.imgbtn_preset_reduce).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Deleting asks for confirmation; the positive button removes the point from the camera
        // and the list.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(5000, () -> !((List<?>) sim("Living Room", "presets")).contains("Door")
                && presets.getAdapter().getCount() == n));
        // the built-in points stay
        presets.setSelection(0);
        a.findViewById(R.id.imgbtn_preset_reduce).performClick();
        // Point 0 is a built-in one; deleting it is refused with a toast.
        assertTrue(TestApp.waitFor(5000, () -> toastIs(R.string.live_video_cannot_del_default_preset)));
        // a cruise runs and stops
        cruises.setSelection(0);
        a.findViewById(R.id.imgbtn_cruise_run).performClick();
        // An empty cruise field on the simulated camera means no cruise runs, so non-empty means
        // the chosen one started.
        assertTrue(TestApp.waitFor(5000, () -> !"".equals(sim("Living Room", "cruise"))));
        a.findViewById(R.id.imgbtn_cruise_stop).performClick();
        assertTrue(TestApp.waitFor(5000, () -> "".equals(sim("Living Room", "cruise"))));
    }

    @Test
    public void lullabyAndMusicVolume() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        a.findViewById(R.id.music).performClick();
        // The music panel fills musicState once the camera's play state has been read.
        assertTrue(TestApp.waitFor(5000, () -> field(a, "musicState") != null));
        a.findViewById(R.id.imgv_play).performClick();
        // Play toggles: the camera and the activity's state both show 1 after the first click and
        // 0 after the second.
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "musicPlaying") == 1
                && ((com.fos.sdk.MusicPlayStateInfo) field(a, "musicState")).isPlaying == 1));
        final int index = (Integer) sim("Living Room", "musicIndex");
        a.findViewById(R.id.imgv_next).performClick();
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "musicIndex") != index));
        final android.widget.SeekBar vol = (android.widget.SeekBar) a.findViewById(R.id.sb_music);
        vol.setProgress(55);
        a.onStopTrackingTouch(vol);
        // The music slider sets the same volume field on the simulated camera as the talk slider.
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "volume") == 55));
        a.findViewById(R.id.imgv_play).performClick();
        assertTrue(TestApp.waitFor(5000, () -> (Integer) sim("Living Room", "musicPlaying") == 0
                && ((com.fos.sdk.MusicPlayStateInfo) field(a, "musicState")).isPlaying == 0));
    }

    @Test
    public void wrongStoredCredentials() throws Exception {
        DeviceConfig c = TestApp.camera("Garden");
        // A wrong password stored for Garden makes its login fail with the user or password error.
        c.setLoginPwd("not-the-password");
        new com.welrolio.technaxx.database.CameraDatabaseHelper(TestApp.context()).insertCamera(c);
        final MyCameraDetailActivity a = open("Garden", "Living Room").get();
        assertTrue(TestApp.waitFor(10000, () -> toastIs(R.string.s_err_userorpwd)));
        Intent next = shadowOf(a).getNextStartedActivity();
        // After that error the live view opens the account confirm screen.
        assertEquals(MyCameraAccountConfirmActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyPasswordIsReplaced() throws Exception {
        final MyCameraDetailActivity a = open("Nursery", "Nursery").get();
        assertTrue(TestApp.waitFor(10000, () -> {
            // peekNextStartedActivity leaves the intent queued, so it can be taken below to build
            // the account screen.
            Intent i = shadowOf(a).peekNextStartedActivity();
            return i != null && ModifyAccountActivity.class.getName().equals(i.getComponent().getClassName());
        }));
        ModifyAccountActivity m = Robolectric.buildActivity(ModifyAccountActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) m.findViewById(R.id.et_username)).setText("nanny");
        ((com.welrolio.technaxx.userwidget.PasswordStrengthView) m.findViewById(R.id.et_password1)).editText.setText("baby42");
        ((com.welrolio.technaxx.userwidget.PasswordInputVisible) m.findViewById(R.id.piv_pwd)).editText.setText("baby42");
        try {
            // Saving with a matching pair of passwords finishes the screen once the camera and the
            // database hold the new account.
            m.findViewById(R.id.btn_navigate_rightok).performClick();
            assertTrue(TestApp.waitFor(10000, () -> m.isFinishing()));
            assertEquals("nanny", sim("Nursery", "user"));
            assertEquals("baby42", sim("Nursery", "password"));
            android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                    TestApp.context().getDatabasePath("welrolio.technaxx.db").getPath(), null, 0);
            android.database.Cursor c = db.rawQuery("select loginname, loginpwd from tab_camera where name=?", new String[] {"Nursery"});
            assertTrue(c.moveToFirst());
            assertEquals("nanny", c.getString(0));
            assertEquals("baby42", c.getString(1));
            c.close();
            db.close();
        } finally { // the simulated camera keeps its state for the JVM: back to its factory account
            setSim("Nursery", "user", "admin");
            setSim("Nursery", "password", "");
        }
    }

    /**
     * Writes one simulated camera's field, used to restore its account.
     */
    private static void setSim(String name, String fieldName, Object value) throws Exception {
        Object c = simCamera(name);
        simField(c, fieldName).set(c, value);
    }

    @Test
    public void switchCamera() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room", "Garden");
        final android.widget.TextView title = (android.widget.TextView) a.findViewById(R.id.navigate_title);
        assertEquals("Living Room", title.getText().toString());
        // The arrow moves to the next saved camera; the title changes at once while the new video
        // connects.
        a.findViewById(R.id.iv_toright).performClick();
        assertEquals("Garden", title.getText().toString());
        // The switch is complete when the overlay is gone, snapshots are on and the current device
        // is Garden.
        assertTrue(TestApp.waitFor(10000, () -> a.findViewById(R.id.fl_loading).getVisibility() == View.GONE
                && a.findViewById(R.id.snap).isEnabled() && "Garden".equals(AppState.currentDevice.getDeviceName())));
        // back through the title's camera picker
        a.findViewById(R.id.ll_titleanddown).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The first item of the title's picker is Living Room, the first saved camera.
        shadowOf(picker).clickOnItem(0);
        assertTrue(TestApp.waitFor(10000, () -> "Living Room".equals(title.getText().toString()) && a.findViewById(R.id.snap).isEnabled()));
    }

    @Test
    public void fullScreenAndBack() throws Exception {
        final ActivityController<MyCameraDetailActivity> c = open("Living Room", "Living Room");
        final MyCameraDetailActivity a = c.get();
        assertTrue(TestApp.waitFor(10000, () -> a.findViewById(R.id.snap).isEnabled()));
        a.findViewById(R.id.iv_fullscreen).performClick();
        // Full screen only asks for landscape; Robolectric does not rotate by itself, so the test
        // sets the qualifiers and delivers the configuration change.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        android.content.res.Configuration land = new android.content.res.Configuration(a.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(land);
        assertTrue((Boolean) field(a, "fullScreen"));
        // In landscape the full-screen snapshot bar is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.land_ll_snap).getVisibility());
        a.findViewById(R.id.iv_fullscreen).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        android.content.res.Configuration port = new android.content.res.Configuration(a.getResources().getConfiguration());
        port.orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT;
        c.configurationChange(port);
        // Back in portrait the full-screen flag is off.
        assertFalse((Boolean) field(a, "fullScreen"));
    }

    @Test
    public void eventsFromTheCameraUpdateTheControls() throws Exception {
        final MyCameraDetailActivity a = watch("Living Room", "Living Room");
        a.findViewById(R.id.audio).performClick();
        final android.widget.SeekBar talk = (android.widget.SeekBar) a.findViewById(R.id.sb_talk);
        assertTrue(TestApp.waitFor(5000, () -> talk.isEnabled()));
        // The listen panel is closed before the mirror and infrared panels are opened.
        a.findViewById(R.id.btn_close_listen_talk).performClick();
        a.findViewById(R.id.mirrorflip).performClick();
        a.findViewById(R.id.infrare).performClick();
        final View mirror = a.findViewById(R.id.mirror);
        final android.widget.RadioGroup ir = (android.widget.RadioGroup) a.findViewById(R.id.rg_ir);
        final int mirrorBefore = (Integer) sim("Living Room", "mirror");
        // another phone changes the camera
        int h = com.fos.sdk.FosSdkJNI.Create2("127.0.0.11", "", "TNXPTZ7K2M9Q4W8E1A5R", "admin", "living123", 88, 888, 0, 0, "02AB12C3D401", 0, 0);
        try {
            // 0 means the second login worked.
            assertEquals(0, com.fos.sdk.FosSdkJNI.Login(h, new Integer(0), 3000));
            com.fos.sdk.FosSdkJNI.SetAudioVolume(h, 1500, 23);
            com.fos.sdk.FosSdkJNI.MirrorVideo(h, 1 - mirrorBefore, 1500);
            com.fos.sdk.FosSdkJNI.SetInfraLedConfig(h, 1500, 1);
            com.fos.sdk.FosSdkJNI.OpenInfraLed(h, 1500, new Integer(0));
            // Each control follows the change made by the other handle: talk volume 23, mirror
            // flipped from its earlier state, IR on.
            assertTrue(TestApp.waitFor(5000, () -> talk.getProgress() == 23 && mirror.isSelected() == (mirrorBefore == 0)
                    && ir.getCheckedRadioButtonId() == R.id.rb_ir_on));
            com.fos.sdk.FosSdkJNI.SetInfraLedConfig(h, 1500, 0);
            com.fos.sdk.FosSdkJNI.MirrorVideo(h, mirrorBefore, 1500);
            assertTrue(TestApp.waitFor(5000, () -> ir.getCheckedRadioButtonId() == R.id.rb_ir_auto && mirror.isSelected() == (mirrorBefore == 1)));
        } finally {
            // The second handle is logged out and released even if an assertion fails, so the
            // camera keeps one session.
            com.fos.sdk.FosSdkJNI.Logout(h, 1500);
            com.fos.sdk.FosSdkJNI.Release(h);
        }
    }
}
