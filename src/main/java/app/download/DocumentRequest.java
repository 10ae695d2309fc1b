/*
 * Decodes a response's bytes to text and parses them with Jsoup into an HTML Document. The
 * Document is handed to the listener together with cache info parsed from the response headers.
 */
package app.download;

import java.io.UnsupportedEncodingException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class DocumentRequest extends Request<Document> {

	private NetworkResponse.ResponseListener<Document> listener;
	private String charset;



	public DocumentRequest(String url, NetworkResponse.ResponseListener<Document> listener, NetworkResponse.ErrorListener errorListener) {
		super(url, errorListener);
		this.listener = listener;
	}

	@Override
	protected final void deliverResponse(Document response) {
		listener.onResponse(response);
	}

	@Override
	protected final NetworkResponse<Document> parseNetworkResponse(RawResponse response) {
		// An explicit charset overrides the one found in the headers. If the charset name is
		// unsupported, decoding falls back to the platform default.
		String charsetName = (charset == null)? HttpHeaders.getCharset(response.headers): charset;
		String data;
		try {
			data = new String(response.data, charsetName);
		} catch (UnsupportedEncodingException e) {
			data = new String(response.data);
		}
		Document doc = Jsoup.parse(data);
		CacheStore.ContentTypeInfo cacheEntry = HttpHeaders.parseCacheHeaders(response);
		return new NetworkResponse<Document>(doc, cacheEntry);
	}

}
