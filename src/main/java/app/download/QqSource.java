/*
 * Search source that queries a remote service through the StringDecoder2 helper and turns its JSON
 * results into PlayerState entries collected in a PlayerItem. search builds query parameters, then
 * requests result pages one at a time through the shared request queue, blocking on each response,
 * until enough results arrive or a page comes back empty; parseEntries then filters and converts
 * the gathered entries. writeTo and readFrom carry an id between a PlayerState's localPath and a
 * QueryParams map under the same key. Most string constants, including the link pattern and URL
 * format, are produced at runtime by decodeString from a byte table.
 */
package app.download;

import android.net.Uri;
import android.text.Html;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QqSource extends BaseSearchSource {
    private static final byte[] encodedStrings = {84, 116, 79, -79, 41,
        -3, -7, -5, -7, 29, 9, -3, -7, -57, -14, -3, 65, -2, -5, -16, -7,
        9, -72, 48, -46, -6, 9, 33, -53, 17, -25, 48, -49, -9, 3, -7, -4,
        64, -3, -7, 5, -5, -13, -9, -56, 64, -3, -70, 50, 9, -5, -65, -3,
        60, 0, -64, 9, -3, -7, -57, -14, -3, 65, -2, -5, -16, -7, 9, -75,
        75, -72, 64, -3, -7, 5, -5, -13, -9, -56, 64, -3, -70, 50, 9, -5,
        -65, -13, 75, -72, 60, 0, -64, 9, -3, -7, -57, -14, -3, 65, -2, -5,
        -16, -7, 9, 10, -13, 2, -10, -5, 10, 10, -7, -4, -10};
    /**
     * Only read in this class; its low bits feed decodeString arguments, so changing it changes
     * the decoded strings.
     */
    private static int seed = 159;
    private static final Pattern linkPattern;
    private static String urlFormat;
    /**
     * Per-instance helper; search reads only its requestFactory.
     */
    private StringDecoder2 encoder;

    static {
        // Runs once at class load; if the decoded text is not a valid regex,
        // PatternSyntaxException makes the class fail to initialise.
        linkPattern = Pattern.compile(decodeString(27, 100, 58));
        urlFormat = decodeString(36, 54, 58);
    }

    public QqSource() {
        encoder = new StringDecoder2();
    }

    /**
     * An entry counts as valid only when the decoded field exists and splits into at least 18
     * parts; any exception, such as a missing key, yields false instead of propagating.
     */
    private static boolean isValidEntry(JSONObject song) {
        try {
            byte b =  encodedStrings[54];
            String str = song.getString(decodeString(b, b | 0x36, -encodedStrings[44]));
            int i = seed & 1;
            String[] array = str.split(decodeString(i, i | 0x64, -encodedStrings[24]));
            // parseEntries relies on this threshold, since it reads parts 0 and 8, which exist
            // whenever there are at least 18.
            boolean result = array.length >= 18;
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Entries failing isValidEntry are skipped silently, so the returned list can be empty even
     * when json is not.
     */
    private static PlayerItem parseEntries(JSONArray json) throws JSONException {
        PlayerItem trackList = new PlayerItem();
        for (int i = 0; i < json.length(); i++) {
            JSONObject song = json.getJSONObject(i);
            if (isValidEntry(song) != false) {
                PlayerState request = new PlayerState();
                // mediaUrl gets the same decoded string that getSourceName returns.
                request.mediaUrl = decodeString(seed & 1, 58, 67);
                byte b =  encodedStrings[54];
                // Repeats the lookup and split done in isValidEntry, so both must change together
                // if the key or separator changes.
                String str = song.getString(decodeString(b, b | 0x36, -encodedStrings[44]));
                int i2 = seed & 1;
                String[] array = str.split(decodeString(i2, i2 | 0x64, -encodedStrings[24]));
                // Example: part 8 "5" gives id1 "15", and part 0 "1234" gives key "30001234". A
                // non-numeric part throws NumberFormatException out of search.
                String id1 = String.valueOf(Integer.parseInt(array[8]) + 10);
                request.key = String.valueOf(Integer.parseInt(array[0]) + 30000000);

                int b2 = -encodedStrings[25];
                // Html.fromHtml unescapes entities and drops tags, and trim removes surrounding
                // whitespace, leaving plain display text.
                request.directory =
                    Html.fromHtml(song.getString(decodeString(b2, b2, -encodedStrings[44]))).toString().trim();
                request.fileName = Html
                    .fromHtml(
                        song.getString(decodeString(-encodedStrings[36], encodedStrings[54], -encodedStrings[44])))
                    .toString().trim();
                // localPath is three decoded fragments around id1 and key; writeTo later matches
                // such a path against linkPattern to recover group 1.
                request.localPath =
                    decodeString(seed & 0x2c, seed & 0x72, seed & 0x72 | 0x28) + id1 +
                    decodeString(seed & 0x2f, 73, encodedStrings[54]) + request.key +
                        decodeString(encodedStrings[34], -encodedStrings[13], encodedStrings[54]);
                trackList.add(request);
            }
        }

        return trackList;
    }

    @Override
    public final void readFrom(PlayerState request, QueryParams urlMap) {
        // Reads the id under the same decoded key that writeTo stores. The arguments fill
        // urlFormat in the order id, then key.
        String id = urlMap.get(decodeString(encodedStrings[54], -encodedStrings[25], 69));
        request.localPath = String.format(urlFormat, id, request.key);
    }

    @Override
    public final ArrayList getHeaders() {
        // A new single-header list is built on each call, pairing a decoded name with
        // StringDecoder2.userAgent.
        ArrayList headers = new ArrayList();
        headers.add(new BasicHeader(
            decodeString(encodedStrings[40], 106, seed & 0x75),
            StringDecoder2.userAgent));
        return headers;
    }

    @Override
    public final String getSourceName() {
        return decodeString(seed & 1, 58, 67);
    }

    @Override
    public final PlayerItem search(String searchStr, int limit) throws Exception {
        StringDecoder2 decoder = encoder;
        QueryParams urlMap = new QueryParams();
        // Results from each page are appended to this array, which starts as the array parsed from
        // a decoded constant.
        JSONArray json = new JSONArray(
            StringDecoder2.decodeString(StringDecoder2.seed | 0x80, -StringDecoder2.encodedStrings[43],
                StringDecoder2.encodedStrings[27]));

        // These entries stay the same for every page; only the page entry set inside the loop
        // changes between requests.
        urlMap.put(StringDecoder2.decodeString(154, -StringDecoder2.encodedStrings[63], StringDecoder2.encodedStrings[158]),
            StringDecoder2.decodeString(-StringDecoder2.encodedStrings[63], StringDecoder2.encodedStrings[99],
                StringDecoder2.encodedStrings[5]));
        urlMap.put(
            StringDecoder2.decodeString(72, 70, StringDecoder2.encodedStrings[158]),
            StringDecoder2.decodeString(-StringDecoder2.encodedStrings[63], StringDecoder2.encodedStrings[34],
                StringDecoder2.encodedStrings[5]));
        urlMap.put(
            StringDecoder2.decodeString(128, StringDecoder2.encodedStrings[57], StringDecoder2.encodedStrings[4]),
            StringDecoder2.decodeString(-StringDecoder2.encodedStrings[63], StringDecoder2.encodedStrings[99],
                StringDecoder2.encodedStrings[5]));
        urlMap.put(StringDecoder2.decodeString(-StringDecoder2.encodedStrings[63], 78, StringDecoder2.encodedStrings[5]),
            StringDecoder2.decodeString(-StringDecoder2.encodedStrings[63], StringDecoder2.encodedStrings[34],
                StringDecoder2.encodedStrings[5]));
        urlMap.put(StringDecoder2.decodeString(157, 79, StringDecoder2.encodedStrings[4]),
            StringDecoder2.decodeString(-StringDecoder2.encodedStrings[63], StringDecoder2.encodedStrings[99],
                StringDecoder2.encodedStrings[5]));
        urlMap.put(
            StringDecoder2.decodeString(75, 65, StringDecoder2.encodedStrings[4]),
            StringDecoder2.decodeString(125, StringDecoder2.encodedStrings[11], StringDecoder2.encodedStrings[4]));
        // The search text is stored raw; escaping happens once, when the joined query goes through
        // Uri.encode below.
        urlMap.put(StringDecoder2.decodeString(-StringDecoder2.encodedStrings[63], StringDecoder2.encodedStrings[122] - 1,
            StringDecoder2.encodedStrings[5]), searchStr);
        // Page counter, starting at 1 and incremented after each non-empty page.
        int i = 1;
        String str;

        // A whole page is appended per pass, so the total can exceed limit; if the starting array
        // already holds limit items, no request is made.
        while (json.length() < limit) {
            // Sets the page entry to the current counter i before the URL is built.
            urlMap.put(
                StringDecoder2.decodeString(-StringDecoder2.encodedStrings[63], 74, StringDecoder2.encodedStrings[5]),
                String.valueOf(i));
            str = StringDecoder2.baseUrl +
                StringDecoder2.decodeString(StringDecoder2.encodedStrings[5], -StringDecoder2.encodedStrings[10],
                    StringDecoder2.encodedStrings[5]) +
                Uri.encode(
                    urlMap.join(StringDecoder2.decodeString(StringDecoder2.encodedStrings[51] + 1,
                        StringDecoder2.encodedStrings[5], StringDecoder2.encodedStrings[5])),
                    StringDecoder2.decodeString(129, StringDecoder2.encodedStrings[5], StringDecoder2.encodedStrings[27]));
            RequestFactory factory = decoder.requestFactory;
            ResponseFuture future = new ResponseFuture();
            // Qualified inner-class creation binds the TextRequest to this factory, and the
            // request delivers its result into future.
            Request request = factory.new TextRequest(str, future);
            request.retryPolicy = new RetryPolicy(10000, 5);

            // The queue is a process-wide singleton that must exist before any search; without it
            // the search fails at once instead of waiting on a future nothing completes.
            if (RequestQueues.instance == null) {
                throw new IllegalStateException("RequestQueue not initialized");
            }
            RequestQueues.instance.add(request);
            // future.get() blocks the calling thread until the response is delivered, so search
            // must not run on the main thread.
            String result = ((String) future.get()).replace(StringDecoder2.decodeString(147, 77, StringDecoder2.encodedStrings[17]), "");
            // Both text replacements run on the raw response before JSON parsing, in this order;
            // the first removes a decoded substring entirely.
            result = result.replace(
                StringDecoder2.decodeString(StringDecoder2.encodedStrings[51] + 1, (StringDecoder2.encodedStrings[51] + 1) | 0x16,
                    StringDecoder2.encodedStrings[27]),
                StringDecoder2.decodeString(StringDecoder2.encodedStrings[5], StringDecoder2.encodedStrings[5] | 0x57,
                    StringDecoder2.encodedStrings[5]));
            JSONObject searchResult = new JSONObject(result);
            JSONArray results = searchResult.getJSONArray(
                StringDecoder2.decodeString(StringDecoder2.encodedStrings[51], StringDecoder2.encodedStrings[51] | 6,
                    StringDecoder2.encodedStrings[4]));
            int total;

            // An empty page ends paging even if fewer than limit results were gathered.
            if ((total = results.length()) == 0) {

                break;
            }

            for (int j = 0; j < total; j++) {
                json.put(results.getJSONObject(j));
            }

            i++;

        }

        // Gathering nothing ends the search with a plain Exception carrying no message, rather
        // than an empty list.
        if (json.length() == 0) {
            throw new Exception();
        }
        // parseEntries may drop entries, so the returned list can be shorter than json.
        return parseEntries(json);
    }

    @Override
    public final void writeTo(PlayerState request, QueryParams urlMap) {
        // matches() needs the whole localPath to fit linkPattern; on a mismatch urlMap is left
        // unchanged.
        Matcher matcher = linkPattern.matcher(request.localPath);
        if (!matcher.matches())
            return;
        // Stores group 1 under the key readFrom looks up, so the id survives a round trip through
        // urlMap.
        urlMap.put(decodeString(encodedStrings[54], -encodedStrings[25], 69), matcher.group(1));
    }

    // Builds limit + 1 bytes from a running sum over encodedStrings, starting after index 109 - startPos.
    private static String decodeString(int limit, int startPos, int xorInt) {
        // Reading starts at encodedStrings[110 - startPos], since temp is incremented before use,
        // and each later byte adds that entry plus 3 to the running value, whose first byte is
        // xorInt + 46 cut to a byte; 109 - startPos + limit must stay inside the table or an
        // ArrayIndexOutOfBoundsException results.
        int temp = 109 - startPos;
        int length = limit + 1;
        int factor = xorInt + 46;
        int i = 0;
        byte[] str = encodedStrings;
        byte[] tempArr = new byte[length];

        if (str == null) {
            factor = factor + temp + 3;
        }
        while (true) {
            tempArr[i] = (byte) factor;
            temp++;
            if (++i == length)
                return new String(tempArr, 0).intern();
            factor = factor + str[temp] + 3;
        }
    }
}
