package app.download;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
final class AppStyles {

    static final class styleable {
        /** Index 0: the gravity of a view in the action bar. */
        static final int[] ActionBarLayout = {android.R.attr.layout_gravity};
    }
}
