// Stands in for the cloud services (api.cloud-intl.example, api.cloud-cn.example: /gateway
// services and /user/resend_activation_email, push.open/close) and the help/protocol sites
// (help.example, www.cloud-*.example). One HTTPS server on 127.0.0.1:443 for all these names.
// Accounts, feedback, device records, subscriptions live in memory; app version, firmware list
// and site files come from stubs/cloud (system property cloudstub.dir).
package com.welrolio.cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class CloudServer {

    /** Error codes of refused requests. */
    public static final String ERR_PARAM = "000006";
    public static final String ERR_UNKNOWN_SERVICE = "000099";
    public static final String ERR_USER_EXISTS = "010101";
    public static final String ERR_USER_NOT_EXISTS = "010102";
    public static final String ERR_SUBSCRIBED_BY_OTHER = "040101";
    public static final String ERR_NOT_SUBSCRIBED = "040102";
    public static final String ERR_SUBSCRIBED_BY_SELF = "040103";

    private static HttpsServer server;

    private static final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
    private static final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();
    private static final Map<String, String> resetCodes = new LinkedHashMap<String, String>();
    private static final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    private static final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
    private static final Map<String, String> subscriptions = new LinkedHashMap<String, String>();
    private static final Random random = new Random();

    private CloudServer() {
    }

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "cloudstub");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException("cloudstub: cannot listen on 127.0.0.1:" + port(), e);
        } catch (Exception e) {
            throw new IllegalStateException("cloudstub: TLS setup failed (key store "
                    + keyStorePath() + ")", e);
        }
    }

    /** Forgets everything received (requests, accounts, feedback, devices, subscriptions). */
    public static synchronized void reset() {
        requests.clear();
        accounts.clear();
        resetCodes.clear();
        feedback.clear();
        devices.clear();
        subscriptions.clear();
    }

    // ---- accessors for tests (snapshots) ----

    /** Every request: "method", "host", "path" plus its query and form parameters. */
    public static synchronized List<Map<String, String>> getRequests() {
        return copyList(requests);
    }

    /** Registered accounts by user name (email): the user.regist parameters. */
    public static synchronized Map<String, Map<String, String>> getAccounts() {
        Map<String, Map<String, String>> m = new LinkedHashMap<String, Map<String, String>>();
        for (Map.Entry<String, Map<String, String>> e : accounts.entrySet()) {
            m.put(e.getKey(), new LinkedHashMap<String, String>(e.getValue()));
        }
        return m;
    }

    /** Adds an account as if registered (password as the app sends it: lower-case MD5 hex). */
    public static synchronized void addAccount(String email, String passwordMd5) {
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("username", email);
        a.put("password", passwordMd5);
        accounts.put(email, a);
    }

    /** The last reset code generated per user name. */
    public static synchronized Map<String, String> getResetCodes() {
        return new LinkedHashMap<String, String>(resetCodes);
    }

    /** feedback.send requests in order (mailTitle, mailConcept, userEmail, emailAddr, ...). */
    public static synchronized List<Map<String, String>> getFeedback() {
        return copyList(feedback);
    }

    // ---- serving ----

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            Map<String, String> record = new LinkedHashMap<String, String>();
            record.put("method", ex.getRequestMethod());
            record.put("host", host);
            record.put("path", path);
            record.putAll(params);
            synchronized (CloudServer.class) {
                requests.add(record);
            }
            if ("/gateway".equals(path)) {
                sendJson(ex, gateway(params));
            } else if ("/user/resend_activation_email".equals(path)) {
                sendJson(ex, resendActivation(params));
            } else {
                sendFile(ex, path);
            }
        } catch (RuntimeException | JSONException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> gateway(Map<String, String> p) throws JSONException {
        String service = str(p.get("service"));
        switch (service) {
            case "app-version.android":
                return ok("appVersion", readJson("app-version.json"));
            case "firmware.latest":
                return ok("firmwareList", firmwareList(p));
            case "user.regist":
                return register(p);
            case "user.gen_resetpwd_code":
                return resetCode(p);
            case "feedback.send":
                synchronized (CloudServer.class) {
                    feedback.add(new LinkedHashMap<String, String>(p));
                }
                return ok(null, null);
            case "user_ipc_setting_v2_0.update":
                return updateDevice(p);
            case "push.open":
                return pushOpen(p);
            case "push.close":
                return pushClose(p);
            default:
                return fail(ERR_UNKNOWN_SERVICE, "unknown service: " + service);
        }
    }

    private static synchronized Map<String, Object> register(Map<String, String> p) {
        String user = str(p.get("username")).trim();
        if (user.isEmpty() || str(p.get("password")).isEmpty()) {
            return fail(ERR_PARAM, "username and password are required");
        }
        if (accounts.containsKey(user)) {
            return fail(ERR_USER_EXISTS, "username already exists");
        }
        accounts.put(user, new LinkedHashMap<String, String>(p));
        return ok("data", "{\"success\":true}");
    }

    private static synchronized Map<String, Object> resendActivation(Map<String, String> p) {
        String user = str(p.get("username")).trim();
        if (!accounts.containsKey(user)) {
            return fail(ERR_USER_NOT_EXISTS, "username not exists");
        }
        return ok("data", "{\"success\":true}");
    }

    private static synchronized Map<String, Object> resetCode(Map<String, String> p) {
        String user = str(p.get("username")).trim();
        if (!accounts.containsKey(user)) {
            return fail(ERR_USER_NOT_EXISTS, "username not exists");
        }
        resetCodes.put(user, String.format("%06d", random.nextInt(1000000)));
        return ok("data", "{\"success\":true}");
    }

    private static synchronized Map<String, Object> updateDevice(Map<String, String> p) {
        String key = str(p.get("macAddr"));
        if (key.isEmpty()) {
            key = str(p.get("ipcUid"));
        }
        if (key.isEmpty()) {
            return fail(ERR_PARAM, "macAddr or ipcUid is required");
        }
        Map<String, String> rec = devices.get(key);
        if (rec == null) {
            rec = new LinkedHashMap<String, String>();
            devices.put(key, rec);
        }
        rec.putAll(p);
        return ok(null, null);
    }

    private static synchronized Map<String, Object> pushOpen(Map<String, String> p) {
        String mac = str(p.get("ipcMac"));
        String token = str(p.get("deviceToken"));
        if (mac.isEmpty()) {
            return fail(ERR_PARAM, "ipcMac is required");
        }
        String owner = subscriptions.get(mac);
        if (owner != null) {
            return owner.equals(token) ? fail(ERR_SUBSCRIBED_BY_SELF, "already subscribed by you")
                    : fail(ERR_SUBSCRIBED_BY_OTHER, "subscribed by another user");
        }
        subscriptions.put(mac, token);
        return ok(null, null);
    }

    private static synchronized Map<String, Object> pushClose(Map<String, String> p) {
        String mac = str(p.get("ipcMac"));
        String owner = subscriptions.get(mac);
        if (owner == null) {
            return fail(ERR_NOT_SUBSCRIBED, "not subscribed");
        }
        if (!owner.equals(str(p.get("deviceToken")))) {
            return fail(ERR_SUBSCRIBED_BY_OTHER, "subscribed by another user");
        }
        subscriptions.remove(mac);
        return ok(null, null);
    }

    /**
     * Entries of firmware.json for the request's machineTypeName (or "*") whose version
     * (version1, version3, version4) is newer than the sent appVersion1/3/4; "desc" is sent as a
     * JSON string, as the app parses it.
     */
    private static JSONArray firmwareList(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        String model = str(p.get("machineTypeName"));
        long[] have = {num(p.get("appVersion1")), num(p.get("appVersion3")), num(p.get("appVersion4"))};
        JSONArray all = (JSONArray) readJson("firmware.json");
        for (int i = 0; i < all.length(); i++) {
            JSONObject fw = new JSONObject(all.getJSONObject(i).toString());
            Object type = fw.remove("machineTypeName");
            if (!"*".equals(type) && !model.equals(type)) {
                continue;
            }
            long[] v = {num(fw.opt("version1")), num(fw.opt("version3")), num(fw.opt("version4"))};
            int cmp = 0;
            for (int k = 0; k < 3 && cmp == 0; k++) {
                cmp = Long.compare(v[k], have[k]);
            }
            if (cmp <= 0) {
                continue;
            }
            if (fw.opt("desc") instanceof JSONObject) {
                fw.put("desc", fw.get("desc").toString());
            }
            out.put(fw);
        }
        return out;
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("errorCode", "");
        if (key != null) {
            m.put(key, value);
        }
        return m;
    }

    private static Map<String, Object> fail(String code, String details) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("errorCode", code);
        m.put("failureDetails", details);
        return m;
    }

    private static void sendJson(HttpExchange ex, Map<String, Object> reply) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Files under DIR/site by path. */
    private static void sendFile(HttpExchange ex, String path) throws IOException {
        File root = new File(dataDir(), "site");
        File f = new File(root, path);
        if (path.contains("..") || !f.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        String name = f.getName().toLowerCase();
        String type = name.endsWith(".xml") ? "text/xml; charset=UTF-8"
                : name.endsWith(".htm") || name.endsWith(".html") ? "text/html; charset=UTF-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static Object readJson(String name) {
        File f = new File(dataDir(), name);
        try {
            return new JSONTokener(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).nextValue();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cloudstub: cannot read " + f, e);
        }
    }

    private static javax.net.ssl.KeyManager[] keyManagers() throws Exception {
        char[] pass = System.getProperty("cloudstub.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStorePath());
        try {
            ks.load(in, pass);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        return kmf.getKeyManagers();
    }

    private static String keyStorePath() {
        return System.getProperty("cloudstub.keystore", "target/cloudstub/server.p12");
    }

    private static File dataDir() {
        return new File(System.getProperty("cloudstub.dir", "stubs/cloud"));
    }

    private static int port() {
        return Integer.getInteger("cloudstub.port", 443);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static long num(Object o) {
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static List<Map<String, String>> copyList(List<Map<String, String>> src) {
        List<Map<String, String>> l = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : src) {
            l.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(m)));
        }
        return l;
    }
}
