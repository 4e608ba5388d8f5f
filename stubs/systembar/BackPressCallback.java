package systembar;

/**
 * Stand-in for the maker's system bar library: told of a back press, before the activity's own
 * back handling runs.
 */
public class BackPressCallback {
    public void onBackPressed() {
    }
}
