/*
 * Sends a request through the stack with no extra headers, copies the response headers into a
 * case-insensitive map and reads the whole body. A non-2xx status throws. Only socket and connect
 * timeouts are caught; they go to the request's retry policy, and the request is sent again.
 */
package app.download;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

/**
 * Runs a request through the HTTP stack, retrying timeouts as its retry policy allows.
 */
public class Network {
    private final HttpStack stack;

    public Network(HttpStack stack) {
        this.stack = stack;
    }

    /** The response to a 2xx status; any other status, or a failure, throws. */
    RawResponse performRequest(Request<?> request) throws Exception {
        // The loop ends only by a return or by an exception, including any that the retry policy
        // throws.
        while (true) {
            try {
                HttpResponse response = stack.performRequest(request, new HashMap<String, String>());
                // With CASE_INSENSITIVE_ORDER, "content-type" finds "Content-Type". For a repeated
                // header, the last value replaces the earlier ones.
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Header header : response.getAllHeaders()) {
                    headers.put(header.getName(), header.getValue());
                }
                HttpEntity entity = response.getEntity();
                // A response without an entity gets an empty body rather than null.
                byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
                int status = response.getStatusLine().getStatusCode();
                // The body is read before the status is checked. A 204 returns normally, while a
                // 304 or a 404 throws.
                if (status < 200 || status > 299) {
                    throw new IOException("HTTP " + status + " from " + request.getUrl());
                }
                return new RawResponse(status, data, headers, false);
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                // If retry returns normally, the loop sends the request again. Any other exception
                // propagates at once.
                request.retryPolicy.retry(e);
            }
        }
    }
}
