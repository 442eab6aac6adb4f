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
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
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
    private static volatile String nextAnswer;
    private static volatile boolean dropping;

    public static synchronized String start() throws IOException {
        if (url == null) {
            // The host's part: on a device Retrofit sees the Dalvik VM and hands its callbacks to
            // the main thread, as the app expects.
            System.setProperty("java.vm.name", "Dalvik");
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

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next backend call gets this body. */
    public static void answerNext(String body) {
        nextAnswer = body;
    }

    /** While set, every backend call loses its connection without an answer. */
    public static void dropCalls(boolean drop) {
        dropping = drop;
    }

    private static void pass(HttpExchange exchange) throws IOException {
        String answer = nextAnswer;
        if (dropping) {
            exchange.close();
            return;
        }
        if (answer != null && exchange.getRequestURI().getPath().endsWith(".ashx")) {
            nextAnswer = null;
            send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
            return;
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
