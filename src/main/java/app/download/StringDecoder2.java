package app.download;

/**
 * String table of QqSource's service. The table is not part of this build, so there
 * is nothing to decode: the source fails and a search moves on to the next source.
 */
final class StringDecoder2 {
    static int seed;
    static byte[] encodedStrings;
    static String baseUrl;
    static String userAgent;
    RequestFactory requestFactory = new RequestFactory();

    /**
     * Every call throws, whatever its arguments, so any string asked of this table fails its
     * caller.
     */
    static String decodeString(int offset, int length, int key) {
        throw new IllegalStateException("string table not in this build");
    }
}
