/*
 * Checks IxvaliaUtils' HTTP calls against a local JDK HttpServer, started before each test and
 * stopped after it. The server answers "/ok" with "Status:\n[OK]" and every other path with
 * "[NO]". HTTPRequest takes "id|url" and reports later as a nativeReportHTTPResult line, so
 * results() polls for it. FetchHTTP returns its answer directly as a boolean.
 */
package com.valnofen.RandomMahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Ixvalia.IxvaliaUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private HttpServer server;
    private String url;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the OS pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().equals("/ok") ? "Status:\n[OK]" : "[NO]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The engine's HTTP results, once count of them have come. */
    private static List<String> results(int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about five seconds in all. It idles the main looper
        // on each pass in case the result is posted there.
        for (int i = 0; i < 500; i++) {
            Engine.idle();
            List<String> results = Engine.calls().stream().filter(line -> line.startsWith("nativeReportHTTPResult"))
                    .collect(Collectors.toList());
            if (results.size() >= count) {
                return results;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no HTTP result");
    }

    @Test
    public void requestReportsTheBody() throws InterruptedException {
        Engine.start();
        new IxvaliaUtils().HTTPRequest("7|" + url + "/ok");
        // The reported string holds the id 7, then 2, then the body, and the body's newline is not
        // kept.
        assertEquals("nativeReportHTTPResult(\"7:2:Status:[OK]\")", results(1).get(0));
    }

    @Test
    public void refusedRequestReportsOfflineAndABadLineNothing() throws IOException, InterruptedException {
        Engine.start();
        int closed;
        // The socket is closed as soon as its port is read, so nothing listens there and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // "7" has no "|" and no URL. The single result asserted below is the one for id 8.
        new IxvaliaUtils().HTTPRequest("7");
        new IxvaliaUtils().HTTPRequest("8|http://127.0.0.1:" + closed + "/");
        List<String> results = results(1);
        assertEquals(1, results.size());
        // The refused request is reported with code 3 and a JSON body that starts with a Pause of
        // 60 and includes the offline message.
        assertTrue(results.get(0).startsWith("nativeReportHTTPResult(\"8:3:{ \"Pause\": 60"));
        assertTrue(results.get(0).contains("The Internet connection appears to be offline."));
    }

    @Test
    public void fetchSaysWhetherTheBodyHoldsOK() {
        Engine.start();
        // FetchHTTP is true only when the body holds OK, so "/no", which answers "[NO]", gives
        // false.
        assertTrue(new IxvaliaUtils().FetchHTTP(url + "/ok"));
        assertFalse(new IxvaliaUtils().FetchHTTP(url + "/no"));
    }
}
