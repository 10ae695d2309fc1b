/*
 * Performs one blocking HTTP exchange for a Request and wraps the outcome as an Apache
 * HttpResponse. Headers, method, body and both timeouts come from the request; status, headers and
 * content come from the connection, and the entity's content is the connection's live stream
 * rather than a copy.
 */
package app.download;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * An HTTP stack over HttpURLConnection; the response body streams from the connection.
 */
public final class UrlConnectionStack implements HttpStack {
    /**
     * Indexed by Request.method, so the order must match its codes 0 to 7.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    @Override
    public HttpResponse performRequest(Request request, HashMap additionalHeaders) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int timeout = request.retryPolicy.getTimeout();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        // The request's own headers are applied last, so they win on a shared name.
        Map<String, String> headers = new HashMap<String, String>(additionalHeaders);
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        // A method of -1 picks POST when there is a body and GET otherwise; e.g. -1 with a form
        // body gives 1, sent as POST.
        int method = request.method == -1 ? (body != null ? 1 : 0) : request.method;
        connection.setRequestMethod(METHODS[method]);
        // Only POST, PUT and PATCH write the body; for any other method it is not sent.
        if (body != null && (method == 1 || method == 2 || method == 7)) {
            connection.setDoOutput(true);
            // Set after the header loop, so the body's content type replaces any Content-Type from
            // the headers.
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        // HttpURLConnection returns -1 when the reply is not valid HTTP.
        if (code == -1) {
            throw new IOException("No response code from " + request.getUrl());
        }
        BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));
        InputStream content;
        try {
            content = connection.getInputStream();
        } catch (IOException e) {
            // getInputStream throws for error codes such as 404, so the error body is read
            // instead; it may be null, which the empty stream below covers.
            content = connection.getErrorStream();
        }
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(content != null ? content : new ByteArrayInputStream(new byte[0]));
        // The length is -1 when the server sends none.
        entity.setContentLength(connection.getContentLengthLong());
        entity.setContentType(connection.getContentType());
        entity.setContentEncoding(connection.getContentEncoding());
        response.setEntity(entity);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The null key holds the status line, which is already in the response's status line.
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    response.addHeader(header.getKey(), value);
                }
            }
        }
        return response;
    }
}
