// Stand-in for one camera behind the camera SDK: its identity and capability flags from the settings
// file, and the settings and live state the SDK calls read and change during the run.
package com.fos.sdk;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

class SimCamera {
    final String key;
    final String uid, mac, ip, ddns, productName, modelName, firmwareVer, hardwareVer, appVer;
    final int port, mediaPort, rgb, hdrSupport, sdState;
    final ProductAllInfo product = new ProductAllInfo();

    // credentials and identity (changeable)
    String user, password, devName, wifiSsid;

    // image, lights, audio
    int mirror, flip, hdr, led, nightLight, volume = 50;
    int irMode, irState = 1; // mode 0 auto, 1 manual, 2 schedule; state 0 = on
    int[] irStartHour = {19, 0, 0}, irStartMin = {0, 0, 0}, irEndHour = {7, 0, 0}, irEndMin = {0, 0, 0};
    int osdTime = 1, osdName = 1, osdTempHumid;

    // video streams: one entry per stream type
    int streamType;
    int[] resolution, bitRate, frameRate, gop;

    // clock: camera time = phone time + clockOffset (UTC), shown in timeZone (seconds west of UTC)
    long clockOffset;
    int timeZone, timeSource, dateFormat, timeFormat = 1, isDst, dst;
    String ntpServer = "time.nist.gov";

    // alarms
    MotionDetectConfig motion = new MotionDetectConfig();
    MotionDetectConfig1 motion1 = new MotionDetectConfig1();
    TempAlarmConfig temp = new TempAlarmConfig();
    HumidityAlarmConfig humidity = new HumidityAlarmConfig();
    IOAlarmConfig io = new IOAlarmConfig();
    AudioAlarmSetting audioAlarm = new AudioAlarmSetting();
    int recordPath, oneKeyEnable, oneKeyLinkage;

    // music player
    int musicPlaying, musicIndex, musicMode = 3, musicTotal = 5;
    String musicList = "default";

    // pan/tilt/zoom: position in -100..100, zoom 10..40 (x0.1), focus 0..100
    double pan, tilt, zoom = 10, focus = 50;
    int panDir, tiltDir, zoomDir, focusDir;
    long ptzSince;
    String cruise = "";
    final List<String> presets = new ArrayList<String>();
    final List<double[]> presetPos = new ArrayList<double[]>();
    final List<String> cruiseMaps = new ArrayList<String>();

    boolean rebooting;

    SimCamera(String key, Properties p) {
        this.key = key;
        uid = s(p, "uid", "");
        mac = s(p, "mac", "");
        ip = s(p, "ip", "0.0.0.0");
        ddns = s(p, "ddns", "");
        port = i(p, "port", 88);
        mediaPort = i(p, "mediaPort", port);
        devName = s(p, "name", key);
        user = s(p, "user", "admin");
        password = s(p, "password", "");
        productName = s(p, "productName", "IPC");
        modelName = s(p, "modelName", productName);
        firmwareVer = s(p, "firmwareVer", "2.0.0.1");
        hardwareVer = s(p, "hardwareVer", "1.0.0.1");
        appVer = s(p, "appVer", firmwareVer);
        hdrSupport = i(p, "hdr", 0);
        sdState = i(p, "sdState", 1);
        rgb = Integer.parseInt(s(p, "color", "808080"), 16);
        try {
            wifiSsid = URLEncoder.encode(s(p, "wifi", ""), "GB2312");
        } catch (Exception e) {
            wifiSsid = s(p, "wifi", "");
        }

        ProductAllInfo a = product;
        a.model = i(p, "model", 1000);
        a.modelName = modelName;
        a.productName = productName;
        a.appVer = appVer;
        a.language = i(p, "language", 0);
        a.sensorType = i(p, "sensorType", 4);
        a.wifiType = i(p, "wifiType", 1);
        a.sdFlag = i(p, "sdFlag", 0);
        a.outdoorFlag = i(p, "outdoorFlag", 0);
        a.ptFlag = i(p, "ptFlag", 0);
        a.zoomFlag = i(p, "zoomFlag", 0);
        a.rs485Flag = i(p, "rs485Flag", 0);
        a.ioAlarmFlag = i(p, "ioAlarmFlag", 0);
        a.onvifFlag = i(p, "onvifFlag", 0);
        a.p2pFlag = i(p, "p2pFlag", 0);
        a.wpsFlag = i(p, "wpsFlag", 0);
        a.audioFlag = i(p, "audioFlag", 0);
        a.talkFlag = i(p, "talkFlag", 0);
        a.reserve = ints(s(p, "reserve", "0,0,0,0"));
        a.reserveFlag = ints(s(p, "reserveFlag", "0,0,0,0"));
        a.isEnablePIRDetect = i(p, "isEnablePIRDetect", 0);
        a.isEnableAudioDetect = i(p, "isEnableAudioDetect", 0);
        a.isEnableTemperatureDetect = i(p, "isEnableTemperatureDetect", 0);
        a.isEnableHumidityDetect = i(p, "isEnableHumidityDetect", 0);
        a.isEnableLedOnOff = i(p, "isEnableLedOnOff", 0);
        a.isEnableNightLight = i(p, "isEnableNightLight", 0);
        a.isEnableWithdrawDefence = i(p, "isEnableWithdrawDefence", 0);

        if (a.sensorType >= 8) { // 1080p sensor: resolution 7 = 1080p, 0 = 720p, 3 = 360p
            resolution = new int[] {7, 0, 3, 3};
            bitRate = new int[] {4194304, 2097152, 1048576, 524288};
        } else {
            resolution = new int[] {0, 0, 3, 3};
            bitRate = new int[] {2097152, 1048576, 524288, 262144};
        }
        frameRate = new int[] {25, 20, 15, 10};
        gop = new int[] {75, 60, 45, 30};

        long[] week = new long[7];
        motion.isEnable = 0;
        motion.isMovAlarmEnable = 1;
        motion.isPirAlarmEnable = a.isEnablePIRDetect;
        motion.linkage = 8;
        motion.sensitivity = 1;
        motion.triggerInterval = 1;
        motion.schedules = week.clone();
        motion.areas = new int[10];
        Arrays.fill(motion.areas, 0x3FF);
        motion1.isEnable = 0;
        motion1.linkage = 8;
        motion1.sensitivity = new int[] {1, 1, 1};
        motion1.valid = new int[] {1, 1, 1};
        motion1.triggerInterval = 1;
        motion1.schedules = week.clone();
        temp.linkage = 8;
        temp.lowerLimit = 10;
        temp.topLimit = 30;
        temp.schedule = week.clone();
        humidity.linkage = 8;
        humidity.lowerLimit = 30;
        humidity.topLimit = 70;
        humidity.schedule = week.clone();
        io.linkage = 8;
        io.triggerInterval = 1;
        io.schedules = week.clone();
        audioAlarm.audioAlarmSensitivity = 1;
        audioAlarm.linkage = 8;
        audioAlarm.snapInterval = 2;
        audioAlarm.triggerInterval = 1;
        audioAlarm.schedule = week.clone();

        if (a.ptFlag == 1) {
            String[] names = {"TopMost", "BottomMost", "LeftMost", "RightMost"};
            double[][] pos = {{0, 100}, {0, -100}, {-100, 0}, {100, 0}};
            for (int k = 0; k < names.length; k++) {
                presets.add(names[k]);
                presetPos.add(new double[] {pos[k][0], pos[k][1], 10});
            }
            cruiseMaps.add("Vertical");
            cruiseMaps.add("Horizontal");
        }
    }

    boolean hasZoom() {
        return product.zoomFlag == 1 || product.model > 4000;
    }

    boolean hasFocus() {
        return product.reserveFlag[1] % 2 != 0;
    }

    /** Moves pan/tilt/zoom/focus on by the time passed since the last call (20 units a second). */
    void advancePtz(long now) {
        // Here the position comes only from elapsed time, with no camera reporting it. For
        // example, 500 ms with panDir 1 adds 10 to pan, and zoom moves a quarter as fast. An
        // active "Horizontal" or "Vertical" cruise then overrides pan or tilt with a sine whose
        // period is about 25 s.
        double d = (now - ptzSince) / 1000.0 * 20;
        ptzSince = now;
        pan = clamp(pan + panDir * d, -100, 100);
        tilt = clamp(tilt + tiltDir * d, -100, 100);
        zoom = clamp(zoom + zoomDir * d / 4, 10, 40);
        focus = clamp(focus + focusDir * d, 0, 100);
        if ("Horizontal".equals(cruise)) {
            pan = 100 * Math.sin(now / 4000.0);
        } else if ("Vertical".equals(cruise)) {
            tilt = 100 * Math.sin(now / 4000.0);
        }
    }

    /** The preset events' payloads, as the camera sends them. */
    String presetListXml() {
        StringBuilder b = new StringBuilder("<pointList>");
        for (String n : presets) {
            b.append(n).append('&');
        }
        return b.append("</pointList>").toString();
    }

    String cruiseListXml() {
        StringBuilder b = new StringBuilder("<mapList>");
        for (String n : cruiseMaps) {
            b.append(n).append('&');
        }
        return b.append("</mapList>").toString();
    }

    String streamParamXml() {
        return "<resolution>" + join(resolution) + "</resolution><bitRate>" + join(bitRate)
                + "</bitRate><frameRate>" + join(frameRate) + "</frameRate><GOP>" + join(gop) + "</GOP>";
    }

    /** Frame size of the current stream: 1080p, 720p and 360p are sent at half size. */
    int[] frameSize() {
        switch (resolution[streamType]) {
            case 7:
                return new int[] {960, 540};
            case 3:
                return new int[] {320, 180};
            default:
                return new int[] {640, 360};
        }
    }

    /** Renders the current picture as ARGB pixels: a scene that pans, tilts, zooms and moves with time. */
    int[] render(int w, int h, long now) {
        // The picture is generated here from the settings and the clock instead of coming from a
        // camera's video. It is a checkerboard shifted by pan and tilt and scaled by 10/zoom, so
        // zoom 20 doubles the cells. A white bar moves one pixel every 20 ms, and the picture
        // turns grey when irState is 0.
        int[] px = new int[w * h];
        double scale = 10.0 / zoom;
        int bar = (int) ((now / 20) % w);
        int r0 = (rgb >> 16) & 255, g0 = (rgb >> 8) & 255, b0 = rgb & 255;
        boolean night = irState == 0;
        for (int y = 0; y < h; y++) {
            int sy = flip == 1 ? h - 1 - y : y;
            double wy = (sy - h / 2.0) * scale + h / 2.0 - tilt * 2;
            for (int x = 0; x < w; x++) {
                int sx = mirror == 1 ? w - 1 - x : x;
                double wx = (sx - w / 2.0) * scale + w / 2.0 + pan * 3;
                int cell = (((int) Math.floor(wx / 40)) + ((int) Math.floor(wy / 40))) & 1;
                int shade = wy < h / 2.0 ? 60 : 0;
                int r = clamp8(r0 / 2 + shade + cell * 40);
                int g = clamp8(g0 / 2 + shade + cell * 40);
                int b = clamp8(b0 / 2 + shade + cell * 40);
                if (Math.abs(sx - bar) < 4) {
                    r = g = b = 255;
                }
                if (night) {
                    r = g = b = (r * 3 + g * 6 + b) / 10;
                }
                px[y * w + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return px;
    }

    private static int clamp8(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    private static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }

    private static String join(int[] a) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < a.length; k++) {
            b.append(k == 0 ? "" : "&").append(a[k]);
        }
        return b.toString();
    }

    private static String s(Properties p, String name, String def) {
        return p.getProperty(name, def).trim();
    }

    private static int i(Properties p, String name, int def) {
        String v = p.getProperty(name);
        return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
    }

    private static int[] ints(String csv) {
        int[] r = new int[4];
        String[] parts = csv.split(",");
        for (int k = 0; k < r.length && k < parts.length; k++) {
            r[k] = Integer.parseInt(parts[k].trim());
        }
        return r;
    }
}
