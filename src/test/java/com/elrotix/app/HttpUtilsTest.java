/*
 * Tests HttpUtils.doPost against a JDK HttpServer on a free loopback port. Its /register handler
 * records the method and body and replies "ok\n" plus the body. The blocking form returns the
 * reply body, and the callback form reports success or failure to a CallBack asynchronously. A
 * null callback still sends the request.
 */
package com.elrotix.app;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    /**
     * Filled from server threads and read by the test thread. add throws if more than 4 entries
     * are waiting, which is enough for the single test.
     */
    private final BlockingQueue<String> mPosted = new ArrayBlockingQueue<>(4);
    private final BlockingQueue<String> mResults = new ArrayBlockingQueue<>(4);
    private HttpServer mServer;
    private String mUrl;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when building mUrl.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/register", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads the request body one byte at a time until end of stream.
                for (int b = in.read(); b != -1; b = in.read()) {
                    body.write(b);
                }
                mPosted.add(exchange.getRequestMethod() + " " + body);
                // The reply "ok\na=1" comes back from the blocking doPost as "oka=1", so the lines
                // are returned joined without the newline.
                byte[] reply = ("ok\n" + body).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        mServer.start();
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/register";
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void doPostSendsTheParamAndGivesTheBodyBlockingOrToItsCallback() throws Exception {
        assertEquals("oka=1", HttpUtils.doPost(mUrl, "a=1"));
        // poll without a timeout is enough here because the blocking call has already returned, so
        // the handler has run.
        assertEquals("POST a=1", mPosted.poll());

        HttpUtils.CallBack callBack = new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                mResults.add("done " + result);
            }

            @Override
            public void onFailure(String message) {
                mResults.add("failed " + message);
            }
        };
        HttpUtils.doPost(mUrl, "b=2", callBack);
        assertEquals("done okb=2", mResults.poll(5, TimeUnit.SECONDS));
        // No context serves /missing, so the server answers 404, and onFailure's message starts
        // with "doPostUrl: " and the URL.
        HttpUtils.doPost(mUrl.replace("/register", "/missing"), "c=3", callBack);
        String failure = mResults.poll(5, TimeUnit.SECONDS);
        assertTrue(failure, failure.startsWith("failed doPostUrl: " + mUrl.replace("/register", "/missing")));

        HttpUtils.doPost(mUrl, "d=4", null);
        // b=2 is already recorded because its callback has arrived. d=4 has no callback, so the
        // test waits up to five seconds for the server to receive it.
        assertEquals("POST b=2", mPosted.poll());
        assertEquals("POST d=4", mPosted.poll(5, TimeUnit.SECONDS));
    }
}
