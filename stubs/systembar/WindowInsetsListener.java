package systembar;

import androidx.core.view.WindowInsetsCompat;

/**
 * Stand-in for the maker's system bar library: told the window's insets whenever they change.
 */
public interface WindowInsetsListener {
    void onWindowInsetsChanged(WindowInsetsCompat windowInsets);
}
