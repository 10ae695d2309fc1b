package app.download;

/**
 * A fragment told when the main screen hides it.
 */
public interface VisibilityListener {
    /**
     * Only hiding is reported; there is no matching call when the fragment is shown again.
     */
    void onHidden();
}
