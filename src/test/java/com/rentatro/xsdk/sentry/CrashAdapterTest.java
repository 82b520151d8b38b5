package com.rentatro.xsdk.sentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentatro.kms.SdkTestBase;
import com.rentatro.xsdk.AgentManager;
import com.rentatro.xsdk.InterfaceCrash;
import com.rentatro.xsdk.PluginWrapper;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks the Sentry crash plugin. With no sentry parameters, the adapter reports code 1 with
 * "Sentry dsn is empty". With the configured DSN, a reported exception and the session's end must
 * reach a local HTTP receiver on port 18767. The receiver unzips gzip bodies and stores each
 * request's path and body text so the assertions can search them.
 */
public class CrashAdapterTest extends SdkTestBase {

    @Test
    public void withoutADsnSentryIsNotStarted() throws Exception {
        List<String> results = new ArrayList<>();
        PluginWrapper.addCallback((target, code, message) -> results.add(code + " " + message));
        Field params = PluginWrapper.class.getDeclaredField("sPluginParams");
        params.setAccessible(true);
        ((Map<?, ?>) params.get(null)).remove("sentry");
        new CrashAdapter(RuntimeEnvironment.getApplication());

        assertEquals(List.of("1 Sentry dsn is empty"), results);
    }

    @Test
    public void reportsLeaveForTheConfiguredDsn() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 18767), 0);
        receiver.createContext("/", exchange -> {
            InputStream body = exchange.getRequestBody();
            // Only bodies sent with Content-Encoding gzip are unwrapped; others are read as they
            // are.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(body);
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            body.transferTo(text);
            received.add(exchange.getRequestURI().getPath() + " " + text.toString(StandardCharsets.UTF_8));
            // Status 200 with length −1 means no response body follows, and closing ends the
            // exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
        try {
            start();
            InterfaceCrash crash = AgentManager.getInstance().getCrashPlugin();
            crash.setUserIdentifier("10001");
            Hashtable<String, String> keys = new Hashtable<>();
            keys.put("stage", "level 7 reached");
            crash.setCustomKey(keys);
            crash.reportException(new IllegalStateException("boom"));
            // Taking the host through pause, stop and destroy ends the session, which must produce
            // a session item with status "exited".
            host.pause().stop().destroy();
            // Waits for both the exception and the exited session, since they may arrive in
            // separate requests.
            waitFor("the report and the session's end",
                    () -> received.toString().contains("boom") && received.toString().contains("\"status\":\"exited\""));

            String all = String.join("\n", received);
            // Only the first request's path is checked, because the joined text begins with it.
            assertTrue(all, all.startsWith("/api/1/envelope/"));
            assertTrue(all, all.contains("level 7 reached"));
            assertTrue(all, all.contains("boom") && all.contains("\"id\":\"10001\""));
            assertTrue(all, all.contains("\"type\":\"session\"") && all.contains("\"status\":\"exited\""));
        } finally {
            receiver.stop(0);
        }
    }
}
