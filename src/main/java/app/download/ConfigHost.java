package app.download;

/**
 * An activity with an action bar: the platform's, through ActivityActionBar.
 */
public class ConfigHost extends HostActivity implements BaseActionBar.Host {
    private BaseActionBar supportActionBar;

    public BaseActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            supportActionBar = new ActivityActionBar(this, this);
        }
        return supportActionBar;
    }
}
