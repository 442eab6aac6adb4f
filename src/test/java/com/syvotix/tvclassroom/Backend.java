package com.syvotix.tvclassroom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend replacement once for the whole test run and points the app at it. Requests
 * pass through a front here, which can instead answer the next backend call with a given body, or
 * drop it, for the client rules that the replacement never produces.
 */
public final class Backend {

    private static String url;
    private static int backendPort;
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static volatile boolean dropping;
    private static final StringBuffer printed = new StringBuffer();
    private static final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();
    private static final Map<String, String> queries = new ConcurrentHashMap<>();

    public static synchronized String start() throws IOException {
        if (url == null) {
            // The host's part: on a device Retrofit sees the Dalvik VM and hands its callbacks to
            // the main thread, as the app expects.
            System.setProperty("java.vm.name", "Dalvik");
            System.setOut(new PrintStream(new TeeOutputStream(System.out), true));
            backendPort = new BackendServer().start(0);
            HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            front.createContext("/", Backend::pass);
            front.setExecutor(Executors.newCachedThreadPool());
            front.start();
            url = "http://127.0.0.1:" + front.getAddress().getPort() + "/";
            System.setProperty("tvclassroom.api.url", url);
            System.setProperty("tvclassroom.speedtest.url", "http://127.0.0.1:" + backendPort + "/TV/TestDownLoadSpeed.aspx");
        }
        return url;
    }

    /** Waits for a further call of this action than the given count, and for its answer to be handled. */
    public static void awaitCall(String action, int before) throws InterruptedException {
        await(() -> calls(action) > before);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** The backend's own address, which its image and audio links name. */
    public static String serverUrl() {
        return "http://127.0.0.1:" + backendPort + "/";
    }

    /** Runs the main looper, its clock following real time, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The next call of this action gets this body instead of the backend's answer. */
    public static void answerNext(String action, String body) {
        answers.put(action, body);
    }

    /** While set, every backend call loses its connection without an answer. */
    public static void dropCalls(boolean drop) {
        dropping = drop;
    }

    /** The last code the server "sent" to this phone, as it prints it. */
    public static String smsCode(String phone) {
        return last("code for " + phone + ": (\\d+)");
    }

    /** The last QR scene the server made. */
    public static String lastScene() {
        return last("QR scene (\\S+):");
    }

    /** Everything printed since the backend started: its SMS codes, QR scenes and the SDK stand-ins' lines. */
    public static String printed() {
        return printed.toString();
    }

    private static String last(String regex) {
        Matcher m = Pattern.compile(regex).matcher(printed);
        String found = null;
        while (m.find()) found = m.group(1);
        return found;
    }

    /** The decoded query of the last call of this action. */
    public static String lastQuery(String action) {
        return queries.get(action);
    }

    /** How many calls of this action the backend got. */
    public static int calls(String action) {
        AtomicInteger n = calls.get(action);
        return n == null ? 0 : n.get();
    }

    /** How many calls the backend got whose decoded query holds this text. */
    public static int callsWith(String text) {
        return calls.entrySet().stream().filter(e -> e.getKey().contains(text)).mapToInt(e -> e.getValue().get()).sum();
    }

    /** The phone side of a QR login: confirms the scene for the account with this phone. */
    public static void scan(String scene, String phone) throws IOException {
        URL scan = new URL(url + "scan?scene=" + URLEncoder.encode(scene, "UTF-8") + "&phone=" + phone);
        try (InputStream in = scan.openStream()) {
            while (in.read() >= 0) ;
        }
    }

    private static class TeeOutputStream extends OutputStream {
        private final OutputStream out;

        TeeOutputStream(OutputStream out) {
            this.out = out;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            printed.append((char) b);
        }
    }

    private static void pass(HttpExchange exchange) throws IOException {
        if (dropping) {
            exchange.close();
            return;
        }
        Matcher action = Pattern.compile("action=(\\w+)").matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
        if (action.find()) {
            calls.computeIfAbsent(action.group(1), k -> new AtomicInteger()).incrementAndGet();
            queries.put(action.group(1), URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            calls.computeIfAbsent(queries.get(action.group(1)), k -> new AtomicInteger()).incrementAndGet();
            String answer = answers.remove(action.group(1));
            if (answer != null) {
                send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backendPort
                + exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery()).openConnection();
        exchange.getResponseHeaders().set("Content-Type", String.valueOf(connection.getContentType()));
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            send(exchange, connection.getResponseCode(), body.toByteArray());
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
