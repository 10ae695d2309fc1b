package app.download;

/**
 * String table of GoearSource's service. The table is not part of this build, so there is
 * nothing to decode: the source finds nothing and a search moves on to the next source.
 */
final class SearchApi {
    static int seed;
    static byte[] table;
    static String baseUrl;
    RequestFactory client = new RequestFactory();

    /**
     * Always throws, for any arguments.
     */
    static String decode(int offset, int length, int key) {
        throw new IllegalStateException("string table not in this build");
    }

    /**
     * Always throws, like decode.
     */
    static String headerValue() {
        throw new IllegalStateException("string table not in this build");
    }
}
