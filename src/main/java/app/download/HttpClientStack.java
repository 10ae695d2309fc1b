/*
 * Translates a Request into an Apache HttpClient request and runs it synchronously. performRequest
 * picks the HTTP method from the request's integer method code, targets overrideUrl when set and
 * url otherwise, and attaches a byte-array body for the body-carrying methods. It then copies the
 * caller's extra headers followed by the request's own headers, sets both timeouts and executes on
 * the stored client. PatchRequest supplies the PATCH method name for the one method that has no
 * ready-made request class among the imports.
 */
package app.download;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An HTTP stack abstraction implemented using HttpClient.
 */
public final class HttpClientStack implements HttpStack {
    /**
     * One client shared by every call; the constructor takes an AndroidHttpClient, but it is held
     * as the HttpClient interface.
     */
    protected final HttpClient client;

    /**
     * An extension of HttpEntityEnclosingRequestBase that sends the
     * non-standard HTTP method PATCH.
     */
    public static final class PatchRequest extends HttpEntityEnclosingRequestBase {
        /**
         * Leaves the URI unset, so the caller must call setURI before the request is executed.
         */
        public PatchRequest() {
            super();
        }

        public PatchRequest(final String uri) {
            super();
            // URI.create throws the unchecked IllegalArgumentException for a malformed string, so
            // a bad URL escapes performRequest as a runtime failure rather than an IOException.
            setURI(URI.create(uri));
        }

        @Override
        public final String getMethod() {
            return "PATCH";
        }
    }

    public HttpClientStack(AndroidHttpClient client) {
        this.client = client;
    }

    private static void applyHeaders(HttpRequestBase httpRequest, Map map) {
        // Unchecked casts: every key and value must be a String or a ClassCastException is thrown,
        // and a null map throws NullPointerException. setHeader replaces an existing header of the
        // same name.
        for (String key : (Set<String>) map.keySet()) {
            httpRequest.setHeader(key, (String) map.get(key));
        }
    }

    /**
     * Creates the appropriate subclass of HttpUriRequest for passed in request
     * and executes it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public final HttpResponse performRequest(Request request, HashMap additionalHeaders)
            throws IOException {
        HttpUriRequest httpRequest = null;
        switch (request.method) {
        case -1: // GET or POST
            // If the request's post body is null, then the assumption is that
            // the request is GET.
            // Otherwise, it is assumed that the request is a POST.
            byte[] postBody = request.getBody();
            if (postBody != null) {
                HttpPost post = new HttpPost(request.overrideUrl != null ? request.overrideUrl :
                    request.url);
                // Only the POST branch of the -1 case sets Content-Type; its GET branch carries
                // none.
                post.addHeader("Content-Type", request.getBodyContentType());
                post.setEntity(new ByteArrayEntity(postBody));
                httpRequest = post;
            } else {
                // Request method is GET
                httpRequest = new HttpGet(request.overrideUrl != null ? request.overrideUrl :
                    request.url);
            }
            break;
        case 0: // GET
            httpRequest = new HttpGet(request.overrideUrl != null ? request.overrideUrl :
                request.url);
            break;
        case 3: // DELETE
            httpRequest = new HttpDelete(request.overrideUrl != null ? request.overrideUrl :
                request.url);
            break;
        case 7: // PATCH
            PatchRequest patch = new PatchRequest(request.overrideUrl != null ? request.overrideUrl :
                request.url);
            // Content-Type is added even when getBody() returns null, unlike the -1 case, which
            // sets it only when a body exists.
            patch.addHeader("Content-Type", request.getBodyContentType());
            byte[] patchBody = request.getBody();
            if (patchBody != null) {
                patch.setEntity(new ByteArrayEntity(patchBody));
            }
            httpRequest = patch;
            break;
        case 2: // PUT
            HttpPut put = new HttpPut(request.overrideUrl != null ? request.overrideUrl :
                request.url);
            // Same as PATCH: the header is always set, and the entity only when getBody() is
            // non-null.
            put.addHeader("Content-Type", request.getBodyContentType());
            byte[] putBody = request.getBody();
            if (putBody != null) {
                put.setEntity(new ByteArrayEntity(putBody));
            }
            httpRequest = put;
            break;
        case 1: // POST
            HttpPost post = new HttpPost(request.overrideUrl != null ? request.overrideUrl :
                request.url);
            // Unlike the -1 code, code 1 builds a POST even with a null body and then sends no
            // entity.
            post.addHeader("Content-Type", request.getBodyContentType());
            byte[] body = request.getBody();
            if (body != null) {
                post.setEntity(new ByteArrayEntity(body));
            }
            httpRequest = post;
            break;
        case 4: // HEAD
            httpRequest = new HttpHead(request.overrideUrl != null ? request.overrideUrl :
                request.url);
            break;
        case 5: // OPTIONS
            httpRequest = new HttpOptions(request.overrideUrl != null ? request.overrideUrl :
                request.url);
            break;
        case 6: // TRACE
            httpRequest = new HttpTrace(request.overrideUrl != null ? request.overrideUrl :
                request.url);
            break;
        default:
            throw new IllegalStateException("Unknown request method.");
        }

        // Extra headers go first and request headers second; because setHeader replaces by name, a
        // request header overrides an extra header of the same name.
        applyHeaders((HttpRequestBase) httpRequest, additionalHeaders);

        applyHeaders((HttpRequestBase) httpRequest, request.getHeaders());

        HttpParams httpParams = httpRequest.getParams();
        // retryPolicy must be non-null here, or this line throws NullPointerException.
        int timeoutMs = request.retryPolicy.getTimeout();

        // The connect timeout is fixed at 5000 ms whatever the retry policy says; only the socket
        // read timeout follows timeoutMs.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        // Runs on the calling thread and blocks it; timeouts and connection failures surface as
        // IOException.
        return client.execute(httpRequest);
    }
}
