package com.welrolio.technaxx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fos.sdk.DevInfo;
import com.fos.sdk.FosDiscovery_Node;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.ProductAllInfo;
import com.welrolio.cloudstub.CloudServer;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.view.LoadActivity;
import com.welrolio.technaxx.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The host's part for the start and the tests: server, saved cameras, the way from LoadActivity to MainActivity. */
public final class TestApp {

    private TestApp() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the cloud and help stand-in server (once per JVM). */
    public static void startServer() {
        CloudServer.start();
    }

    /** Runs the main looper and lets background threads work until the condition holds, at most ms. */
    public static boolean waitFor(long ms, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Lets the app run for ms of wall and looper time. */
    public static void run(long ms) throws Exception {
        waitFor(ms, new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        });
    }

    /** A simulated camera as the add screens fill it in after a LAN search and a login. */
    public static DeviceConfig camera(String uid) {
        FosDiscovery_Node[] nodes = new FosDiscovery_Node[50];
        Integer count = new Integer(-1);
        FosSdkJNI.Discovery2(nodes, nodes.length, count, 500);
        for (int i = 0; i < count; i++) {
            FosDiscovery_Node n = nodes[i];
            if (!n.uid.equals(uid) && !n.name.equals(uid)) {
                continue;
            }
            DeviceConfig c = new DeviceConfig();
            c.setMac(n.mac);
            c.setIp(n.ip);
            c.setMediaPort(n.mediaPort);
            c.setHttpPort(n.port);
            c.setDeviceName(n.name);
            c.setType(n.type);
            c.setUid(n.uid);
            c.setLoginName("admin");
            c.setLoginPwd(password(n.uid));
            int h = FosSdkJNI.Create2(n.ip, "", n.uid, c.getLoginName(), c.getLoginPwd(), n.port, n.mediaPort, 0, 0, n.mac, 0, 0);
            FosSdkJNI.Login(h, new Integer(0), 3000);
            DevInfo info = new DevInfo();
            FosSdkJNI.GetDevInfo(h, 1500, info);
            ProductAllInfo product = new ProductAllInfo();
            FosSdkJNI.GetProductAllInfo(h, 1500, product);
            FosSdkJNI.Logout(h, 1500);
            FosSdkJNI.Release(h);
            c.setInfo(info);
            c.setProductName(info.productName);
            c.setProductInfo(product);
            return c;
        }
        throw new IllegalArgumentException("no simulated camera " + uid);
    }

    /** The stored password of a simulated camera, from the stand-in's settings file. */
    public static String password(String uid) {
        java.util.Properties p = new java.util.Properties();
        try (java.io.FileInputStream in = new java.io.FileInputStream(System.getProperty("fossdk.cameras", "stubs/cameras.properties"))) {
            p.load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (String id : p.getProperty("cameras").split(",")) {
            if (uid.equals(p.getProperty(id + ".uid")) || uid.equals(p.getProperty(id + ".name"))) {
                return p.getProperty(id + ".password");
            }
        }
        throw new IllegalArgumentException(uid);
    }

    /** Saves cameras in the app's database as an earlier add would have. */
    public static void saveCameras(String... names) {
        CameraDatabaseHelper db = new CameraDatabaseHelper(context());
        for (String name : names) {
            db.insertCamera(camera(name));
        }
    }

    /** LoadActivity as the host launches it, the privacy dialog accepted with its own button, storage granted. */
    public static ActivityController<MainActivity> startToMain() throws Exception {
        ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.privacy_btn).performClick();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest request = shadowOf(load.get()).getLastRequestedPermission();
        if (request != null) {
            load.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent next = shadowOf(load.get()).getNextStartedActivity();
        while (!MainActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(load.get()).getNextStartedActivity();
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        return main;
    }

    /** The visible texts of an activity's window, one a line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible texts of a view and its children, one a line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    /** Adds the views with this id in the tree below v to out. */
    public static void find(View v, int id, java.util.List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                find(g.getChildAt(i), id, out);
            }
        }
    }

    /** The play button on the named camera's card in the tree below v, or null. */
    public static View playButton(View v, String cameraName) {
        java.util.List<View> plays = new java.util.ArrayList<View>();
        find(v, R.id.imgbtn_cameraplay, plays);
        for (View p : plays) {
            if (p.getTag() instanceof DeviceConfig && cameraName.equals(((DeviceConfig) p.getTag()).getDeviceName())) {
                return p;
            }
        }
        return null;
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }
}
