package app.download;

/**
 * An action view shown in the bar in place of its menu item.
 */
interface ActionView {
    /**
     * Turns the action view back into its plain menu item.
     */
    void collapseActionView();
}
