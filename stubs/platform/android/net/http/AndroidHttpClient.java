package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for the platform's AndroidHttpClient, which API 35 no longer has: an httpclient 4.5
 * client that sends the given user agent. The app reaches it only below API 9.
 */
public final class AndroidHttpClient extends DefaultHttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
