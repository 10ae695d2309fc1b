/*
 * Queries a JSON API through JsonApiClient and turns the returned array into PlayerState tracks
 * collected in a PlayerItem. search sends the result count and the query as parameters and parses
 * the array on the calling thread. resolveUrl answers at once from a stored localPath; otherwise
 * it starts a JsonApiClient.RequestThread whose ResultCallback reports the parsed URL. Field and
 * parameter names are rebuilt at runtime by decodeString from encodedBytes or by
 * JsonApiClient.decodeString.
 */
package app.download;

import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VkSource extends BaseSearchSource {

	private static final byte[] encodedBytes = { 120, -26, -10, 99, -11, 8, -5, -11, 11, -8, -7, 17, 2, -11, 10, 1, -3, -6, 17, -3, -17, 19, -11, 6, -1, 8, -9, -9, 13, -19, 10, -5 };
	private static int seed = 138;

	private JsonApiClient client = new JsonApiClient();



	@Override
	public final String getSourceName() {
		return decodeString(encodedBytes[24], encodedBytes[15], encodedBytes[15] - 1);
	}

	@Override
	public final PlayerItem search(String query, int maxCount) throws Exception {
		QueryParams params = new QueryParams();
		params.put(JsonApiClient.decodeString(JsonApiClient.encodedTable[75], JsonApiClient.encodedTable[75] | 0x39, JsonApiClient.keySeed & 0x15f), String.valueOf(maxCount));
		params.put(JsonApiClient.decodeString(JsonApiClient.encodedTable[56], JsonApiClient.encodedTable[56] | 0x4b, JsonApiClient.encodedTable[56]), query);
		JSONArray json = client.requestJson(JsonApiClient.decodeString(JsonApiClient.encodedTable[17], JsonApiClient.encodedTable[71], JsonApiClient.encodedTable[60]),
				params);
		// An empty array counts as a failure rather than as no results. An array with only one
		// element returns an empty PlayerItem, since parseResults skips index 0.
		if(json.length() == 0) {
			throw new Exception();
		}
		return parseResults(json);
	}

	@Override
	public final void resolveUrl(PlayerState result, ResultListener l) {
		Uri resolved;
		// A track that already has localPath is answered on the caller's thread. Otherwise the
		// listener is called later from the request thread.
		if(result.localPath == null) {
			resolved = null;
		} else {
			resolved = Uri.parse(result.localPath);
		}
		if(resolved != null) {
			l.onResult(result, resolved);
			return;
		}
		ResultCallback callback = new ResultCallback(result, l);
		QueryParams params = new QueryParams();
		params.put(JsonApiClient.decodeString(-JsonApiClient.encodedTable[31], JsonApiClient.encodedTable[71], JsonApiClient.keySeed & 0x15b), result.key);
		String query = JsonApiClient.decodeString(JsonApiClient.encodedTable[32], JsonApiClient.encodedTable[71], -JsonApiClient.encodedTable[66]);
		client.new RequestThread(query, params, callback).start();
	}

	private PlayerItem parseResults(JSONArray json) {
		PlayerItem results = new PlayerItem();
		// Starts at index 1, so the first element never becomes a track. An entry with a missing
		// or mistyped field is dropped by the catch, while the others are kept.
		for(int i = 1, e = json.length();i < e;++i) {
			try {
				PlayerState track = new PlayerState();
				JSONObject object = json.getJSONObject(i);
				Spanned name = Html.fromHtml(object.getString(decodeString(encodedBytes[23], -encodedBytes[6], -encodedBytes[6] | 0x10)));
				Spanned tag = Html.fromHtml(object.getString(decodeString(encodedBytes[12], encodedBytes[12] + 2, encodedBytes[12])));
				String key = object.getString(decodeString(encodedBytes[21] + 1, - encodedBytes[10], - encodedBytes[10]));
				// The key joins two fields of the entry with a decoded separator between them.
				track.key = key + decodeString(encodedBytes[23], encodedBytes[15] - 1, (encodedBytes[15] - 1) | 0x17) + object.getString(decodeString(encodedBytes[15] - 1, encodedBytes[12], 21));
				track.localPath = object.getString(decodeString(encodedBytes[8], encodedBytes[12], encodedBytes[15]));
				track.duration = object.getInt(decodeString(encodedBytes[28], - encodedBytes[10], encodedBytes[21] - 1));
				track.directory = name.toString();
				track.fileName = tag.toString();
				// Each track records this source's name in mediaUrl.
				track.mediaUrl = getSourceName();
				results.add(track);
			} catch(Exception ex) {
			}
		}
		return results;
	}

	final class ResultCallback implements JsonApiClient.JsonCallback {
		private PlayerState result;
		private ResultListener callback;

		public ResultCallback(PlayerState result, ResultListener callback) {
			this.result = result;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONArray data) {
			Uri uri;
			try {
				// Only the url field of the first object is used. A null array, a missing field or
				// a parse error all give a null Uri, and the listener is still called.
				uri = (data == null)? null: Uri.parse(data.getJSONObject(0).getString("url"));
			} catch (Exception e) {
				uri = null;
			}
			if(callback != null) {
				callback.onResult(result, uri);
			}
		}
	}

	// Rebuilds a string from the delta-encoded table
	private static String decodeString(int startIndex, int lastIndex, int keyOffset) {
		// Builds lastIndex+1 bytes. The first byte is 118-keyOffset, and each next byte adds
		// encodedBytes[index], where index starts at startIndex+5 because it is incremented before
		// use. For example, lastIndex 1 gives 118-keyOffset, then that value plus
		// encodedBytes[startIndex+5].
		int out = 0;
		int index = startIndex + 4;
		int len = lastIndex + 1;
		byte[] ba = encodedBytes;
		int ki = 118 - keyOffset;
		byte[] bytes = new byte[len];
		int last = len - 1;
		if (ba == null) {
			ki = last + ki;
		}

		while (true) {
			bytes[out] = (byte)ki;
			int current = out;
			index ++;
			out ++;
			if (current == last) {
				return new String(bytes, 0).intern();
			}
			ki += ba[index];
		}
	}

}
