package app.download;

/**
 * An entry of an EntryList, found by its key.
 */
public class Entry {
    /**
     * Null until set; nothing in this class assigns it.
     */
    public String key;
}
