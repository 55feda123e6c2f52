// Stand-in backend for api.example:88, files.example:88 and apphost.example:80: main, launcher and HTTP plumbing.
package com.example.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start alone: {@code java -cp target/classes com.example.stubserver.StubServer [--port 88] [--app-port 80]
 * [--latest-version 1.1.0]}. Tests call {@link #ensureRunning()}.
 * <p>
 * Port 88 answers POST /api/v2/{group}/{cmd} (ticket header, form or multipart params, time and sign),
 * the test calls under /test/ (see {@link Api#admin}) and GET of uploaded files; port 80 serves the
 * update package that v2/system/appinfo names.
 */
public final class StubServer {
    public static final int API_PORT = 88;

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = API_PORT, appPort = 80;
        String latest = null;
        boolean withParent = false;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("--port")) port = Integer.parseInt(args[++i]);
            else if (a.equals("--app-port")) appPort = Integer.parseInt(args[++i]);
            else if (a.equals("--latest-version")) latest = args[++i];
            else if (a.equals("--exit-with-parent")) withParent = true;
            else {
                System.err.println("usage: StubServer [--port 88] [--app-port 80] [--latest-version X.Y.Z]");
                System.exit(2);
            }
        }
        Api api = new Api(latest, "http://apphost.example" + (appPort == 80 ? "" : ":" + appPort) + "/");
        HttpServer main = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        main.createContext("/", ex -> serve(ex, api));
        HttpServer apps = HttpServer.create(new InetSocketAddress("127.0.0.1", appPort), 50);
        apps.createContext("/", ex -> {
            byte[] pkg = api.updatePackage(ex.getRequestURI().getPath());
            reply(ex, pkg == null ? 404 : 200, "application/vnd.android.package-archive", pkg == null ? new byte[0] : pkg);
        });
        main.start();
        apps.start();
        log("listening on 127.0.0.1:" + port + " (api.example, files.example) and 127.0.0.1:" + appPort
                + " (apphost.example); latest version " + (latest == null ? "none" : latest));
        if (withParent) {
            // Started by ensureRunning: the parent holds our stdin, so its end (even a kill) ends us.
            Thread t = new Thread(() -> {
                try {
                    while (System.in.read() >= 0) ;
                } catch (IOException ignored) {
                }
                System.exit(0);
            });
            t.setDaemon(true);
            t.start();
        }
    }

    /**
     * Starts the server in its own JVM unless something already answers on 127.0.0.1:88, and waits until
     * it answers. The process is stopped when this JVM exits; its log (SMS codes included) goes to
     * stub-server.log beside the classes directory.
     */
    public static synchronized void ensureRunning() {
        if (answers(API_PORT)) return;
        try {
            // getResource works under class loaders that define classes without a code source (Robolectric).
            String res = StubServer.class.getName().replace('.', '/') + ".class";
            String url = StubServer.class.getClassLoader().getResource(res).toString();
            String root = url.startsWith("jar:") ? url.substring(4, url.indexOf("!/")) : url.substring(0, url.length() - res.length());
            File classes = new File(URI.create(root));
            File logFile = new File(classes.getAbsoluteFile().getParentFile(), "stub-server.log");
            String java = new File(System.getProperty("java.home"), "bin/java").getPath();
            Process p = new ProcessBuilder(java, "-cp", classes.getPath(), StubServer.class.getName(), "--exit-with-parent")
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(logFile))
                    .start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            for (int i = 0; i < 300 && !answers(API_PORT); i++) {
                if (!p.isAlive() && !answers(API_PORT)) throw new IllegalStateException("stub server exited, see " + logFile);
                Thread.sleep(100);
            }
            if (!answers(API_PORT)) throw new IllegalStateException("stub server did not start, see " + logFile);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the stub server", e);
        }
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void log(String msg) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [stub-server] " + msg);
    }

    /** One request's params (text values, JSON quotes taken off), file parts and ticket header. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> raw = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String ticket;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                throw new Api.Fail(Api.FAIL, "参数错误: " + k);
            }
        }

        int i(String k) {
            return (int) l(k);
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                throw new Api.Fail(Api.FAIL, "参数错误: " + k);
            }
        }

        void put(String k, String v) {
            raw.put(k, v);
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                try {
                    v = (String) Json.parse(v);
                } catch (RuntimeException ignored) {
                }
            }
            p.put(k, v);
        }
    }

    private static void serve(HttpExchange ex, Api api) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (!path.startsWith("/api/") && !path.startsWith("/test/")) {
                byte[] f = api.file(path.substring(1));
                reply(ex, f == null ? 404 : 200, "image/jpeg", f == null ? new byte[0] : f);
                return;
            }
            Req r = read(ex);
            Object data;
            int state = Api.OK;
            String msg = "请求成功";
            try {
                if (path.startsWith("/test/")) {
                    data = api.admin(path.substring(6), r);
                } else {
                    String[] seg = path.split("/");
                    if (seg.length != 5 || !seg[2].equals("v2")) throw new Api.Fail(Api.FAIL, "未知接口");
                    if (!sign(r.raw).equals(r.s("sign")) && !sign(r.p).equals(r.s("sign")) || r.s("time").isEmpty())
                        throw new Api.Fail(Api.FAIL, "签名错误");
                    data = api.handle(seg[3], seg[4], r);
                }
            } catch (Api.Fail f) {
                state = f.state;
                msg = f.getMessage();
                data = Json.obj();
            }
            log(ex.getRequestMethod() + " " + path + " " + r.p.keySet() + " -> " + state + (state == Api.OK ? "" : " " + msg));
            reply(ex, 200, "application/json; charset=utf-8",
                    Json.write(Json.obj("state", state, "msg", msg, "data", data)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("error on " + path + ": " + e);
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ticket = ex.getRequestHeaders().getFirst("ticket");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toByteArray();
        }
        form(ex.getRequestURI().getRawQuery(), r);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && m.find()) multipart(body, m.group(1), r);
        else form(new String(body, StandardCharsets.UTF_8), r);
        return r;
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) r.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(b, delim, 0); at >= 0; ) {
            int start = at + delim.length + 2;
            int next = indexOf(b, delim, start);
            int head = indexOf(b, gap, start);
            if (next < 0 || head < 0 || head > next) break;
            String h = new String(b, start, head - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(h);
            Matcher file = Pattern.compile("[;\\s]filename=\"([^\"]*)\"").matcher(h);
            byte[] part = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
            if (name.find()) {
                if (file.find()) r.files.put(name.group(1), part);
                else r.put(name.group(1), new String(part, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The steps of EncryptUtils.buildSign with libencrypt's MD5. */
    static String sign(Map<String, String> params) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet())
            if (e.getValue() != null && !e.getValue().isEmpty() && !e.getKey().equalsIgnoreCase("sign")) keys.add(e.getKey());
        Collections.sort(keys);
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() == 0 ? "" : "&").append(k).append('=').append(params.get(k));
        String s = b.toString().replace("+", "").replace(" ", "").replace("~", "").replace("*", "");
        return md5(URLEncoder.encode(s, StandardCharsets.UTF_8));
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }
}
