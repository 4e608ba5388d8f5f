package com.oplus.solleto.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import app.share.DeviceUtil;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.SauManager;

import stack.ActivityStack;

import com.oplus.solleto.IdResources;
import com.oplus.solleto.LayoutIds;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.StyleResources;

import java.util.HashMap;
import java.util.Map;

public class HelpActivity extends BaseActivity {
    private static final String TAG = "HelpActivity";
    public long startTime;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onConfigChanged() {
        // Each configuration change runs the setup again, with a new ShareSettingsFragment and a
        // fresh insets listener.
        setupSettingsView();
    }

    @Override
    public void onContentCreated() {
        refreshSystemBar();
        setSystemBarMode(0);
        // The light system-bar mode is set only outside dark mode and never cleared here.
        if (!DeviceUtil.isDarkMode(this)) {
            setSystemBarLightMode(true);
        }
    }

    public final void reportEntrance() {
        Uri data = getReferrer();
        // Without a referrer, no entrance event is reported.
        if (data != null) {
            int type = SolletoStatisticsHelper.getSourceType(data.toString());
            Map<String, String> params = new HashMap<>();
            params.put("solleto_setting_entrance_type", String.valueOf(type));
            SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_setting_entrance", params);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SolleToLog.logDebug(TAG, "onConfigurationChanged");
        // Locks portrait again before the base class records the new configuration. Multi-screen
        // devices keep free rotation.
        if (!DeviceUtil.isMultiScreenDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SolleToLog.logDebug(TAG, "onCreate ");
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setTheme(StyleResources.DarkForceStyle);
        setContentView(LayoutIds.help);
        setupSettingsView();
        SauManager.getInstance().checkUpdate(this, 0);
        if (!DeviceUtil.isMultiScreenDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        reportEntrance();
    }

    @Override
    public void onDestroy() {
        SolleToLog.logInfo(TAG, "onDestroy ");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        SauManager.getInstance().dismissDialog();
        SolleToLog.logDebug(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        SolleToLog.logDebug(TAG, "onStart ");
        super.onStart();
        // Reset on every start, so each visible period is timed separately.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        SolleToLog.logDebug(TAG, "onStop ");
        super.onStop();
        // startTime now holds the elapsed milliseconds until the next onStart. For example, start
        // 10000 and stop 13500 report "3500".
        this.startTime = System.currentTimeMillis() - this.startTime;
        Map<String, String> params = new HashMap<>();
        params.put("solleto_help_activity_time_show", String.valueOf(this.startTime));
        SolletoStatisticsHelper.reportEventWithParams(getApplicationContext(), "solleto_help_activity_time", params);
    }

    public final void setupSettingsView() {
        getSupportFragmentManager().beginTransaction().replace(IdResources.settings_layout, new ShareSettingsFragment()).commit();
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                Insets inset = insets.getInsets(WindowInsets.Type.navigationBars());
                // Bottom padding follows the navigation-bar inset only with a taskbar or gesture
                // navigation. Otherwise it is 0.
                int bottomInset = (DeviceUtil.isTaskbarAvailable(SolleToApplication.getContext()) || DeviceUtil.isGestureNavigation(SolleToApplication.getContext())) ? inset.bottom : 0;
                HelpActivity.this.getWindow().getDecorView().setPadding(0, 0, 0, bottomInset);
                // Insets are returned unconsumed so child views still receive them.
                return insets;
            }
        });
    }
}
