// Stand-in for the camera vendor's native SDK (com.fos.sdk.FosSdkJNI, a JNI library) and for the
// Wi-Fi cameras behind it. The cameras are simulated from a settings file (-Dfossdk.cameras=PATH,
// else stubs/cameras.properties) and keep their state for the run. Integer out-parameters are
// written in place as the native code does, which needs --add-opens java.base/java.lang=ALL-UNNAMED.
package com.fos.sdk;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public class FosSdkJNI {
    private static final int OK = 0, FAIL = 1, WRONG_USER_PWD = 2, TIMEOUT = 0x0FF00000;
    private static final int ADMIN = 2; // user right reported by Login
    private static final Charset GB2312 = Charset.forName("GB2312"), UTF8 = Charset.forName("UTF-8");
    private static final Field INT_VALUE = intValueField();

    private static List<SimCamera> cameras;
    private static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
    private static int nextHandle = 1;
    private static boolean discovering = true;

    /** One handle made by Create2: which camera, whether logged in, its streams and pending events. */
    private static class Session {
        final int handle;
        final SimCamera cam;
        final String user, pwd;
        boolean loggedIn, video, audio, talk;
        long nextFrame, nextAudio;
        double tone;
        Recorder recorder;
        final ArrayDeque<FosEvet_Data> events = new ArrayDeque<FosEvet_Data>();

        Session(int handle, SimCamera cam, String user, String pwd) {
            this.handle = handle;
            this.cam = cam;
            this.user = user;
            this.pwd = pwd;
        }
    }

    // ---- lifecycle and discovery

    public static synchronized void Init() {
        cameras();
    }

    public static String GetSdkVersion() {
        return "fossdk-standin 1.0 (" + cameras().size() + " simulated cameras)";
    }

    public static void SetLogLevel(int level) {
    }

    public static synchronized int RestartDiscovery() {
        discovering = true;
        return OK;
    }

    public static synchronized int StopDiscovery() {
        discovering = false;
        return OK;
    }

    public static synchronized int Discovery2(FosDiscovery_Node[] nodes, int capacity, Integer count, int timeoutMs) {
        int n = 0;
        for (SimCamera c : cameras()) {
            if (n >= capacity || n >= nodes.length) {
                break;
            }
            FosDiscovery_Node node = new FosDiscovery_Node();
            node.uid = c.uid;
            node.ip = c.ip;
            node.port = c.port;
            node.mediaPort = c.mediaPort;
            node.mac = c.mac;
            node.name = c.devName;
            node.type = 0;
            nodes[n++] = node;
        }
        put(count, n);
        return OK;
    }

    // ---- session

    public static synchronized int Create2(String ip, String ddns, String uid, String user, String pwd, int httpPort,
            int mediaPort, int port3, int port4, String mac, int arg10, int connType) {
        SimCamera cam = null;
        for (SimCamera c : cameras()) {
            if (same(uid, c.uid) || same(mac, c.mac) || (c.ip.equals(ip) && (httpPort == c.port || httpPort <= 0))
                    || (!isEmpty(ddns) && (ddns.equals(c.ddns) || ddns.equals(c.ip)))) {
                cam = c;
                break;
            }
        }
        int h = nextHandle++;
        sessions.put(h, new Session(h, cam, user == null ? "" : user, pwd == null ? "" : pwd));
        return h;
    }

    public static synchronized int Login(int h, Integer errOut, int timeoutMs) {
        Session s = sessions.get(h);
        if (s == null) {
            return FAIL;
        }
        if (s.cam == null || s.cam.rebooting) {
            put(errOut, 0);
            return TIMEOUT;
        }
        if (!s.user.equals(s.cam.user) || !s.pwd.equals(s.cam.password)) {
            put(errOut, 0);
            return WRONG_USER_PWD;
        }
        s.loggedIn = true;
        put(errOut, ADMIN);
        queue(s, 39, s.cam.hdrSupport == 1 ? "<ambarellaFlag>1</ambarellaFlag>" : "");
        return OK;
    }

    public static synchronized int Logout(int h, int timeoutMs) {
        Session s = sessions.get(h);
        if (s != null) {
            end(s);
        }
        return OK;
    }

    public static synchronized int Release(int h) {
        Session s = sessions.remove(h);
        if (s != null) {
            end(s);
        }
        return OK;
    }

    public static synchronized int CheckHandle(int h, Integer out) {
        Session s = sessions.get(h);
        if (s == null || !s.loggedIn) {
            return 0;
        }
        if (!pending(s, 39)) { // a reused handle announces its HDR support again
            queue(s, 39, s.cam.hdrSupport == 1 ? "<ambarellaFlag>1</ambarellaFlag>" : "");
        }
        return 2;
    }

    public static synchronized int RetainHandle(int h, Integer out) {
        return cam(h) == null ? FAIL : OK;
    }

    public static synchronized int GetEvent(int h, FosEvet_Data ev) {
        Session s = sessions.get(h);
        if (s == null || s.events.isEmpty()) {
            return FAIL;
        }
        FosEvet_Data e = s.events.poll();
        ev.id = e.id;
        ev.data = e.data;
        return OK;
    }

    // ---- live media

    public static synchronized int OpenVideo(int h, int stream, int timeoutMs) {
        Session s = session(h);
        if (s == null) {
            return FAIL;
        }
        s.video = true;
        s.nextFrame = System.currentTimeMillis();
        SimCamera c = s.cam;
        queue(s, 8, c.streamParamXml());
        queue(s, 12, "<streamType>" + c.streamType + "</streamType>");
        queue(s, 7, mirrorXml(c));
        queue(s, 3, irXml(c));
        if (c.product.ptFlag == 1) {
            queue(s, 5, c.presetListXml());
            queue(s, 6, c.cruiseListXml());
        }
        return OK;
    }

    public static synchronized int CloseVideo(int h, int timeoutMs) {
        Session s = sessions.get(h);
        if (s == null) {
            return FAIL;
        }
        s.video = false;
        return OK;
    }

    /** Waits for the next frame of the open stream and fills it as raw pixels (RGBA byte order). */
    public static int GetVideoData2(int h, FrameData frame, int format, Integer netFlow) {
        SimCamera c;
        int[] size;
        long wait;
        int bytes;
        synchronized (FosSdkJNI.class) {
            Session s = sessions.get(h);
            if (s == null || !s.loggedIn || !s.video) {
                c = null;
                size = null;
                wait = 20;
                bytes = 0;
            } else {
                c = s.cam;
                size = c.frameSize();
                int fps = Math.max(1, Math.min(15, c.frameRate[c.streamType]));
                long now = System.currentTimeMillis();
                wait = Math.max(0, s.nextFrame - now);
                s.nextFrame = Math.max(s.nextFrame, now) + 1000 / fps;
                bytes = c.bitRate[c.streamType] / 8 / fps;
            }
        }
        pause(wait);
        if (c == null) {
            return FAIL;
        }
        int[] px = pixels(c, size[0], size[1]);
        byte[] data = new byte[px.length * 4];
        for (int k = 0, o = 0; k < px.length; k++, o += 4) {
            int p = px[k];
            data[o] = (byte) (p >> 16);
            data[o + 1] = (byte) (p >> 8);
            data[o + 2] = (byte) p;
            data[o + 3] = (byte) (p >>> 24);
        }
        frame.picWidth = size[0];
        frame.picHeight = size[1];
        frame.len = data.length;
        frame.data = data;
        put(netFlow, bytes);
        return OK;
    }

    /** The encoded (H.264) path is not simulated: no data, after a short wait. */
    public static int GetRawData2(int h, byte[] buf, int bufLen, Integer dataLen, Integer netFlow) {
        pause(20);
        put(dataLen, 0);
        put(netFlow, 0);
        return FAIL;
    }

    public static synchronized int OpenAudio(int h, int stream, int timeoutMs) {
        Session s = session(h);
        if (s == null || s.cam.product.audioFlag != 1) {
            return FAIL;
        }
        s.audio = true;
        s.nextAudio = System.currentTimeMillis();
        return OK;
    }

    public static synchronized int CloseAudio(int h, int timeoutMs) {
        Session s = sessions.get(h);
        if (s == null) {
            return FAIL;
        }
        s.audio = false;
        return OK;
    }

    /** Waits for the next 40 ms of camera sound: 8 kHz 16-bit mono PCM, a soft tone while music plays. */
    public static int GetAudioData(int h, FrameData frame) {
        int samples = 320;
        Session s;
        long wait;
        boolean music;
        synchronized (FosSdkJNI.class) {
            s = sessions.get(h);
            if (s == null || !s.loggedIn || !s.audio) {
                s = null;
                wait = 20;
                music = false;
            } else {
                long now = System.currentTimeMillis();
                if (s.nextAudio < now - 200) {
                    s.nextAudio = now;
                }
                wait = Math.max(0, s.nextAudio - now);
                s.nextAudio += samples * 1000 / 8000;
                music = s.cam.musicPlaying == 1;
            }
        }
        pause(wait);
        if (s == null) {
            return FAIL;
        }
        byte[] pcm = new byte[samples * 2];
        double step = 2 * Math.PI * (music ? 440 : 110) / 8000;
        int amp = music ? 6000 : 300;
        synchronized (FosSdkJNI.class) {
            for (int k = 0; k < samples; k++) {
                int v = (int) (amp * Math.sin(s.tone));
                s.tone += step;
                pcm[2 * k] = (byte) v;
                pcm[2 * k + 1] = (byte) (v >> 8);
            }
        }
        frame.data = pcm;
        frame.len = pcm.length;
        return OK;
    }

    public static synchronized int OpenTalk(int h, int timeoutMs) {
        Session s = session(h);
        if (s == null || s.cam.product.talkFlag != 1) {
            return FAIL;
        }
        s.talk = true;
        return OK;
    }

    public static synchronized int CloseTalk(int h, int timeoutMs) {
        Session s = sessions.get(h);
        if (s == null) {
            return FAIL;
        }
        s.talk = false;
        return OK;
    }

    public static synchronized int SendTalkData(int h, byte[] pcm, int len) {
        Session s = session(h);
        return s != null && s.talk && pcm != null && len <= pcm.length ? OK : FAIL;
    }

    public static int StartRecord(int h, int type, String path) {
        Recorder r;
        synchronized (FosSdkJNI.class) {
            Session s = session(h);
            if (s == null || !s.video || s.recorder != null) {
                return FAIL;
            }
            try {
                r = new Recorder(s, new File(path));
            } catch (IOException e) {
                queue(s, 21, "<path>" + path + "</path>");
                return FAIL;
            }
            s.recorder = r;
        }
        r.start();
        return OK;
    }

    public static int StopRecord(int h) {
        Recorder r;
        synchronized (FosSdkJNI.class) {
            Session s = sessions.get(h);
            if (s == null || s.recorder == null) {
                return FAIL;
            }
            r = s.recorder;
            s.recorder = null;
        }
        r.finish();
        return OK;
    }

    public static int NetSnap(int h, int timeoutMs, byte[] buf, Integer len) {
        SimCamera c = camOf(h);
        if (c == null) {
            return FAIL;
        }
        byte[] jpeg = jpeg(c);
        if (jpeg == null || jpeg.length > buf.length) {
            return FAIL;
        }
        System.arraycopy(jpeg, 0, buf, 0, jpeg.length);
        put(len, jpeg.length);
        return OK;
    }

    public static int NetSnapPicture(int h, int timeoutMs, String path) {
        SimCamera c = camOf(h);
        byte[] jpeg = c == null ? null : jpeg(c);
        if (jpeg == null) {
            return FAIL;
        }
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(jpeg);
            } finally {
                out.close();
            }
            return OK;
        } catch (IOException e) {
            return FAIL;
        }
    }

    // ---- device info and network

    public static synchronized int GetDevInfo(int h, int timeoutMs, DevInfo info) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        info.devName = c.devName;
        info.productName = c.productName;
        info.firmwareVer = c.firmwareVer;
        info.hardwareVer = c.hardwareVer;
        info.mac = c.mac;
        return OK;
    }

    public static synchronized int GetProductAllInfo(int h, int timeoutMs, ProductAllInfo info) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        ProductAllInfo a = c.product;
        info.model = a.model;
        info.modelName = a.modelName;
        info.productName = a.productName;
        info.appVer = a.appVer;
        info.language = a.language;
        info.sensorType = a.sensorType;
        info.wifiType = a.wifiType;
        info.sdFlag = a.sdFlag;
        info.outdoorFlag = a.outdoorFlag;
        info.ptFlag = a.ptFlag;
        info.zoomFlag = a.zoomFlag;
        info.rs485Flag = a.rs485Flag;
        info.ioAlarmFlag = a.ioAlarmFlag;
        info.onvifFlag = a.onvifFlag;
        info.p2pFlag = a.p2pFlag;
        info.wpsFlag = a.wpsFlag;
        info.audioFlag = a.audioFlag;
        info.talkFlag = a.talkFlag;
        info.reserve = a.reserve.clone();
        info.reserveFlag = a.reserveFlag.clone();
        info.isEnablePIRDetect = a.isEnablePIRDetect;
        info.isEnableAudioDetect = a.isEnableAudioDetect;
        info.isEnableTemperatureDetect = a.isEnableTemperatureDetect;
        info.isEnableHumidityDetect = a.isEnableHumidityDetect;
        info.isEnableLedOnOff = a.isEnableLedOnOff;
        info.isEnableNightLight = a.isEnableNightLight;
        info.isEnableWithdrawDefence = a.isEnableWithdrawDefence;
        return OK;
    }

    public static synchronized int GetDevState(int h, int timeoutMs, DevState st) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        st.record = 0;
        for (Session s : sessions.values()) {
            if (s.cam == c && s.recorder != null) {
                st.record = 1;
            }
        }
        st.sdState = c.sdState;
        return OK;
    }

    public static synchronized int GetP2PInfo(int h, int timeoutMs, P2PInfo p2p) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        p2p.uid = c.uid;
        return OK;
    }

    public static synchronized int GetDDNSConfig(int h, int timeoutMs, DDNSConfig cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        cfg.isEnable = isEmpty(c.ddns) ? 0 : 1;
        cfg.ddnsServer = 0;
        cfg.factoryDDNS = c.ddns;
        cfg.hostName = "";
        return OK;
    }

    public static synchronized int GetWifiConfig(int h, int timeoutMs, WifiConfig cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        cfg.ssid = c.wifiSsid;
        return OK;
    }

    public static synchronized int SetWifiSetting(int h, int timeoutMs, WifiSetting ws) {
        SimCamera c = cam(h);
        if (c == null || isEmpty(ws.ssid)) {
            return FAIL;
        }
        c.wifiSsid = ws.ssid;
        return OK;
    }

    public static synchronized int ChangePassword(int h, int timeoutMs, String user, String oldPwd, String newPwd) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        if (!c.user.equals(user) || !c.password.equals(nz(oldPwd))) {
            return WRONG_USER_PWD;
        }
        c.password = nz(newPwd);
        return OK;
    }

    public static synchronized int ChangeUserNameAndPwdTogether(int h, int timeoutMs, String oldUser, String newUser,
            String oldPwd, String newPwd) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        if (!c.user.equals(oldUser) || !c.password.equals(nz(oldPwd)) || isEmpty(newUser)) {
            return WRONG_USER_PWD;
        }
        c.user = newUser;
        c.password = nz(newPwd);
        return OK;
    }

    /** Answers getAudioAlarmConfig and SetOnlineUpgrade with the camera's CGI XML. */
    public static synchronized int CallCGIRaw(int h, String cgi, StrData out, Integer outLen, int timeoutMs) {
        final SimCamera c = cam(h);
        if (c == null || cgi == null) {
            return FAIL;
        }
        Map<String, String> args = new HashMap<String, String>();
        for (String kv : cgi.split("&")) {
            int eq = kv.indexOf('=');
            args.put(eq < 0 ? kv : kv.substring(0, eq), eq < 0 ? "" : kv.substring(eq + 1));
        }
        String cmd = nz(args.get("cmd"));
        StringBuilder x = new StringBuilder("<CGI_Result>");
        int ret = OK;
        if (cmd.equalsIgnoreCase("getAudioAlarmConfig")) {
            AudioAlarmSetting a = c.audioAlarm;
            x.append("<result>0</result><isEnable>").append(a.isEnableAudioAlarm).append("</isEnable><linkage>")
                    .append(a.linkage).append("</linkage><sensitivity>").append(a.audioAlarmSensitivity)
                    .append("</sensitivity><snapInterval>").append(a.snapInterval).append("</snapInterval><triggerInterval>")
                    .append(a.triggerInterval).append("</triggerInterval>");
            for (int k = 0; k < 7; k++) {
                x.append("<schedule").append(k).append('>').append(a.schedule[k]).append("</schedule").append(k).append('>');
            }
        } else if (cmd.equalsIgnoreCase("SetOnlineUpgrade")) {
            String url;
            try {
                url = new String(Base64.getDecoder().decode(nz(args.get("url"))), UTF8);
            } catch (IllegalArgumentException e) {
                url = "";
            }
            x.append("<result>0</result>");
            startUpgrade(c, url.isEmpty());
        } else {
            x.append("<result>-2</result>");
            ret = FAIL;
        }
        out.str = x.append("</CGI_Result>").toString();
        put(outLen, out.str.length());
        return ret;
    }

    public static synchronized int SetOneKeyAlarmConfig(int h, int timeoutMs, OneKeyAlarmConfig cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        c.oneKeyEnable = cfg.isEnable;
        c.oneKeyLinkage = cfg.alarmLinkage;
        return OK;
    }

    // ---- alarm settings

    public static synchronized int GetMotionDetectConfig(int h, int timeoutMs, MotionDetectConfig cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        copy(c.motion, cfg);
        return OK;
    }

    public static synchronized int SetMotionDetectConfig(int h, int timeoutMs, MotionDetectConfig cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        copy(cfg, c.motion);
        return OK;
    }

    public static synchronized int GetMotionDetectConfig1(int h, int timeoutMs, MotionDetectConfig1 cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        copy(c.motion1, cfg);
        return OK;
    }

    public static synchronized int SetMotionDetectConfig1(int h, int timeoutMs, MotionDetectConfig1 cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        copy(cfg, c.motion1);
        if (c.motion1.valid == null || c.motion1.valid.length != c.motion1.sensitivity.length) {
            c.motion1.valid = new int[c.motion1.sensitivity.length];
            Arrays.fill(c.motion1.valid, 1);
        }
        return OK;
    }

    public static synchronized int GetRecordPath(int h, int timeoutMs, RecordPath rp) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        rp.path = c.recordPath;
        return OK;
    }

    public static synchronized int SetRecordPath(int h, int timeoutMs, int path, RecordPath rp) {
        SimCamera c = cam(h);
        if (c == null || (path == 0 && c.sdState != 1)) {
            return FAIL;
        }
        c.recordPath = path;
        if (rp != null) {
            rp.path = path;
        }
        return OK;
    }

    public static synchronized int GetTemperatureAlarmConfig(int h, int timeoutMs, TempAlarmConfig cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        copy(c.temp, cfg);
        return OK;
    }

    public static synchronized int SetTemperatureAlarmConfig(int h, int timeoutMs, TempAlarmConfig cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        copy(cfg, c.temp);
        return OK;
    }

    public static synchronized int GetHumidityAlarmConfig(int h, int timeoutMs, HumidityAlarmConfig cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        copy(c.humidity, cfg);
        return OK;
    }

    public static synchronized int SetHumidityAlarmConfig(int h, int timeoutMs, HumidityAlarmConfig cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        copy(cfg, c.humidity);
        return OK;
    }

    public static synchronized int GetIOAlarmConfig(int h, int timeoutMs, IOAlarmConfig cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        copy(c.io, cfg);
        return OK;
    }

    public static synchronized int SetIOAlarmConfig(int h, IOAlarmConfig cfg, int timeoutMs) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        copy(cfg, c.io);
        return OK;
    }

    public static synchronized int ClearIOAlarmOutput(int h, int timeoutMs) {
        return cam(h) == null ? FAIL : OK;
    }

    public static synchronized int SetAudioAlarmConfig(int h, int timeoutMs, AudioAlarmSetting cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        copy(cfg, c.audioAlarm);
        return OK;
    }

    // ---- image, infrared, OSD, time

    public static synchronized int GetInfraLedConfig(int h, int timeoutMs, Integer mode) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        put(mode, c.irMode);
        return OK;
    }

    public static synchronized int SetInfraLedConfig(int h, int timeoutMs, int mode) {
        SimCamera c = cam(h);
        if (c == null || mode < 0 || mode > 2) {
            return FAIL;
        }
        c.irMode = mode;
        raise(c, 3, irXml(c));
        return OK;
    }

    public static synchronized int OpenInfraLed(int h, int timeoutMs, Integer result) {
        return infraLed(h, result, 0);
    }

    public static synchronized int CloseInfraLed(int h, int timeoutMs, Integer result) {
        return infraLed(h, result, 1);
    }

    public static synchronized int GetScheduleInfraLedConfig(int h, int timeoutMs, ScheduleInfraledConfig cfg) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        cfg.startHour = c.irStartHour.clone();
        cfg.startMin = c.irStartMin.clone();
        cfg.endHour = c.irEndHour.clone();
        cfg.endMin = c.irEndMin.clone();
        return OK;
    }

    public static synchronized int SetScheduleInfraLedConfig(int h, int timeoutMs, ScheduleInfraledConfig cfg) {
        SimCamera c = cam(h);
        if (c == null || cfg.startHour == null || cfg.startMin == null || cfg.endHour == null || cfg.endMin == null) {
            return FAIL;
        }
        c.irStartHour = cfg.startHour.clone();
        c.irStartMin = cfg.startMin.clone();
        c.irEndHour = cfg.endHour.clone();
        c.irEndMin = cfg.endMin.clone();
        return OK;
    }

    public static synchronized int GetSystemTime(int h, int timeoutMs, DevSystemTime t) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(System.currentTimeMillis() + c.clockOffset - c.timeZone * 1000L);
        t.year = cal.get(Calendar.YEAR);
        t.mon = cal.get(Calendar.MONTH) + 1;
        t.day = cal.get(Calendar.DAY_OF_MONTH);
        t.hour = cal.get(Calendar.HOUR_OF_DAY);
        t.minute = cal.get(Calendar.MINUTE);
        t.sec = cal.get(Calendar.SECOND);
        t.timeZone = c.timeZone;
        t.timeSource = c.timeSource;
        t.ntpServer = c.ntpServer;
        t.dateFormat = c.dateFormat;
        t.timeFormat = c.timeFormat;
        t.isDst = c.isDst;
        t.dst = c.dst;
        return OK;
    }

    public static synchronized int SetSystemTime(int h, int timeoutMs, DevSystemTime t) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(t.year, t.mon - 1, t.day, t.hour, t.minute, t.sec);
        c.timeZone = t.timeZone;
        c.clockOffset = cal.getTimeInMillis() - System.currentTimeMillis();
        c.timeSource = t.timeSource;
        c.ntpServer = t.ntpServer == null ? c.ntpServer : t.ntpServer;
        c.dateFormat = t.dateFormat;
        c.timeFormat = t.timeFormat;
        c.isDst = t.isDst;
        c.dst = t.dst;
        return OK;
    }

    public static synchronized int GetOSDSetting(int h, int timeoutMs, OSDSetting osd) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        osd.isEnableTimeStamp = c.osdTime;
        osd.isEnableDevName = c.osdName;
        osd.isEnableTempAndHumid = c.osdTempHumid;
        return OK;
    }

    public static synchronized int SetOSDSetting(int h, OSDSetting osd, int timeoutMs) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        c.osdTime = osd.isEnableTimeStamp;
        c.osdName = osd.isEnableDevName;
        c.osdTempHumid = osd.isEnableTempAndHumid;
        raise(c, 2, "<isEnableTimeStamp>" + c.osdTime + "</isEnableTimeStamp><isEnableDevName>" + c.osdName
                + "</isEnableDevName>");
        return OK;
    }

    public static synchronized int GetHDRMode(int h, int timeoutMs, Integer state) {
        SimCamera c = cam(h);
        if (c == null || c.hdrSupport != 1) {
            return FAIL;
        }
        put(state, c.hdr);
        return OK;
    }

    public static synchronized int SetHDRMode(int h, int timeoutMs, int state) {
        SimCamera c = cam(h);
        if (c == null || c.hdrSupport != 1) {
            return FAIL;
        }
        c.hdr = state;
        return OK;
    }

    public static synchronized int GetLedEnableState(int h, int timeoutMs, Integer state) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        put(state, c.led);
        return OK;
    }

    public static synchronized int SetLedEnableState(int h, int timeoutMs, int state) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        c.led = state;
        return OK;
    }

    public static synchronized int GetNightLightState(int h, int timeoutMs, Integer state) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        put(state, c.nightLight);
        return OK;
    }

    public static synchronized int SetNightLightState(int h, int timeoutMs, int state) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        c.nightLight = state;
        raise(c, 40, "<state>" + state + "</state>");
        return OK;
    }

    public static synchronized int GetMainVideoStreamType(int h, int timeoutMs, Integer type) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        put(type, c.streamType);
        return OK;
    }

    public static synchronized int SetVideoStreamParam(int h, VideoStreamParam p, int timeoutMs) {
        SimCamera c = cam(h);
        if (c == null || p.streamType < 0 || p.streamType >= c.resolution.length || p.frameRate <= 0) {
            return FAIL;
        }
        int k = p.streamType;
        c.resolution[k] = p.resolution;
        c.bitRate[k] = p.bitRate;
        c.frameRate[k] = p.frameRate;
        c.gop[k] = p.GOP;
        c.streamType = k;
        raise(c, 8, c.streamParamXml());
        raise(c, 12, "<streamType>" + k + "</streamType>");
        return OK;
    }

    public static synchronized int FlipVideo(int h, int on, int timeoutMs) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        c.flip = on == 1 ? 1 : 0;
        raise(c, 7, mirrorXml(c));
        return OK;
    }

    public static synchronized int MirrorVideo(int h, int on, int timeoutMs) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        c.mirror = on == 1 ? 1 : 0;
        raise(c, 7, mirrorXml(c));
        return OK;
    }

    public static synchronized int GetAudioVolume(int h, int timeoutMs, Integer vol) {
        SimCamera c = cam(h);
        if (c == null) {
            return FAIL;
        }
        put(vol, c.volume);
        return OK;
    }

    public static synchronized int SetAudioVolume(int h, int timeoutMs, int vol) {
        SimCamera c = cam(h);
        if (c == null || vol < 0 || vol > 100) {
            return FAIL;
        }
        c.volume = vol;
        raise(c, 1, "<volume>" + vol + "</volume>");
        return OK;
    }

    // ---- music (lullaby)

    public static synchronized int GetMusicPlayState(int h, int timeoutMs, MusicPlayStateInfo st) {
        SimCamera c = musicCam(h);
        if (c == null) {
            return FAIL;
        }
        st.isPlaying = c.musicPlaying;
        st.index = c.musicIndex;
        st.listName = c.musicList;
        st.mode = c.musicMode;
        st.musicTotal = c.musicTotal;
        return OK;
    }

    public static synchronized int SetMusicPlayStart(int h, int timeoutMs, MusicPlayStateInfo st) {
        SimCamera c = musicCam(h);
        if (c == null) {
            return FAIL;
        }
        c.musicIndex = st.index >= 0 && st.index < c.musicTotal ? st.index : 0;
        c.musicMode = st.mode;
        c.musicList = st.listName == null ? c.musicList : st.listName;
        return music(c, 1);
    }

    public static synchronized int SetMusicPlayStop(int h, int timeoutMs) {
        SimCamera c = musicCam(h);
        return c == null ? FAIL : music(c, 0);
    }

    public static synchronized int SetMusicPlayNext(int h, int timeoutMs) {
        SimCamera c = musicCam(h);
        if (c == null) {
            return FAIL;
        }
        c.musicIndex = (c.musicIndex + 1) % c.musicTotal;
        return music(c, 1);
    }

    public static synchronized int SetMusicPlayPre(int h, int timeoutMs) {
        SimCamera c = musicCam(h);
        if (c == null) {
            return FAIL;
        }
        c.musicIndex = (c.musicIndex + c.musicTotal - 1) % c.musicTotal;
        return music(c, 1);
    }

    // ---- pan/tilt/zoom

    public static synchronized int PtzCmd(int h, int cmd, int timeoutMs) {
        SimCamera c = cam(h);
        if (c == null || c.product.ptFlag != 1) {
            return FAIL;
        }
        c.advancePtz(System.currentTimeMillis());
        c.cruise = "";
        c.panDir = cmd == 2 ? -1 : cmd == 3 ? 1 : 0;
        c.tiltDir = cmd == 0 ? 1 : cmd == 1 ? -1 : 0;
        if (cmd == 8) {
            c.pan = 0;
            c.tilt = 0;
        }
        return cmd <= 3 || cmd == 8 || cmd == 9 ? OK : FAIL;
    }

    public static synchronized int PTZZoom(int h, int cmd, int timeoutMs) {
        SimCamera c = cam(h);
        if (c == null || !c.hasZoom()) {
            return FAIL;
        }
        c.advancePtz(System.currentTimeMillis());
        c.zoomDir = cmd == 0 ? 1 : cmd == 1 ? -1 : 0;
        return OK;
    }

    public static synchronized int PTZFocus(int h, int cmd, int timeoutMs) {
        SimCamera c = cam(h);
        if (c == null || !c.hasFocus()) {
            return FAIL;
        }
        c.advancePtz(System.currentTimeMillis());
        c.focusDir = cmd == 1 ? 1 : cmd == 0 ? -1 : 0;
        return OK;
    }

    public static synchronized int PTZGetPresetPointList(int h, int timeoutMs, ResetPointList list) {
        SimCamera c = ptCam(h);
        if (c == null) {
            return FAIL;
        }
        fill(c, list, 0);
        return OK;
    }

    public static synchronized int PTZAddPresetPoint(int h, String name, int timeoutMs, ResetPointList list) {
        SimCamera c = ptCam(h);
        if (c == null) {
            return FAIL;
        }
        name = decode(name);
        int result = OK;
        if (isEmpty(name) || c.presets.contains(name)) {
            result = 1;
        } else if (c.presets.size() >= 16) {
            result = 3;
        } else {
            c.advancePtz(System.currentTimeMillis());
            c.presets.add(name);
            c.presetPos.add(new double[] {c.pan, c.tilt, c.zoom});
        }
        fill(c, list, result);
        raise(c, 16, "<result>" + result + "</result>");
        if (result == OK) {
            raise(c, 5, c.presetListXml());
        }
        return result;
    }

    public static synchronized int PTZDelPresetPoint(int h, String name, int timeoutMs, ResetPointList list) {
        SimCamera c = ptCam(h);
        if (c == null) {
            list.result = FAIL;
            return FAIL;
        }
        name = decode(name);
        int k = c.presets.indexOf(name);
        int result = k < 0 ? 1 : k < 4 ? 3 : OK; // the four built-in points are the cruises' start points
        if (result == OK) {
            c.presets.remove(k);
            c.presetPos.remove(k);
        }
        fill(c, list, result);
        raise(c, 15, "<result>" + result + "</result>");
        if (result == OK) {
            raise(c, 5, c.presetListXml());
        }
        return result;
    }

    public static synchronized int PTZGoToPresetPoint(int h, String name, int timeoutMs) {
        SimCamera c = ptCam(h);
        int k = c == null ? -1 : c.presets.indexOf(decode(name));
        if (k < 0) {
            return FAIL;
        }
        double[] pos = c.presetPos.get(k);
        c.advancePtz(System.currentTimeMillis());
        c.cruise = "";
        c.panDir = c.tiltDir = 0;
        c.pan = pos[0];
        c.tilt = pos[1];
        c.zoom = pos[2];
        raise(c, 14, "<state>" + k + "</state>");
        return OK;
    }

    public static synchronized int PTZGetCruiseMapList(int h, int timeoutMs, CruiseMapList list) {
        SimCamera c = ptCam(h);
        if (c == null) {
            return FAIL;
        }
        list.cruiseMapCnt = c.cruiseMaps.size();
        list.cruiseMapName = c.cruiseMaps.toArray(new String[0]);
        return OK;
    }

    public static synchronized int PTZStartCruise(int h, String name, int timeoutMs) {
        SimCamera c = ptCam(h);
        name = decode(name);
        if (c == null || !c.cruiseMaps.contains(name)) {
            return FAIL;
        }
        c.advancePtz(System.currentTimeMillis());
        c.panDir = c.tiltDir = 0;
        c.cruise = name;
        raise(c, 13, "<state>1</state>");
        return OK;
    }

    public static synchronized int PTZStopCruise(int h, int timeoutMs) {
        SimCamera c = ptCam(h);
        if (c == null) {
            return FAIL;
        }
        c.advancePtz(System.currentTimeMillis());
        c.cruise = "";
        raise(c, 13, "<state>0</state>");
        return OK;
    }

    // ---- helpers

    /** Writes an Integer out-parameter in place, as the native SDK does. */
    private static void put(Integer box, int v) {
        if (box != null && INT_VALUE != null) {
            try {
                INT_VALUE.setInt(box, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Field intValueField() {
        try {
            Field f = Integer.class.getDeclaredField("value");
            f.setAccessible(true);
            return f;
        } catch (Exception e) { // without --add-opens java.base/java.lang=ALL-UNNAMED
            System.err.println("com.fos.sdk stand-in: Integer out-parameters stay unwritten: " + e);
            return null;
        }
    }

    private static synchronized List<SimCamera> cameras() {
        if (cameras == null) {
            cameras = new ArrayList<SimCamera>();
            String path = System.getProperty("fossdk.cameras", "stubs/cameras.properties");
            Properties all = new Properties();
            try {
                InputStream in = new FileInputStream(path);
                try {
                    all.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                System.err.println("com.fos.sdk stand-in: no cameras, cannot read " + new File(path).getAbsolutePath());
            }
            for (String key : all.getProperty("cameras", "").split(",")) {
                key = key.trim();
                if (key.isEmpty()) {
                    continue;
                }
                Properties p = new Properties();
                for (String name : all.stringPropertyNames()) {
                    if (name.startsWith(key + ".")) {
                        p.setProperty(name.substring(key.length() + 1), all.getProperty(name));
                    }
                }
                cameras.add(new SimCamera(key, p));
            }
        }
        return cameras;
    }

    /** The logged-in session of a handle, or null. */
    private static Session session(int h) {
        Session s = sessions.get(h);
        return s != null && s.loggedIn && !s.cam.rebooting ? s : null;
    }

    private static SimCamera cam(int h) {
        Session s = session(h);
        return s == null ? null : s.cam;
    }

    private static synchronized SimCamera camOf(int h) {
        return cam(h);
    }

    private static SimCamera ptCam(int h) {
        SimCamera c = cam(h);
        return c != null && c.product.ptFlag == 1 ? c : null;
    }

    private static SimCamera musicCam(int h) {
        SimCamera c = cam(h);
        return c != null && c.product.reserve[2] % 2 != 0 ? c : null;
    }

    private static void end(Session s) {
        s.loggedIn = false;
        s.video = s.audio = s.talk = false;
        s.events.clear();
        if (s.recorder != null) {
            s.recorder.finish();
            s.recorder = null;
        }
    }

    /** Queues an event on every logged-in handle of the camera. */
    private static void raise(SimCamera c, int id, String payload) {
        for (Session s : sessions.values()) {
            if (s.cam == c && s.loggedIn) {
                queue(s, id, payload);
            }
        }
    }

    private static void queue(Session s, int id, String payload) {
        FosEvet_Data e = new FosEvet_Data();
        e.id = id;
        e.data = payload.getBytes(id == 5 || id == 6 ? GB2312 : UTF8);
        if (s.events.size() >= 64) {
            s.events.poll();
        }
        s.events.add(e);
    }

    private static boolean pending(Session s, int id) {
        for (FosEvet_Data e : s.events) {
            if (e.id == id) {
                return true;
            }
        }
        return false;
    }

    private static String mirrorXml(SimCamera c) {
        return "<isMirror>" + c.mirror + "</isMirror><isFlip>" + c.flip + "</isFlip>";
    }

    private static String irXml(SimCamera c) {
        return "<mode>" + c.irMode + "</mode><state>" + c.irState + "</state>";
    }

    private static int infraLed(int h, Integer result, int state) {
        SimCamera c = cam(h);
        int r = c == null ? FAIL : c.irMode != 1 ? 2 : OK; // only in manual mode
        if (r == OK) {
            c.irState = state;
            raise(c, 3, irXml(c));
        }
        put(result, r);
        return r;
    }

    private static int music(SimCamera c, int playing) {
        c.musicPlaying = playing;
        raise(c, 22, "<state>" + playing + "</state>");
        return OK;
    }

    private static void fill(SimCamera c, ResetPointList list, int result) {
        list.pointCnt = c.presets.size();
        list.pointName = c.presets.toArray(new String[0]);
        list.result = result;
    }

    /** Simulates an online firmware upgrade: checking, downloading 0..100 %, rebooting, back online. */
    private static void startUpgrade(final SimCamera c, final boolean badUrl) {
        Thread t = new Thread("fossdk-upgrade-" + c.key) {
            @Override
            public void run() {
                upgradeState(c, 3, 0, 0);
                pause(500);
                if (badUrl) {
                    upgradeState(c, 1, 0, 1);
                    return;
                }
                for (int p = 0; p <= 100; p += 10) {
                    upgradeState(c, 1, p, 0);
                    pause(300);
                }
                upgradeState(c, 2, 100, 0);
                pause(500);
                upgradeState(c, 0, 100, 0);
                pause(1000);
                synchronized (FosSdkJNI.class) {
                    c.rebooting = true;
                    for (Session s : sessions.values()) {
                        if (s.cam == c) {
                            end(s);
                        }
                    }
                }
                pause(3000);
                synchronized (FosSdkJNI.class) {
                    c.rebooting = false;
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private static synchronized void upgradeState(SimCamera c, int state, int progress, int error) {
        raise(c, 29, "<state>" + state + "</state><progress>" + progress + "</progress><error>" + error + "</error>");
    }

    private static synchronized int[] pixels(SimCamera c, int w, int h) {
        c.advancePtz(System.currentTimeMillis());
        return c.render(w, h, System.currentTimeMillis());
    }

    /** A baseline JPEG of the camera's current picture. */
    private static byte[] jpeg(SimCamera c) {
        int[] size;
        synchronized (FosSdkJNI.class) {
            size = c.frameSize();
        }
        int[] px = pixels(c, size[0], size[1]);
        BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, size[0], size[1], px, 0, size[0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            return ImageIO.write(img, "jpg", out) ? out.toByteArray() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the live picture to a file as motion JPEG (2 frames a second) until finished, or until
     * the file reaches its size or time limit (-Dfossdk.recordMaxBytes, -Dfossdk.recordMaxSeconds)
     * or the disk is full: then the camera ends the recording itself and raises the event 17, 19 or
     * 18 (20 when a write fails).
     */
    private static class Recorder extends Thread {
        private final Session session;
        private final File file;
        private final OutputStream out;
        private final long maxBytes = Long.getLong("fossdk.recordMaxBytes", 256L << 20);
        private final long maxMillis = 1000 * Long.getLong("fossdk.recordMaxSeconds", 3600);
        private volatile boolean running = true;

        Recorder(Session session, File file) throws IOException {
            super("fossdk-record-" + session.cam.key);
            this.session = session;
            this.file = file;
            this.out = new FileOutputStream(file);
            setDaemon(true);
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            try {
                while (running) {
                    byte[] frame = jpeg(session.cam);
                    int id = file.length() >= maxBytes ? 17 : System.currentTimeMillis() - start >= maxMillis ? 19
                            : frame != null && file.getParentFile().getUsableSpace() < frame.length ? 18 : 0;
                    if (id != 0) {
                        end(id);
                        break;
                    }
                    if (frame != null) {
                        out.write(frame);
                        out.flush();
                    }
                    pause(500);
                }
            } catch (IOException e) {
                end(20);
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }

        private void end(int event) {
            synchronized (FosSdkJNI.class) {
                if (running && session.recorder == this) {
                    session.recorder = null;
                    queue(session, event, "<path>" + file + "</path>");
                }
                running = false;
            }
        }

        void finish() {
            running = false;
            interrupt();
            if (Thread.currentThread() != this) {
                try {
                    join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private static void pause(long ms) {
        if (ms > 0) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static String decode(String name) {
        try {
            return name == null ? "" : URLDecoder.decode(name, "GB2312");
        } catch (Exception e) {
            return name;
        }
    }

    private static boolean same(String a, String b) {
        if (isEmpty(a) || isEmpty(b)) {
            return false;
        }
        a = a.toLowerCase();
        b = b.toLowerCase();
        return a.equals(b) || (a.length() == 24 && a.substring(0, 20).equals(b)) || a.replace(":", "").equals(b);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static void copy(Object from, Object to) {
        for (Field f : from.getClass().getFields()) {
            try {
                Object v = f.get(from);
                if (v == null) {
                    continue;
                } else if (v instanceof int[]) {
                    v = ((int[]) v).clone();
                } else if (v instanceof long[]) {
                    v = ((long[]) v).clone();
                }
                f.set(to, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
