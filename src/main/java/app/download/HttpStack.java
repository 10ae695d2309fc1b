package app.download;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;

/**
 * Performs one HTTP exchange for a request.
 */
public interface HttpStack {
    /**
     * Sends the request with additionalHeaders and then the request's own headers, and returns the
     * response with its body still streaming.
     */
    HttpResponse performRequest(Request request, HashMap additionalHeaders) throws IOException;
}
