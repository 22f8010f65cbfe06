package com.quanomex.chat.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quanomex.chat.android.services.Communication.OTBUrl;
import com.quanomex.chat.android.services.ServiceManager;
import com.quanomex.chat.android.services.SessionInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

// A new start of the app for each test, with the chat server played by one on 127.0.0.1
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    protected Application app;
    protected HttpServer server;
    /** Each request the server got: method, path with query, body. */
    protected final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    /** What the server answers; null answers 404. */
    protected volatile byte[] reply = "{\"status\":true}".getBytes(StandardCharsets.UTF_8);

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        restart();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            requests.add(new String[] {exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                    new String(body, StandardCharsets.UTF_8)});
            byte[] out = reply;
            exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
            if (out != null)
                exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        OTBUrl.BASE_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Static fields outlive a test under Robolectric: drop the singletons as a new process would. */
    protected void restart() throws Exception {
        for (Class<?> c : new Class<?>[] {ServiceManager.class, SessionInfo.class})
            for (java.lang.reflect.Field f : c.getDeclaredFields())
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
