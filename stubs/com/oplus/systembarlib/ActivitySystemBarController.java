package com.oplus.systembarlib;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import systembar.BackPressCallback;
import systembar.SystemBarListener;
import systembar.WindowInsetsListener;

/**
 * Stand-in for the maker's system bar library: colours an activity's status and navigation bars
 * (light icons in night mode, dark ones in day mode unless a light mode is set), hands window
 * insets to an activity that listens for them, and reports back presses to the listener's
 * callback before the activity's own back handling.
 */
public class ActivitySystemBarController {
    /** Marks the activity that gives the bar style; the controller follows the day/night mode. */
    public interface SystemBarStyleGetter {
    }

    private AppCompatActivity activity;
    private SystemBarListener listener;
    private boolean enabled = true;
    private int color = Color.TRANSPARENT;
    private Boolean lightMode;

    public void init(AppCompatActivity activity, SystemBarStyleGetter styleGetter) {
        this.activity = activity;
        if (activity instanceof WindowInsetsListener) {
            final WindowInsetsListener insetsListener = (WindowInsetsListener) activity;
            View decor = activity.getWindow().getDecorView();
            ViewCompat.setOnApplyWindowInsetsListener(decor, (v, insets) -> {
                insetsListener.onWindowInsetsChanged(insets);
                return ViewCompat.onApplyWindowInsets(v, insets);
            });
        }
        refresh();
    }

    public void applyConfiguration(Configuration config) {
        refresh();
    }

    public void setListener(SystemBarListener listener) {
        this.listener = listener;
        final BackPressCallback callback = listener.getBackPressCallback();
        if (activity == null || callback == null) {
            return;
        }
        activity.getOnBackPressedDispatcher().addCallback(activity, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                callback.onBackPressed();
                // Then the activity's own back handling runs, as if this callback were not there.
                setEnabled(false);
                activity.getOnBackPressedDispatcher().onBackPressed();
                setEnabled(true);
            }
        });
    }

    /** Applies the bar colour and icon mode again. */
    public void refresh() {
        if (activity == null || !enabled) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
        boolean night = (activity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        boolean light = lightMode != null ? lightMode : !night;
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(light);
        controller.setAppearanceLightNavigationBars(light);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }

    public void setColor(int color) {
        this.color = color;
        refresh();
    }

    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
        refresh();
    }

    /** 0 draws the bars in their colour; any other mode lays the content out behind them. */
    public void setMode(int mode) {
        if (activity != null) {
            WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), mode == 0);
        }
    }
}
