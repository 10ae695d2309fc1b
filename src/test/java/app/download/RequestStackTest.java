/*
 * Exercises the request stack against a local HttpServer bound to a free port on 127.0.0.1. Each
 * path has its own handler: a Latin-1 text body, an HTML page, a cacheable response and a slow
 * one. The shared hits counter records how many times the counting handlers ran, which is how the
 * cache and retry tests tell cached answers and retried requests apart. fetch queues a TextRequest
 * on RequestQueues.instance and waits up to 20 seconds on its future, so a failed request surfaces
 * as an ExecutionException.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.http.AndroidHttpClient;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class RequestStackTest {
    private HttpServer server;
    private String base;
    /**
     * Counts the calls to the latin, fresh and slow handlers. Each test gets a new instance, so
     * the count starts at zero.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/latin", exchange -> {
            hits.incrementAndGet();
            // The charset is named only in this header, so a decoder that ignored it and read
            // UTF-8 would garble ü, ß and ö.
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=ISO-8859-1");
            send(exchange, 200, "Grüße aus Köln".getBytes(StandardCharsets.ISO_8859_1));
        });
        server.createContext("/page", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            send(exchange, 200, "<html><body><p id=\"lyric\">Harbour lights</p></body></html>".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/fresh", exchange -> {
            hits.incrementAndGet();
            // The 60-second lifetime covers the second fetch in the cache test.
            exchange.getResponseHeaders().add("Cache-Control", "max-age=60");
            send(exchange, 200, ("hit " + hits.get()).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/slow", exchange -> {
            hits.incrementAndGet();
            try {
                // Holds the response for 1500 ms, well beyond the 300 that the timeout test gives
                // its policy.
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            send(exchange, 200, new byte[] {'x'});
        });
        // A cached thread pool runs each exchange on its own thread instead of the dispatcher
        // thread, so a retried request is not held up behind the sleeping one.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int status, byte[] body) throws java.io.IOException {
        // The exact body length is sent as the content length before the body is written.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String fetch(String url, RetryPolicy policy) throws Exception {
        ResponseFuture<String> future = new ResponseFuture<>();
        Request<String> request = new RequestFactory().new TextRequest(url, future);
        // A null policy leaves the request's own retry policy in place.
        if (policy != null) {
            request.retryPolicy = policy;
        }
        RequestQueues.instance.add(request);
        return future.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void textRequestDecodesWithTheNamedCharset() throws Exception {
        assertNotNull("the application makes the queue", RequestQueues.instance);
        assertEquals("Grüße aus Köln", fetch(base + "/latin", null));
    }

    @Test
    public void documentRequestParsesThePage() throws Exception {
        ResponseFuture<Document> future = new ResponseFuture<>();
        RequestQueues.instance.add(new DocumentRequest(base + "/page", future, future));
        assertEquals("Harbour lights", future.get(20, TimeUnit.SECONDS).getElementById("lyric").text());
    }

    @Test
    public void httpClientStackPerformsTheGet() throws Exception {
        HttpStack stack = new HttpClientStack(AndroidHttpClient.newInstance("test"));
        HttpResponse response = stack.performRequest(new UrlRequest(base + "/latin"), new HashMap<String, String>());
        assertEquals(200, response.getStatusLine().getStatusCode());
        assertEquals("Grüße aus Köln", EntityUtils.toString(response.getEntity()));
    }

    @Test
    public void refusedConnectionAnd404FailTheFuture() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket yields a port that nothing listens on, so
        // connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The server has no context for /missing, so it answers that URL with 404.
        for (String url : new String[] {"http://127.0.0.1:" + closedPort + "/", base + "/missing"}) {
            try {
                fetch(url, null);
                fail(url + " should fail");
            } catch (ExecutionException expected) {
            }
        }
    }

    @Test
    public void freshResponseIsServedFromTheCache() throws Exception {
        assertEquals("hit 1", fetch(base + "/fresh", null));
        assertEquals("hit 1", fetch(base + "/fresh", null));
        // The handler ran only once: the second call was answered from the cache within max-age.
        assertEquals(1, hits.get());
    }

    @Test
    public void timeoutIsRetriedAsThePolicyAllowsThenFails() throws Exception {
        try {
            fetch(base + "/slow", new RetryPolicy(300, 1));
            fail("a read timeout should fail the request");
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof java.net.SocketTimeoutException);
        }
        // Two hits: the first attempt plus the one retry that the policy allows.
        assertEquals(2, hits.get());
    }
}
