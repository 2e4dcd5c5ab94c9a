/*
 * Drives the gallery end to end under Robolectric, from a camera card's pictures button to
 * PhotoActivity and the full-screen PhotoBrowserActivity. Each test writes real JPEG files and
 * short .mp4-named files into a fresh external-storage root, laid out in folders as the live view
 * saves them. The test then starts the app to its main screen, taps the matching card's button and
 * builds PhotoActivity from the intent that tap recorded. Helpers read the screen back through
 * cell tags (a prefix plus the file's absolute path), group-header texts, started intents and
 * content-provider queries. The @Before/@After pair resets the storage root, AppState.appRootDir
 * and FileProvider's cached roots, so each test sees only its own files.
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
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.TestApp;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.view.MainActivity;
import com.welrolio.technaxx.view.subview.photo.MatrixImageView;
import com.welrolio.technaxx.view.subview.photo.PhotoBrowserActivity;
import com.welrolio.technaxx.view.subview.photo.PhotoBrowserViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Gallery: a camera card's pictures button opens PhotoActivity on the files the live
 * view's snapshot (Image/<mac>/<time>.jpg) and record (Video/<mac>/<time>.mp4) write.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Used both as the folder name under Image/ and Video/ and to pick the card whose tagged
     * DeviceConfig has this MAC.
     */
    private static final String MAC = "02AB12C3D401"; // Living Room's MAC, its DeviceConfig.getMac()

    /**
     * Temporary directory set as the external storage root, created in deviceStorage and
     * recursively removed in cleanUp.
     */
    private File storage;

    @Before
    public void deviceStorage() throws Exception {
        // A storage root of its own for each test, like a device's /storage/emulated/0.
        // GlobalApp's line again.
        storage = Files.createTempDirectory("gallery").toFile();
        // Must run before the next line, which reads Environment.getExternalStorageDirectory() to
        // build the app root.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // photo(), video() and providerUri() all build their paths from this static, so it has to
        // point into this test's root.
        AppState.appRootDir = Environment.getExternalStorageDirectory() + "/WelroLioTechnaxxApp/";
        // Otherwise FileProvider could resolve paths against a root cached by an earlier test, and
        // the URIs compared in the play and share tests would not match.
        forgetProviderRoots();
    }

    @After
    public void cleanUp() throws Exception {
        // Cleared again so no later test inherits a cached root whose directory is about to be
        // deleted.
        forgetProviderRoots();
        delete(storage);
    }

    /** FileProvider keeps the roots it resolved in a static map; the storage root differs per test. */
    private static void forgetProviderRoots() throws Exception {
        // Reads FileProvider's private static cache by reflection; if the field were absent,
        // getDeclaredField would throw and every test would fail in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        // Holds the map's own monitor while clearing it.
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    /**
     * Depth-first: children go before their directory, because File.delete fails on a non-empty
     * directory. listFiles returns null for a plain file, which ends the recursion, and delete
     * results are ignored.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    // ---- files as the live view writes them ----

    private File photo(String time) throws Exception {
        // Same layout the snapshot writes: appRootDir, then Image, the MAC folder and time.jpg;
        // mkdirs does nothing if the folder exists.
        File dir = new File(AppState.appRootDir + "Image" + File.separator + MAC + File.separator);
        dir.mkdirs();
        // A real 640x480 image, so thumbnail decoding and the browser's drawable have true sizes;
        // the full-screen test relies on the width 640.
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        // One pixel per column on a wrapping diagonal (y = x mod 480, so x = 500 lands at y = 20),
        // giving the JPEG some content.
        for (int x = 0; x < 640; x++) {
            img.setRGB(x, x % 480, 0xff8800);
        }
        File f = new File(dir, time + ".jpg");
        // ImageIO.write returns false when no writer handles the format, so the test stops here
        // instead of leaving no file.
        assertTrue(ImageIO.write(img, "jpg", f));
        return f;
    }

    private File video(String time) throws Exception {
        // Mirrors photo() under Video/. The bytes are only short text, not a playable clip: the
        // tests need just the name and length. Each clip is 14 bytes of prefix plus the
        // 19-character time, so 33 bytes.
        File dir = new File(AppState.appRootDir + "Video" + File.separator + MAC + File.separator);
        dir.mkdirs();
        File f = new File(dir, time + ".mp4");
        Files.write(f.toPath(), ("ftypisom clip " + time).getBytes("UTF-8"));
        return f;
    }

    // ---- the way in: the camera card's pictures button ----

    private PhotoActivity openGallery() throws Exception {
        // TestApp prepares the app, saves one camera and starts to MainActivity; the cards may
        // appear later, hence the polling below.
        TestApp.startServer();
        TestApp.saveCameras("Living Room");
        final ActivityController<MainActivity> main = TestApp.startToMain();
        final List<View> buttons = new ArrayList<View>();
        // waitFor is asserted true, so the test fails if no matching button turns up within the
        // 10000 budget. Each pass rescans the decor view; buttons on other cards, or whose tag is
        // not a DeviceConfig, are skipped.
        assertTrue(TestApp.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                // Emptied on each retry so views found in an earlier pass are not clicked.
                buttons.clear();
                TestApp.find(main.get().getWindow().getDecorView(), R.id.imgbtn_pic, buttons);
                for (View b : buttons) {
                    if (b.getTag() instanceof DeviceConfig && ((DeviceConfig) b.getTag()).getMac().equals(MAC)) {
                        b.performClick();
                        return true;
                    }
                }
                return false;
            }
        }));
        // Under Robolectric the click only records the intent. The gallery is built by hand from
        // it, so it gets exactly the extras the card sent.
        Intent open = started();
        assertEquals(PhotoActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible; idle() then drains
        // posted work such as filling the lists.
        PhotoActivity gallery = Robolectric.buildActivity(PhotoActivity.class, open).setup().get();
        idle();
        return gallery;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI updates and adapter refreshes
        // finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible group titles of a list, "date|count text". */
    private static Set<String> groups(ListView list) {
        // Only rows with a visible ll_text header count, and only laid-out children are read. A
        // set is returned because the order of groups is not checked.
        Set<String> out = new HashSet<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.ll_text).getVisibility() == View.VISIBLE) {
                out.add(((TextView) row.findViewById(R.id.tv_date)).getText() + "|"
                        + ((TextView) row.findViewById(R.id.tv_count)).getText());
            }
        }
        return out;
    }

    private static View cell(ListView list, String prefix, File f) {
        // Cells are tagged "iv_" (image) or "cb_" (checkbox) plus the absolute path.
        // findViewWithTag returns null when no laid-out view has that tag, which is how tests
        // check that a deleted file's cell is gone.
        return list.findViewWithTag(prefix + f.getAbsolutePath());
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The next activity the app started (the start's permission request aside). */
    private static Intent started() {
        Intent next;
        // Pops started intents in order and drops the permission requests fired at start. It
        // returns null once none are left, which tests use to show that a press started nothing.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    private static Intent chooserTarget(PhotoActivity a) {
        // Sharing is wrapped in an ACTION_CHOOSER intent; the real send intent is its
        // EXTRA_INTENT.
        Intent chooser = started();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Uri providerUri(File f) {
        // The provider's authority and app_files path, then the file's path relative to
        // appRootDir; for a photo that is Image, the MAC folder and its time.jpg. The substring
        // assumes the file lies under appRootDir.
        return Uri.parse("content://com.welrolio.technaxx.provider/app_files/"
                + f.getAbsolutePath().substring(AppState.appRootDir.length()));
    }

    /** What the app's provider tells a receiving app about a content URI: "name size". */
    private static String served(Uri uri) {
        // Goes through the application's ContentResolver, so the app's own provider answers;
        // comparing with onDisk() shows that the URI maps to that very file.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        try {
            // Fails if the provider returns no row for the URI; finally closes the cursor either
            // way.
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)) + " "
                    + c.getLong(c.getColumnIndex(OpenableColumns.SIZE));
        } finally {
            c.close();
        }
    }

    private static String onDisk(File f) {
        // Same "name size" form as served(); for a clip from video() the size is 33.
        return f.getName() + " " + f.length();
    }

    // ---- browse ----

    @Test
    public void browsePhotosAndVideosByDateAndSwitchTabs() throws Exception {
        // Three photos over two months, two of them sharing a month, and likewise three videos.
        // Each tab should therefore show two headers, with counts 2 and 1.
        final File may1 = photo("2024-05-03-10-00-00");
        photo("2024-05-20-08-30-15");
        photo("2024-06-01-12-00-00");
        video("2024-06-02-09-00-00");
        video("2024-06-02-09-05-00");
        video("2024-07-11-18-45-30");

        final PhotoActivity a = openGallery();
        final ListView photos = (ListView) a.findViewById(R.id.lv_photo);
        // With files present, the grid shows and the tv_photo empty text stays hidden.
        assertTrue(shown(a, R.id.lv_photo));
        assertFalse(shown(a, R.id.tv_photo));
        // A header reads month, then count; the plural word is kept even for a count of 1.
        assertEquals(new HashSet<String>(Arrays.asList("2024-05|2 pictures", "2024-06|1 pictures")), groups(photos));
        assertNotNull(cell(photos, "iv_", may1));
        // the thumbnail of the real JPEG replaces the placeholder once its task is back
        assertTrue(TestApp.waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return cell(photos, "iv_", may1).getBackground() instanceof BitmapDrawable;
            }
        }));

        // Switching tabs hides the whole photo panel, not just its list, and shows the video
        // panel.
        a.findViewById(R.id.imgbtn_video).performClick();
        idle();
        assertFalse(shown(a, R.id.ll_photo));
        assertTrue(shown(a, R.id.ll_video));
        assertTrue(shown(a, R.id.lv_video));
        assertEquals(new HashSet<String>(Arrays.asList("2024-06|2 videos", "2024-07|1 videos")),
                groups((ListView) a.findViewById(R.id.lv_video)));

        a.findViewById(R.id.imgbtn_picture).performClick();
        idle();
        assertTrue(shown(a, R.id.ll_photo));
        assertFalse(shown(a, R.id.ll_video));
        // The selection bar stays hidden because nothing was long-pressed.
        assertFalse(shown(a, R.id.rl_operfile));
    }

    @Test
    public void emptyFoldersShowTheEmptyState() throws Exception {
        // No files written: both lists are hidden and the empty texts are shown instead.
        PhotoActivity a = openGallery();
        assertFalse(shown(a, R.id.lv_photo));
        assertEquals("No pictures", ((TextView) a.findViewById(R.id.tv_photo)).getText().toString());
        a.findViewById(R.id.imgbtn_video).performClick();
        idle();
        assertFalse(shown(a, R.id.lv_video));
        assertEquals("No videos", ((TextView) a.findViewById(R.id.tv_video)).getText().toString());
    }

    // ---- full screen ----

    private static MotionEvent touch(long down, long t, int action, float... xy) {
        // Builds one event from x,y pairs: pointer i gets id i at (xy[2i], xy[2i+1]), and integer
        // division drops an odd trailing value. down is the gesture's start time, t this event's
        // time.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments are meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Returns the 3x3 image matrix as nine floats; Matrix.MSCALE_X holds the x scale and MTRANS_X
     * the x shift.
     */
    private static float[] matrix(ImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        return m;
    }

    private static MatrixImageView page(PhotoBrowserViewPager pager) {
        // pages are laid out side by side; the current one sits at the pager's scroll position
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            // Returns null if the pager is between pages and no child's left edge equals the
            // scroll.
            if (c.getLeft() == pager.getScrollX()) {
                return (MatrixImageView) c;
            }
        }
        return null;
    }

    @Test
    public void openPhotoFullScreenSwipePinchAndDrag() throws Exception {
        photo("2024-05-03-10-00-00");
        photo("2024-05-03-10-00-05");
        photo("2024-05-03-10-00-10");
        final PhotoActivity a = openGallery();
        ListView photos = (ListView) a.findViewById(R.id.lv_photo);
        // the photo the user taps, found in the grid as shown
        String[] row = null;
        // Keeps the last String[] item. Three photos of one month fill a single row, so row[1] is
        // the middle photo and the browser should open at index 1.
        for (int i = 0; i < photos.getAdapter().getCount(); i++) {
            if (photos.getAdapter().getItem(i) instanceof String[]) {
                row = (String[]) photos.getAdapter().getItem(i);
            }
        }
        File tapped = new File(row[1]);
        cell(photos, "iv_", tapped).performClick();
        idle();
        Intent open = started();
        assertEquals(PhotoBrowserActivity.class.getName(), open.getComponent().getClassName());
        // The browser gets the folder name and one File, not a list; its page count below comes
        // from the folder's contents.
        assertEquals(MAC, open.getStringExtra("mac_dir"));
        assertEquals(tapped, open.getSerializableExtra("current_photo"));

        PhotoBrowserActivity b = Robolectric.buildActivity(PhotoBrowserActivity.class, open).setup().get();
        idle();
        final PhotoBrowserViewPager pager = (PhotoBrowserViewPager) b.findViewById(R.id.vp_photo_album);
        assertEquals(3, pager.getAdapter().getCount());
        // it opens at the tapped photo: one group, one row, the same order as the grid
        assertEquals(1, pager.getCurrentItem());
        MatrixImageView shown = page(pager);
        assertNotNull(shown);
        assertEquals(640, shown.getDrawable().getIntrinsicWidth());
        int w = pager.getWidth();
        int h = pager.getHeight();
        // the picture is fitted into the page
        final float fit = (float) w / 640;
        // The current page's scroll, used below to detect an advance of exactly one page width.
        final int x1 = pager.getScrollX();
        assertEquals(fit, matrix(shown)[Matrix.MSCALE_X], 0.001f);

        // a swipe left goes on to the next photo
        long s = SystemClock.uptimeMillis();
        // Down 20 px from the right edge, ten moves of 25 px left at 10 ms steps, then up 250 px
        // left after 110 ms: far and fast enough to page forward.
        pager.dispatchTouchEvent(touch(s, s, MotionEvent.ACTION_DOWN, w - 20, h / 2f));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(touch(s, s + 10 * i, MotionEvent.ACTION_MOVE, w - 20 - 25 * i, h / 2f));
        }
        pager.dispatchTouchEvent(touch(s, s + 110, MotionEvent.ACTION_UP, w - 270, h / 2f));
        final View window = b.getWindow().getDecorView();
        // An offscreen bitmap the size of the window, drawn into on each poll.
        final Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue(TestApp.waitFor(5000, new Callable<Boolean>() {
            public Boolean call() {
                window.draw(frame); // a frame: the pager settles its scroll as it draws
                return pager.getScrollX() == x1 + pager.getWidth();
            }
        }));
        // Index 2 is the last of the three photos.
        assertEquals(2, pager.getCurrentItem());
        shown = page(pager);
        assertNotNull(shown.getDrawable());
        // The last page's scroll; a pinch or a drag must leave it unchanged.
        final int x0 = pager.getScrollX();

        // pinch out with two fingers that start close together: the picture zooms, the pager stays
        float cx = w / 2f;
        float cy = h / 2f;
        // The pinch ends with the fingers at cx - 190 and cx + 190; the zoom relative to fit must
        // land above 1.2 and not past 3.
        long t = pinch(pager, s + 1000, cx, cy);
        float scale = matrix(shown)[Matrix.MSCALE_X] / fit;
        assertTrue("zoom " + scale, scale > 1.2f && scale <= 3f);
        assertEquals(x0, pager.getScrollX());
        // one finger lifts, the other drags the zoomed picture: it moves, the pager stays
        pager.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 190, cy, cx + 190, cy));
        // x shift before the one-finger drag.
        float before = matrix(shown)[Matrix.MTRANS_X];
        for (int i = 1; i <= 4; i++) {
            // The left finger moves 15 px right and 5 px down per step, so after four steps it is
            // at cx - 130, cy + 20, where it lifts.
            pager.dispatchTouchEvent(touch(t, t + 40 * i, MotionEvent.ACTION_MOVE, cx - 190 + 15 * i, cy + 5 * i));
        }
        pager.dispatchTouchEvent(touch(t, t + 200, MotionEvent.ACTION_UP, cx - 130, cy + 20));
        // A rightward drag raises the translation, and neither the page nor the scroll changes.
        assertTrue(matrix(shown)[Matrix.MTRANS_X] > before);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(x0, pager.getScrollX());
        // a second pinch goes no further than 3x
        long t2 = pinch(pager, t + 1000, cx, cy);
        assertEquals(3f, matrix(shown)[Matrix.MSCALE_X] / fit, 0.001f);
        // The second finger, then the first, lifts; the pager must still not have scrolled.
        pager.dispatchTouchEvent(touch(t2, t2 + 10, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 190, cy, cx + 190, cy));
        pager.dispatchTouchEvent(touch(t2, t2 + 20, MotionEvent.ACTION_UP, cx - 190, cy));
        assertEquals(x0, pager.getScrollX());
    }

    /** Two fingers down 80 px apart about (cx, cy), spread to 380 px; returns the time of the last move. */
    private static long pinch(View target, long t, float cx, float cy) {
        // the fingers are 40 px off the middle, so the first finger's own move passes the touch slop
        // before the span is wide enough for the scale detector
        target.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, cx - 40, cy));
        target.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy));
        for (int i = 1; i <= 10; i++) {
            target.dispatchTouchEvent(touch(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, cx - 40 - 15 * i, cy, cx + 40 + 15 * i, cy));
        }
        // The last move's time: t + 10 + 20 * 10.
        return t + 210;
    }

    // ---- play a video ----

    @Test
    public void playVideoWithProviderUri() throws Exception {
        File clip = video("2024-06-02-09-00-00");
        PhotoActivity a = openGallery();
        a.findViewById(R.id.imgbtn_video).performClick();
        idle();
        // A tap on a video cell hands the file to an outside player rather than an in-app screen.
        cell((ListView) a.findViewById(R.id.lv_video), "iv_", clip).performClick();
        Intent play = started();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(providerUri(clip), play.getData());
        // The read grant lets the receiving player open the content URI.
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the player reads the recorded file through the app's provider
        assertEquals(onDisk(clip), served(play.getData()));
    }

    // ---- share ----

    @Test
    public void shareChosenPhotos() throws Exception {
        File p1 = photo("2024-05-03-10-00-00");
        File p2 = photo("2024-05-03-10-00-05");
        // Three photos of one month; only the first two are ever chosen.
        photo("2024-05-03-10-00-10");
        PhotoActivity a = openGallery();
        ListView photos = (ListView) a.findViewById(R.id.lv_photo);
        // a long press starts choosing with the pressed photo checked
        cell(photos, "iv_", p1).performLongClick();
        idle();
        assertTrue(shown(a, R.id.rl_operfile));
        assertTrue(((CheckBox) cell(photos, "cb_", p1)).isChecked());

        a.findViewById(R.id.btn_share).performClick();
        // With one photo chosen, the share is a single ACTION_SEND whose EXTRA_STREAM is one URI.
        Intent one = chooserTarget(a);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("image/*", one.getType());
        assertEquals(providerUri(p1), one.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(onDisk(p1), served(providerUri(p1)));

        // tapping a second photo while choosing checks it too
        cell(photos, "iv_", p2).performClick();
        assertTrue(((CheckBox) cell(photos, "cb_", p2)).isChecked());
        a.findViewById(R.id.btn_share).performClick();
        Intent two = chooserTarget(a);
        // Two chosen switch to ACTION_SEND_MULTIPLE with a URI list, compared as sets because
        // order is not checked.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, two.getAction());
        assertEquals("image/*", two.getType());
        assertTrue((two.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<Uri> uris = two.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(new HashSet<Uri>(Arrays.asList(providerUri(p1), providerUri(p2))), new HashSet<Uri>(uris));
    }

    @Test
    public void shareOneVideoOnly() throws Exception {
        File v1 = video("2024-06-02-09-00-00");
        File v2 = video("2024-06-02-09-05-00");
        PhotoActivity a = openGallery();
        a.findViewById(R.id.imgbtn_video).performClick();
        idle();
        ListView videos = (ListView) a.findViewById(R.id.lv_video);
        cell(videos, "iv_", v1).performLongClick();
        idle();
        assertTrue(shown(a, R.id.rl_operfile));
        assertTrue(shown(a, R.id.btn_share));

        a.findViewById(R.id.btn_share).performClick();
        Intent send = chooserTarget(a);
        // Unlike photos, even one video goes out as ACTION_SEND_MULTIPLE with a one-element list.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Collections.singletonList(providerUri(v1)), uris);

        // a second video chosen: sharing is for one video, the button goes and a press does nothing
        cell(videos, "cb_", v2).performClick();
        idle();
        assertFalse(shown(a, R.id.btn_share));
        a.findViewById(R.id.btn_share).performClick();
        assertNull(started());
        // back to one: the button returns
        cell(videos, "cb_", v2).performClick();
        idle();
        assertTrue(shown(a, R.id.btn_share));
    }

    @Test
    public void nothingChosenSharesAndDeletesNothing() throws Exception {
        File p1 = photo("2024-05-03-10-00-00");
        PhotoActivity a = openGallery();
        ListView photos = (ListView) a.findViewById(R.id.lv_photo);
        cell(photos, "iv_", p1).performLongClick();
        idle();
        // the user unticks the only chosen photo
        cell(photos, "cb_", p1).performClick();
        // Choosing mode stays on with nothing chosen: share shows a toast and starts nothing.
        a.findViewById(R.id.btn_share).performClick();
        assertEquals("No pictures selected", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // Both shadows are reset so the next checks see only what the delete press produces.
        ShadowToast.reset();
        ShadowDialog.reset();
        a.findViewById(R.id.btn_delete).performClick();
        assertEquals("No pictures selected", ShadowToast.getTextOfLatestToast());
        // No confirm dialog, and the file is left on disk.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(p1.exists());
    }

    // ---- choose and delete ----

    @Test
    public void chooseAllOrNoneAndDeletePhotos() throws Exception {
        File p1 = photo("2024-05-03-10-00-00");
        File p2 = photo("2024-05-03-10-00-05");
        File p3 = photo("2024-06-01-12-00-00");
        PhotoActivity a = openGallery();
        ListView photos = (ListView) a.findViewById(R.id.lv_photo);
        cell(photos, "iv_", p1).performLongClick();
        idle();

        // all, then none: the bar goes and nothing stays ticked
        a.findViewById(R.id.btn_allchoose).performClick();
        for (File f : new File[] {p1, p2, p3}) {
            assertTrue(((CheckBox) cell(photos, "cb_", f)).isChecked());
        }
        // Cancel leaves choosing mode: the bar hides and the checkboxes go GONE, not just
        // unticked.
        a.findViewById(R.id.btn_cancel).performClick();
        assertFalse(shown(a, R.id.rl_operfile));
        assertEquals(View.GONE, cell(photos, "cb_", p1).getVisibility());

        // choose two, confirm dialog: Cancel keeps them, OK deletes them and the list is reloaded
        cell(photos, "iv_", p1).performLongClick();
        cell(photos, "iv_", p3).performClick();
        a.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("Delete the selected files?", shadowOf(confirm).getMessage().toString());
        // The negative button closes the dialog and deletes nothing.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(p1.exists() && p3.exists());

        // The choice survives the cancelled dialog, so this press acts on the same two photos.
        a.findViewById(R.id.btn_delete).performClick();
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(p1.exists());
        assertFalse(p3.exists());
        assertTrue(p2.exists());
        assertFalse(shown(a, R.id.rl_operfile));
        // Only p2 is left, so a single group with count 1, and the deleted file's cell tag no
        // longer exists.
        assertEquals(Collections.singleton("2024-05|1 pictures"), groups(photos));
        assertNull(cell(photos, "iv_", p1));
        assertNotNull(cell(photos, "iv_", p2));
        // the media store is told about each removed file
        int scans = 0;
        // One ACTION_MEDIA_SCANNER_SCAN_FILE broadcast per deleted file, so two here.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) {
                scans++;
            }
        }
        assertEquals(2, scans);
    }

    @Test
    public void photoPathWithUnderscoreOpensSelectsAndDeletes() throws Exception {
        // Storage is re-rooted under a folder whose name has an underscore, so every path contains
        // '_', as the iv_ and cb_ tag prefixes do. appRootDir is rebuilt to match before any file
        // is written.
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "sd_card").toPath());
        AppState.appRootDir = Environment.getExternalStorageDirectory() + "/WelroLioTechnaxxApp/";
        File p1 = photo("2024-05-03-10-00-00");
        File p2 = photo("2024-05-03-10-00-05");
        PhotoActivity a = openGallery();
        ListView photos = (ListView) a.findViewById(R.id.lv_photo);
        // Outside choosing mode, a tap opens the browser at exactly p1.
        cell(photos, "iv_", p1).performClick();
        idle();
        assertEquals(p1, started().getSerializableExtra("current_photo"));
        cell(photos, "iv_", p1).performLongClick();
        idle();
        // Only the long-pressed photo is ticked, not its neighbour in the same row.
        assertTrue(((CheckBox) cell(photos, "cb_", p1)).isChecked());
        assertFalse(((CheckBox) cell(photos, "cb_", p2)).isChecked());
        a.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(p1.exists());
        assertTrue(p2.exists());
    }

    @Test
    public void deleteAllVideosShowsEmptyState() throws Exception {
        File v1 = video("2024-06-02-09-00-00");
        File v2 = video("2024-07-11-18-45-30");
        File p1 = photo("2024-05-03-10-00-00");
        PhotoActivity a = openGallery();
        a.findViewById(R.id.imgbtn_video).performClick();
        idle();
        ListView videos = (ListView) a.findViewById(R.id.lv_video);
        cell(videos, "iv_", v1).performLongClick();
        // Select-all covers both videos across their two months.
        a.findViewById(R.id.btn_allchoose).performClick();
        // a file that is gone before the delete: the others still go, and the list is redone
        assertTrue(v2.delete());
        a.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(v1.exists());
        // Deleting from the video tab leaves the photo files alone.
        assertTrue(p1.exists());
        // With no videos left, the list hides and the empty text shows.
        assertFalse(shown(a, R.id.lv_video));
        assertEquals("No videos", ((TextView) a.findViewById(R.id.tv_video)).getText().toString());
    }

    @Test
    public void photoGoneBeforeTapOpensBrowserAtFirst() throws Exception {
        File p1 = photo("2024-05-03-10-00-00");
        File p2 = photo("2024-05-03-10-00-05");
        PhotoActivity a = openGallery();
        ListView photos = (ListView) a.findViewById(R.id.lv_photo);
        // removed outside the app while the grid still shows it
        assertTrue(p2.delete());
        // The grid still holds the stale cell, so the tap sends the missing File as current_photo.
        cell(photos, "iv_", p2).performClick();
        idle();
        Intent open = started();
        PhotoBrowserActivity b = Robolectric.buildActivity(PhotoBrowserActivity.class, open).setup().get();
        PhotoBrowserViewPager pager = (PhotoBrowserViewPager) b.findViewById(R.id.vp_photo_album);
        // The browser lists only the file still on disk; not finding the requested one, it opens
        // at index 0 with p1's drawable loaded.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
    }
}
