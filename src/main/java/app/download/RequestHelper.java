package app.download;

/**
 * String table of PleerSource's service. The table is not part of this build, so there is
 * nothing to decode: PleerSource fails and a search moves on to the next source.
 */
final class RequestHelper {
    static byte[] stringTable;
    static String urlFormat;
    RequestFactory requestFactory = new RequestFactory();

    /**
     * Always throws, for any arguments; callers must catch IllegalStateException.
     */
    static String decodeString(int offset, int length, int key) {
        throw new IllegalStateException("string table not in this build");
    }
}
