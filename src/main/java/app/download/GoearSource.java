/*
 * Searches a remote service page by page and turns each page's JSON array into PlayerState tracks
 * collected in a PlayerItem. JSON keys and the source name come from decode over a byte table that
 * the static initializer fills before any decoding, while search builds its URL, parameters and
 * header with SearchApi's decode. Each page request goes through the shared RequestQueues instance
 * and blocks on a ResponseFuture until its text arrives.
 */
package app.download;

import android.text.Html;
import android.text.Spanned;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GoearSource extends BaseSearchSource {

    /**
     * Its client's header map and request factory are used for every page request.
     */
    private SearchApi config = new SearchApi();

    private static int seed;

    private static final byte[] encodedBytes;
    /**
     * Computed once at class load; returned by getSourceName and stored as every parsed track's
     * mediaUrl.
     */
    private static String sourceName;

    /**
     * Decodes an obfuscated string from {@link #encodedBytes}.
     */
    private static String decode(int dstBegin, int dstEnd, int srcBegin) {
        byte[] table = encodedBytes;
        // Reading starts at index 24 - dstEnd, since index is incremented before each read.
        int index = 23 - dstEnd;
        int value = srcBegin + 58;
        // dstBegin must be at most 7: a larger value gives an empty or negative-size array and an
        // exception.
        int length = 8 - dstBegin;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value += -last;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                // Each byte becomes one char with a zero high byte; interning makes equal results
                // share one instance.
                return new String(out, 0).intern();
            }
            index++;
            // Each output byte is the previous one minus the next table entry.
            value += -table[index];
        }
    }

    static {
        // The table must be assigned before sourceName is decoded, because decode reads it.
        encodedBytes = new byte[]{24, 53, 0, 87, 5, -8, 10, 4, -17, 11, -11, 8, 7, -17, -2, 11, -10, -1, -3, 61,
                -61, 15, -19, 12, 4, 1, 7, -13, 11, -4, 8};
        seed = 233;
        sourceName = decode(-encodedBytes[18], -encodedBytes[22], 45);
    }

    private static PlayerItem parseItems(final JSONArray array) {
        final PlayerItem trackList = new PlayerItem();
        // Elements are parsed one at a time; a missing key or bad duration drops only that
        // element.
        for (int i = 0; i < array.length(); ++i) {
            try {
                final PlayerState track = new PlayerState();
                final JSONObject item = array.getJSONObject(i);
                // Html.fromHtml removes markup and entities from the artist and title values.
                final Spanned artistHtml = Html.fromHtml(item.getString(decode(-encodedBytes[14], encodedBytes[9], 39)));
                final Spanned titleHtml = Html.fromHtml(item.getString(decode(-encodedBytes[18], encodedBytes[21], seed >>> 2)));
                final byte durationKeyByte = encodedBytes[2];
                final String duration = item.getString(decode(durationKeyByte, durationKeyByte, durationKeyByte | 0x39));
                track.key = item.getString(decode(encodedBytes[12] - 1, 20, 47));
                final byte pathKeyByte = encodedBytes[25];
                track.localPath = item.getString(decode(pathKeyByte, pathKeyByte + 5, 51));
                final String artist = artistHtml.toString();
                // A non-empty name is lowercased, then title-cased; an empty one is kept as is.
                track.directory = ((artist != null && artist.length() != 0) ? CaseUtils.toTitleCase(artist.toLowerCase()) : artist);
                final String title = titleHtml.toString();
                track.fileName = ((title != null && title.length() != 0) ? CaseUtils.toTitleCase(title.toLowerCase()) : title);
                final String[] split = duration.split(decode(encodedBytes[12], encodedBytes[9], encodedBytes[2]));
                // Duration given as minutes and seconds
                track.duration = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
                track.mediaUrl = sourceName;
                trackList.add(track);
            } catch (Exception ex) {
                continue;
            }
        }
        return trackList;
    }

    @Override
    public String getSourceName() {
        return sourceName;
    }

    @Override
    public PlayerItem search(final String query, final int maxCount) {
        final PlayerItem list = new PlayerItem();
        // One request is made per page of ten, rounded up, so a request for 25 items fetches
        // three pages and a request below 10 fetches one.
        for (int i = 0; i < (maxCount + 9) / 10; ++i) {
            JSONArray array;
            try {
                SearchApi api = config;
                QueryParams params = new QueryParams();
                RequestFactory client = api.client;
                String headerName = SearchApi.decode(SearchApi.seed | 0x470, SearchApi.table[30], SearchApi.table[129] + 1);
                String headerValue = SearchApi.headerValue();
                // Sets the same header on the shared client before every page.
                client.headers.put(headerName, headerValue);
                // Sends the zero-based page index.
                params.put(SearchApi.decode(681, SearchApi.table[22], SearchApi.table[43]), String.valueOf(i));
                byte queryKeyByte = SearchApi.table[22];
                params.put(SearchApi.decode(806, queryKeyByte, queryKeyByte), query);
                String baseUrl = SearchApi.baseUrl;
                int pathSeed = SearchApi.seed - 3;
                byte pathKeyByte = SearchApi.table[22];
                String requestUrl = baseUrl + SearchApi.decode(pathSeed, pathKeyByte, pathKeyByte | 0x32)
                        + params.encode(SearchApi.decode(1663, SearchApi.table[22], SearchApi.table[76]));
                RequestFactory requestClient = api.client;
                ResponseFuture future = new ResponseFuture<>();
                Request request = requestClient.new TextRequest(requestUrl, future);
                request.retryPolicy = new RetryPolicy(10000, 5);
                // The shared queue must be set up before searching; otherwise the exception below
                // ends the search with what was already gathered.
                if (RequestQueues.instance == null) {
                    throw new IllegalStateException("RequestQueue not initialized");
                }
                RequestQueues.instance.add(request);
                // Blocks until the page's text response arrives.
                String fetchContent = (String) future.get();
                // One fixed response text is treated as an empty page and skipped, and the loop
                // moves to the next page.
                array = fetchContent.equals(SearchApi.decode(2080, SearchApi.table[5], SearchApi.table[41])) ? null : new JSONArray(fetchContent);
            } catch (Exception ex) {
                // Any failure stops paging and returns the pages collected so far.
                return list;
            }
            if (array != null) {
                list.addAll(parseItems(array));
            }
        }
        return list;
    }
}
