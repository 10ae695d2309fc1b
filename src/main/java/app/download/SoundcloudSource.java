package app.download;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search source that queries a remote service and opens results by their id.
 */
public final class SoundcloudSource extends BaseSearchSource {
    /**
     * Must stay declared above the static fields that decode from it: static initializers run in
     * text order, and a null table here would fail class loading.
     */
    private static final byte[] encodedBytes = {0x63, 0x5a, (byte) 0xe5, 0x1a, 0x06, 0x0c, (byte) 0xf6, 0x09, 0x08, (byte) 0xf5, 0x01, 0x05, (byte) 0xfe, 0x3a, 0x0c, 0x01, (byte) 0xcf, (byte) 0xf2, 0x08, 0x3c, (byte) 0xbc, 0x05, (byte) 0xfb, 0x08, 0x0b, 0x02, (byte) 0xf8, (byte) 0xfe, (byte) 0xfb, 0x12, 0x37, (byte) 0xcc, (byte) 0xf5, 0x03, 0x3f, (byte) 0xbc, 0x03, 0x12, (byte) 0xff, (byte) 0xf9, (byte) 0xf9, 0x45, 0x0b, (byte) 0xb3, 0x45, (byte) 0xbd, 0x00, 0x03, 0x0e, 0x05, (byte) 0xf5, 0x2f, (byte) 0xdd, (byte) 0xf8, 0x04, 0x05, (byte) 0xf8, (byte) 0xfb, 0x16, (byte) 0xf7, 0x06, 0x28, 0x05, (byte) 0xfb, 0x08, 0x0b, 0x02, (byte) 0xf8, (byte) 0xfe, (byte) 0xfb, 0x12, (byte) 0xf0, 0x04, 0x12, (byte) 0xee, 0x0c, (byte) 0xfb, 0x02, (byte) 0xfb, 0x04, (byte) 0xed, 0x17, (byte) 0xce, (byte) 0xea, 0x18, 0x30, (byte) 0xd2, (byte) 0xea, 0x4c, (byte) 0xfb, 0x04, 0x03};
    private static int seed = 140;

    /**
     * Pattern that splits a title into two parts.
     */
    private static final Pattern linkPattern;

    /**
     * Format string for looking up a caption/content.
     */
    private static String viewUrlFormat = decodeString(encodedBytes[41], encodedBytes[46], encodedBytes[46] | 0x40) +
            StringTable.label;

    /**
     * Name of this source.
     */
    private static String sourceName = decodeString(-encodedBytes[71], 44, encodedBytes[88] - 1);

    /**
     * Used for communication.
     */
    private StringTable helper = new StringTable();

    /**
     * Compiles the link pattern.
     */
    static {
        // Group 1 of a match becomes the item's directory and group 2 its file name.
        linkPattern = Pattern.compile(decodeString(encodedBytes[46], encodedBytes[46] | 0x27, encodedBytes[46]));
    }

    /**
     * Parse the response as JSON.
     *
     * @param array the response to parse
     * @return a list of items
     */
    private static PlayerItem parseResults(JSONArray array) {
        PlayerItem output = new PlayerItem();
        // One bad element does not fail the whole page: any exception while reading an item skips
        // it and the loop goes on.
        for (int i = 0; i < array.length(); i++) {
            PlayerState item;
            try {
                item = new PlayerState();
                // Decoded again for every element, giving the same key each time.
                String durationName = decodeString(-encodedBytes[39], -encodedBytes[86], encodedBytes[19]);
                // An element that is not an object throws here and is skipped.
                JSONObject iter = array.getJSONObject(i);

                // The duration arrives in milliseconds and is stored in whole seconds, truncated,
                // so 125900 becomes 125.
                int durationMs = iter.getInt(durationName);
                int nameId = iter.getInt(decodeString(74, -encodedBytes[31], 66 - 1));

                String titleName = iter.getString(decodeString(73, -encodedBytes[16], encodedBytes[88]));
                String channel = null;
                // The pattern needs at least two groups; otherwise group(2) throws and the item is
                // skipped.
                Matcher m = linkPattern.matcher(titleName);
                // This loop runs at most once because of the break; it acts as an if. When the
                // title does not match, the directory stays null and the full title is kept as the
                // file name.
                while (m.matches()) {
                    String basename = m.group(2);
                    channel = m.group(1);
                    titleName = basename;
                    break;
                }

                // The numeric id is kept as text so resolveUrl can format it into the view
                // address.
                item.key = String.valueOf(nameId);
                item.directory = channel;
                item.fileName = titleName;
                item.duration = durationMs / 1000;
                // The source name is stored as the media URL for every item, not a per-item
                // address.
                item.mediaUrl = sourceName;
            } catch (Exception e) {
                continue;
            }
            // Only fully read items are added, so the output can be shorter than the array; an
            // empty array gives an empty result.
            output.add(item);
        }
        return output;
    }

    /**
     * Return the source name.
     *
     * @return a string naming the source
     */
    @Override
    public final String getSourceName() {
        // Decoded once when the class loads and shared by all instances.
        return sourceName;
    }

    /**
     * Do a lookup of a search term.
     *
     * @param searchTerm the search term
     * @param pageNumber the page number, not used by this source
     * @return a list of results
     * @throws UnsupportedEncodingException if encoding isn't supported
     * @throws InterruptedException         if the thread is stopped
     * @throws ExecutionException           if the request fails
     * @throws JSONException                if parsing fails
     */
    @Override
    public final PlayerItem search(String searchTerm, int pageNumber)
            throws UnsupportedEncodingException, InterruptedException, ExecutionException, JSONException {
        StringTable h = helper;
        // URLEncoder turns spaces into '+'. An unknown charset name throws
        // UnsupportedEncodingException before any request is made.
        String q = StringTable.name + URLEncoder.encode(searchTerm,
                StringTable.decode(StringTable.data[26] + 1, StringTable.data[5], StringTable.data[5] | 0x13).intern());

        // Requests from this factory carry its shared headers.
        RequestFactory hr = h.helper;
        ResponseFuture<String> f = new ResponseFuture<String>();
        Request jsObjRequest = hr.new TextRequest(q, f);
        // Each request gets a ten-second timeout and up to five retries before the future fails.
        jsObjRequest.retryPolicy = new RetryPolicy(10000, 5);
        // Requests need the shared queue to be set up first; without it nothing could complete the
        // future, so the call fails fast here.
        if (RequestQueues.instance == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        // Queued requests run only once the queue is started; until then the get below waits with
        // no time limit.
        RequestQueues.instance.add(jsObjRequest);
        // Blocks the calling thread until the response or an error arrives, so this must not run
        // on the main thread.
        String response = f.get(); // may throw
        // A body that is not a JSON array throws JSONException to the caller, unlike bad elements,
        // which are skipped.
        return parseResults(new JSONArray(response));
    }

    /**
     * Ask to open a single item.
     *
     * @param item     the item to open
     * @param listener callback receiving the item and its address
     */
    @Override
    public final void resolveUrl(PlayerState item, ResultListener listener) {
        // The item key fills the placeholder in the format; the listener is called synchronously
        // with no network request.
        Uri addrValue = Uri.parse(String.format(viewUrlFormat, item.key));
        listener.onResult(item, addrValue);
    }

    /**
     * Builds a string of 54 - lengthKey bytes whose first byte is valueKey + 40 and whose rest
     * come from the table from offset 78 - indexKey on; lengthKey 44 gives 10 bytes.
     */
    private static String decodeString(int indexKey, int lengthKey, int valueKey) {
        int value = valueKey + 40;
        int index = -1;
        // Each string starts at an offset into the shared table and has a length set by its key
        // arguments; a wrong key reads the wrong bytes or runs past the table end.
        int position = 78 - indexKey;
        byte[] table = encodedBytes;
        int length;
        // A lengthKey above 54 gives a negative size and throws; exactly 54 gives an empty array,
        // and chars[0] throws.
        byte[] chars = new byte[length = 54 - lengthKey];
        int last = length - 1;
        // The table is a non-null constant, so this branch never runs.
        if (table == null) {
            value = last + -position + 1;
            position++;
        }
        while (true) {
            index++;
            // The cast keeps the low eight bits, so values past the byte range wrap.
            chars[index] = (byte) value;
            if (index == last) {
                // Each byte becomes the char of the same value, 0 to 255, with no charset; intern
                // makes equal results share one instance.
                return new String(chars, 0).intern();
            }
            // Each next byte is the previous one minus the table entry plus one.
            value = value + -table[position] + 1;
            // A string of n bytes reads n - 1 table entries, from position through position + n -
            // 2.
            position++;
        }
    }
}
