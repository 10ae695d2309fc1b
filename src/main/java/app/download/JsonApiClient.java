/*
 * Sends API queries through the shared RequestQueues instance and returns a JSON array taken from
 * the response. Each attempt picks a random user agent, writes it into the parameters, builds the
 * URL from baseUrl, the query and the encoded parameters, then reads the text through a
 * ResponseFuture. Keys and URL pieces are rebuilt at runtime by decodeString from encodedTable.
 * RequestThread runs the same call on its own thread and passes the array, or null on any failure,
 * to a callback.
 */
package app.download;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonApiClient {

	static final byte[] encodedTable = { 53, 88, 69, 6, 9, 3, -10, 3, 17, -20, 2, 3, 1, 20, -1, -3, -1, 11, -3, -23, 18, -8, -7, -9, 6, 17, -20, 2, 3, -68, 54, -5, 12, -53, 52, -51, 24, 57, 6, -7, -4, -50, 17, -20, 2, 3, -68, 66, -17, -7, 14, -18, 2, 9, -3, -7, 0, -60, -14, -3, 47, 12, -10, -62, 69, -14, -64, 50, 9, -5, -65, 59, -11, 12, -15, 4, -14, -56, -16, 11, -6, -4, -4, 2, -17, 10, -3, -6, 0 };
	static int keySeed = 245;

	private static String baseUrl = decodeString(encodedTable[36] + 1, encodedTable[47], (keySeed & 46));
	private UserAgentList userAgents = new UserAgentList();
	private RequestFactory requestBuilder = new RequestFactory();



	public JsonApiClient() {


	}

	final JSONArray requestJson(String query, QueryParams params) throws Exception {
		int tryCount;
		JSONObject result;
		String userAgent;
		String url;

		// There are up to ten attempts. A body that is not a JSON object skips to the next
		// attempt, and so does one that has the first checked key or lacks the second. After ten
		// attempts a bare Exception is thrown, while an exception from response.get() escapes at
		// once.
		for (tryCount = 0; tryCount < 10; ++ tryCount) {
			int idx = userAgents.size();
			// With no user agents listed, null is stored as the value.
			if (idx == 0) {
				userAgent = null;
			} else {
				userAgent = userAgents.get(userAgents.random.nextInt(idx));
			}
			
			// Removing before putting means the key holds only this attempt's value.
			params.remove(decodeString(encodedTable[17], encodedTable[71], 75));
			params.put(decodeString(encodedTable[17], encodedTable[71], 75), userAgent);
			url = baseUrl + query + decodeString(-encodedTable[31], -encodedTable[21], encodedTable[34]) + Uri.encode(params.join(decodeString(encodedTable[56], encodedTable[56], -encodedTable[66])), decodeString(encodedTable[12], encodedTable[56], (encodedTable[56] | 76)));
			ResponseFuture<String> response = new ResponseFuture<String>();
			Request request = requestBuilder.new TextRequest(url, response);
			request.retryPolicy = new RetryPolicy(10000, 5);
			// The queue must be created before any call. Otherwise the IllegalStateException
			// leaves the loop without a retry.
			if (RequestQueues.instance == null) {
				throw new IllegalStateException("RequestQueue not initialized");
			}
			RequestQueues.instance.add(request);
			String data = response.get();

			try {
				result = new JSONObject(data);
			} catch (Exception e) {
				continue;
			}

			if (!result.has(decodeString(encodedTable[75], encodedTable[75] | 0x3b, encodedTable[75])) && result.has(decodeString(-encodedTable[22], 76, encodedTable[17]))) {
				return result.getJSONArray(decodeString(-encodedTable[22], 76, encodedTable[17]));
			}
		}

		throw new Exception();
	}

	final class RequestThread extends Thread {

		private String url;
		private QueryParams params;
		private JsonCallback callback; 



		public RequestThread(String url, QueryParams params, VkSource.ResultCallback callback) {
			this.url = url;
			this.params = params;
			this.callback = callback;
		}



		@Override
		public final void run() {
			// Any failure, including ten failed attempts, leaves response null, and the callback
			// still runs once with null.
			JSONArray response = null;
			try {
				response = requestJson(url, params);
			} catch (Exception e) {

			}
			if(callback != null) {
				callback.onResponse(response);
			}
		}
	}

	// Rebuilds a string from the delta-encoded table
	static String decodeString(int offset, int keySeed, int start) {
		// Builds offset+1 bytes. The first byte is keySeed+38, and each later byte is the previous
		// one plus encodedTable[ki]+3, with ki starting at 89-start and rising by one. For
		// example, offset 1 gives keySeed+38, then that value plus encodedTable[89-start]+3. new
		// String(bytes, 0) turns each byte into a char with a zero high byte, and the result is
		// interned.
		byte[] ba = encodedTable;
		int res = keySeed + 38;
		byte[] bytes = new byte[offset + 1];
		int ki = 89 - start;
		int len = bytes.length;
		int index = 0;

		if (ba == null) {
			res = len + res + 3;
			ki++;
		}

		while (true) {
			bytes[index] = (byte)res;
			index ++;
			if (index == len) {
				return new String(bytes, 0).intern();
			}
			res = res + ba[ki] + 3;
			ki ++;
		}
	}

	public interface JsonCallback {
		public void onResponse(JSONArray data);
	}

}
