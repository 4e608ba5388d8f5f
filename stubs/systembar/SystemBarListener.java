package systembar;

/**
 * Stand-in for the maker's system bar library: the activity side of the system bar controller. It
 * makes the back press callback once (createBackPressCallback), and getBackPressCallback gives the
 * one in use.
 */
public interface SystemBarListener {
    BackPressCallback createBackPressCallback();

    default BackPressCallback getBackPressCallback() {
        return createBackPressCallback();
    }
}
