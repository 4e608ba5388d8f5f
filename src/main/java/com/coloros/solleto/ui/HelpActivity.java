package com.coloros.solleto.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.coloros.solleto.SolleToApplication;
import com.coloros.solleto.R;

import java.util.HashMap;
import java.util.Map;

import stack.ActivityRegistry;
import util.AppLog;
import util.DeviceUtils;
import util.EventTracker2;
import util.SessionTracker;

public class HelpActivity extends BaseActivity {
    /**
     * Holds the onStart timestamp until onStop replaces it with the elapsed milliseconds. For
     * example, started at 10,000 and stopped at 13,500 gives 3,500.
     */
    public long visibleTime;

    private void showSettingsFragment() {
        t().l()
                .n(R.id.settings_layout, new ShareSettingsFragment())
                .g();
    }

    @Override
    public void onHomeKeyAction() {
        initWindowStyle();
        setStatusBarColor(0);
        setNavigationBarColor(0);
        // Dark status bar icons are requested only outside night mode.
        if (!DeviceUtils.isNightMode(this)) {
            setLightStatusBar(true);
        }
    }

    public final void reportSettingsEntrance() {
        Uri referrer = getReferrer();
        // Nothing is reported when the referrer is unknown.
        if (referrer != null) {
            int entranceType = EventTracker2.getEntranceType(referrer.toString());
            Map<String, String> map = new HashMap();
            map.put("solleto_setting_entrance_type", String.valueOf(entranceType));
            EventTracker2.onEvent(SolleToApplication.getContext(), "solleto_setting_entrance", map);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void finish() {
        // Plays the close-slide animation in place of the default exit.
        super.finish();
        overridePendingTransition(R.anim.coui_close_slide_enter, R.anim.coui_close_slide_exit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.debug("HelpActivity", "onConfigurationChanged");
        if (!DeviceUtils.isLargeScreen()) {
            // Portrait lock on non-large screens. It is reapplied here as well as in onCreate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.debug("HelpActivity", "onCreate ");
        overridePendingTransition(R.anim.coui_open_slide_enter, R.anim.coui_open_slide_exit);
        super.onCreate(savedInstanceState);
        ActivityRegistry.getInstance().add(this);
        // Must come before setContentView so the layout inflates with this theme.
        setTheme(R.style.DarkForceStyle);
        setContentView(R.layout.help);
        showSettingsFragment();
        SessionTracker.getInstance().start(this, 0);
        if (!DeviceUtils.isLargeScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        reportSettingsEntrance();
    }

    @Override
    public void onDestroy() {
        AppLog.i("HelpActivity", "onDestroy ");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_ok) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        SessionTracker.getInstance().stop();
        AppLog.debug("HelpActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        AppLog.debug("HelpActivity", "onStart ");
        super.onStart();
        this.visibleTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        AppLog.debug("HelpActivity", "onStop ");
        super.onStop();
        // Reuses the field, so a second onStart restarts timing from a new timestamp.
        this.visibleTime = System.currentTimeMillis() - this.visibleTime;
        Map<String, String> map = new HashMap();
        map.put("solleto_help_activity_time_show", String.valueOf(this.visibleTime));
        EventTracker2.onEvent(getApplicationContext(), "solleto_help_activity_time", map);
    }
}
