/*
 * Sends requests to a web service through a shared request queue and blocks until each reply
 * arrives. search builds a URL from a decoded base, a count capped at 50 and the encoded query,
 * and returns the reply parsed as JSON. findUrl fetches a page and pulls a JSON fragment out of it
 * with resultPattern. It then edits the fragment into parseable JSON, follows three nested objects
 * to a parameter list and returns the first entry whose marker value starts with a decoded prefix.
 * resultPattern and searchUrl are built once, when the class loads.
 */
package app.download;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSearchClient {
	private static final byte[] ENCODED_DATA = {32, 66, -80, -93, -10, 4, 6, 46, -56, -6, -4, -38, 81, -6, -57, -36, 72, -2, -54, -38, 57, 17, 2, -17, -5, -1, -8, 52, 6, -5, -61, -2, -2, -24, 14, 46, -80, 5, -11, -4, -6, 14, -8, 50, -58, -17, -3, 57, -60, -4, -5, -4, -20, 63, -55, -20, 2, 53, -76, 8, 0, -6, -15, -9, 47, -60, 52, 6, 7, -64, -16, -13, 50, -50, -14, -1, -4, 67, -76, 7, -28, 70, -74, 8, -19, -7, 4, -13, -4, 49, -17, -5, -1, -8, 52, 6, -5, -2, 1, -5, -17, -4, -11, 10, -14, -11, -2, 1, 8, -11, -14, 6, -17, 6, -6, -4, 0, -12, -12, -12, 16, -25, -6, -3, 8, -1, -17, 9, -19, 7, -20, -17, -5, -1, 49, 6, -5, 53, -80, 47, -1, 6, -29, 15, -18, 14, -10, -2, -24, 14, 8, 0, -6, -15, 59, -9, -57, -14, -5, -1, 6, -29, 15, -18, 14, -28, 16, -22, -6};
	private static final Pattern resultPattern;
	private static String searchUrl;
	
	private static int seed = 153;
	
	// Rebuilds a string from running offsets into ENCODED_DATA.
	private static String decodeString(int lengthOffset, int indexOffset, int valueOffset) {
		byte[] table = ENCODED_DATA;
		// The output holds lengthOffset + 1 bytes. Each byte after the first subtracts the next
		// table entry and 5 from a running value, starting at table index 159 minus indexOffset.
		byte[] out = new byte[lengthOffset + 1];
		int j = 0;
		int k = 159 - indexOffset;
		int value = valueOffset + 34;
		if (table == null) {
			value += -k++ - 5;
		}
		while (true) {
			out[j] = (byte) value;
			if (j == out.length - 1) {
				break;
			}
			++j;
			value = value + -table[k] - 5;
			++k;
		}
		return new String(out, 0).intern();
	}
	/**
	 * Splits the text into items at one decoded separator and each item into a name and a value at
	 * another, then Uri-decodes the value. A repeated name keeps its last value, because
	 * HashMap.put overwrites.
	 */
	protected static HashMap parseParams(String data) {
		HashMap params = new HashMap();
		for (String kv: data.split(decodeString(ENCODED_DATA[60], ENCODED_DATA[60] | 0x45, ENCODED_DATA[5]))) {
			String[] pair = kv.split(decodeString(ENCODED_DATA[60], ENCODED_DATA[57], 27));
			params.put(pair[0], Uri.decode(pair[1]));
		}
		return params;
	}
	
	static {
		byte b = ENCODED_DATA[120];
		resultPattern = Pattern.compile(decodeString(b, b | 0x88, -ENCODED_DATA[44]));
		searchUrl = decodeString(ENCODED_DATA[77], seed & 0x3ee, ENCODED_DATA[81]);
	}
	
	protected RequestFactory requestBuilder = new RequestFactory();
	
	public String findUrl(String url) throws Exception {
		// Before fetching, the URL is rewritten by swapping one decoded text for another.
		url = url.replace(decodeString(ENCODED_DATA[68], ENCODED_DATA[81] - 1, ENCODED_DATA[81]), decodeString(ENCODED_DATA[6], -ENCODED_DATA[80],
				ENCODED_DATA[81]));
		ResponseFuture<String> future = new ResponseFuture();
		Request request = requestBuilder.new TextRequest(url, future);
		request.retryPolicy = new RetryPolicy(10000, 5);
		// Without the shared queue the call fails at once instead of waiting on a future that
		// nothing would complete.
		if (RequestQueues.instance == null) {
			throw new IllegalStateException("RequestQueue not initialized");
		}
		RequestQueues.instance.add(request);
		// future.get blocks the calling thread until the reply or an error arrives.
		String webUrl = future.get();
		Matcher matcher = resultPattern.matcher(webUrl);
		if (matcher.find()) {
			// Group 1 of the first match goes through two decoded text swaps so that JSONObject
			// can parse it.
			String cleaned = matcher.group(1).replace(decodeString(ENCODED_DATA[98], -ENCODED_DATA[48], -ENCODED_DATA[44]),
					decodeString(ENCODED_DATA[60], -ENCODED_DATA[80], -ENCODED_DATA[44]));
			String target = decodeString(ENCODED_DATA[98], -ENCODED_DATA[167], -ENCODED_DATA[44]);
			byte b = ENCODED_DATA[60];
			String json = cleaned.replace(target, decodeString(ENCODED_DATA[60], b | 0x88, ENCODED_DATA[60]));
			// A missing key at any of the three levels, or in the final string field, throws
			// JSONException.
			String paramList = new JSONObject(json).getJSONObject(decodeString(ENCODED_DATA[6], ENCODED_DATA[154], ENCODED_DATA[1] - 1))
					.getJSONObject(decodeString(ENCODED_DATA[103], -ENCODED_DATA[84], 78))
					.getJSONObject(decodeString(ENCODED_DATA[103], ENCODED_DATA[60], ENCODED_DATA[60] | 0x4e))
					.getString(decodeString(-ENCODED_DATA[121], ENCODED_DATA[57], 83));
			byte offset = ENCODED_DATA[103];
			// Entries are tried in order. The first one that has both fields, with a marker
			// starting with the decoded prefix, wins.
			for (String entry: paramList.split(decodeString(ENCODED_DATA[60], -ENCODED_DATA[48], offset))) {
				Map params = parseParams(entry);
				String candidate = (String) params.get(decodeString(ENCODED_DATA[22], ENCODED_DATA[22] | 0x3c, 83));
				String marker = (String) params.get(decodeString(-ENCODED_DATA[46], -ENCODED_DATA[46] | 0x98, ENCODED_DATA[12] + 1));
				if (marker != null && candidate != null && marker.startsWith(decodeString(ENCODED_DATA[127], ENCODED_DATA[127], 84))) {
					return candidate;
				}
			}
			// The same plain Exception is thrown when no entry matches and when the pattern finds
			// nothing.
			throw new Exception();
		} else {
			throw new Exception();
		}
	}
	
	
	public final JSONObject search(String query, int count) throws InterruptedException, ExecutionException, JSONException {
		// Counts above 50 are cut to 50. Zero and negative counts pass through unchanged.
		count = Math.min(count, 50);
		// Uri.encode percent-encodes the query so that spaces and symbols cannot break the URL.
		String url = searchUrl + count + decodeString(ENCODED_DATA[22], 21, ENCODED_DATA[5]) + Uri.encode(query);
		ResponseFuture<String> future = new ResponseFuture();
		Request request = requestBuilder.new TextRequest(url, future);
		request.retryPolicy = new RetryPolicy(10000, 5);
		if (RequestQueues.instance == null) {
			throw new IllegalStateException("RequestQueue not initialized");
		}
		RequestQueues.instance.add(request);
		String json = future.get();
		return new JSONObject(json);
	}
	
}
