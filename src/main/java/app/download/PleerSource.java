/*
 * Searches a remote track service and turns its JSON reply into a PlayerItem of PlayerState
 * entries. search encodes the query, caps the count, formats RequestHelper's URL, queues a text
 * request and blocks on its future before handing the body to parseTracks. The JSON key names and
 * the source tag are built at run time by decodeString from the static byte table. Static fields
 * initialise in declaration order, so the table must precede sourceTag, whose initialiser already
 * reads it.
 */
package app.download;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PleerSource extends BaseSearchSource {
    private static final byte[] stringTable = {86, -7, -29, 112, 5, -3, -3, 7, 7, -9, 7, -13, 12, -17, -2, 11, -10, -1, 2, 17,
            -2, -8, 2, 17, -2, -8, -8, 4, 7, 0, -13};
    private static int keyOffset = 45;
    private static String sourceTag = decodeString(stringTable[27], -stringTable[5], -stringTable[5] | 0x14);
    private RequestHelper requestHelper;
    
    public PleerSource() {
        this.requestHelper = new RequestHelper();
    }

    /**
     * A missing track array throws JSONException to the caller. A track that lacks any field, or
     * has a field of the wrong type, is dropped alone, and the loop moves on.
     */
    private static PlayerItem parseTracks(JSONObject json) throws JSONException {
        PlayerItem trackList = new PlayerItem();
        JSONArray tracks = json.getJSONArray(decodeString(stringTable[29], stringTable[27], stringTable[19] + 1));
        int i = 0;
        while (i < tracks.length()) {
            PlayerState info;
            try {
                info = new PlayerState();
                JSONObject track = tracks.getJSONObject(i);
                info.directory = track.getString(decodeString(19, stringTable[27], -stringTable[9]));
                info.duration = track.getInt(decodeString(-stringTable[21], stringTable[27], stringTable[27]));
                info.key = track.getString(decodeString(stringTable[15], stringTable[29], stringTable[29]));
                info.fileName = track.getString(decodeString(stringTable[29], -stringTable[5], 14));
                info.localPath = track.getString(decodeString(14, stringTable[18], -stringTable[17]));
                // Every track gets the same source tag rather than a per-track value.
                info.mediaUrl = PleerSource.sourceTag;
            }
            catch (Exception e) {
                // The index must advance here too, or a bad entry would be retried forever.
                ++i;
                continue;
            }
            trackList.add(info);
            ++i;
        }
        return trackList;
    }

    @Override
    public final String getSourceName() {
        return PleerSource.sourceTag;
    }

    @Override
    public final PlayerItem search(String query, int maxCount) throws UnsupportedEncodingException, InterruptedException, ExecutionException, JSONException {
        RequestHelper helper = this.requestHelper;
        String encoded = URLEncoder.encode(query, RequestHelper.decodeString(-RequestHelper.stringTable[4], RequestHelper.stringTable[4], -RequestHelper.stringTable[4]).intern());
        // Caps the requested size, e.g. maxCount 250 sends 100 and maxCount 20 sends 20.
        int count = Math.min(maxCount, 100);
        ResponseFuture<String> future = new ResponseFuture<String>();
        String url = String.format(RequestHelper.urlFormat, encoded, count);
        RequestFactory factory = helper.requestFactory;
        Request<String> request = factory.new TextRequest(url, future);
        request.retryPolicy = new RetryPolicy(10000, 5);
        // Without the shared queue nothing is sent and the method throws instead.
        if (RequestQueues.instance != null) {
            RequestQueues.instance.add(request);
            // Blocks the calling thread until the request completes; a failed request surfaces as
            // ExecutionException.
            String json = future.get();
            return PleerSource.parseTracks(new JSONObject(json));
        }
        throw new IllegalStateException("RequestQueue not initialized");
    }

    // Decodes a string from the obfuscated byte table as a running sum of negated deltas.
    private static String decodeString(int key, int length, int offset) {
        // Output length is length + 2. The first byte is 116 - key, and each later byte subtracts
        // the next table entry, read from index offset + 4 onward.
        int value = 116 - key;
        int index = 0;
        int size = length + 2;
        byte[] table = PleerSource.stringTable;
        int pos = offset + 4;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = last + -value;
            pos++;
        }
        while (true) {
            out[index] = (byte) value;
            if (index++ == last) {
                // The hibyte constructor makes each char zero in its high byte and the output byte
                // in its low byte, so chars stay in 0-255. intern then returns the canonical
                // String instance.
                return new String(out, 0).intern();
            }
            value += -table[pos];
            pos++;
        }
    }
}
