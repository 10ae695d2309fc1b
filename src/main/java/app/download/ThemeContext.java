package app.download;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * A context in the action bar's own theme, when the activity's theme names one.
 */
final class ThemeContext {
    final Context context;

    ThemeContext(Context base) {
        TypedValue theme = new TypedValue();
        // true follows references through to the final resource.
        base.getTheme().resolveAttribute(android.R.attr.actionBarTheme, theme, true);
        // A resourceId of 0 means the theme names no action bar theme, and the base context is
        // kept.
        context = theme.resourceId != 0 ? new ContextThemeWrapper(base, theme.resourceId) : base;
    }
}
