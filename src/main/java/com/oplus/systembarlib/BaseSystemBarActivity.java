package com.oplus.systembarlib;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

import systembar.BackPressCallback;
import systembar.SystemBarListener;

/**
 * 可用于替代 [AppCompatActivity] 的基类, 方便使用状态栏
 */
public class BaseSystemBarActivity extends AppCompatActivity
        implements systembar.WindowInsetsListener, ActivitySystemBarController.SystemBarStyleGetter, SystemBarListener {
    /**
     * Exists from construction, before onCreate runs init on it.
     */
    public final ActivitySystemBarController systemBarController = new ActivitySystemBarController();

    /**
     * 传递 activity 和 styleGetter 以初始化状态栏
     */
    public void initSystemBar(AppCompatActivity activity, ActivitySystemBarController.SystemBarStyleGetter styleGetter) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(styleGetter, "styleGetter");
        systemBarController.init(activity, styleGetter);
    }

    /**
     * 传递 config 更新状态栏
     */
    public void applyConfiguration(Configuration config) {
        Intrinsics.checkNotNullParameter(config, "config");
        systemBarController.applyConfiguration(config);
    }

    /**
     * 向状态栏控制器设置 listener
     */
    public void setSystemBarListener(SystemBarListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        systemBarController.setListener(listener);
    }

    public void refreshSystemBar() {
        systemBarController.refresh();
    }

    public void setSystemBarEnabled(boolean enabled) {
        systemBarController.setEnabled(enabled);
    }

    public void setSystemBarColor(int color) {
        systemBarController.setColor(color);
    }

    public void setSystemBarLightMode(boolean lightMode) {
        systemBarController.setLightMode(lightMode);
    }

    public void setSystemBarMode(int mode) {
        systemBarController.setMode(mode);
    }

    @Override
    public BackPressCallback createBackPressCallback() {
        return new BackPressCallback();
    }

    @Override
    public void onWindowInsetsChanged(WindowInsetsCompat windowInsetsCompat) {
        // Does nothing here; subclasses override it to react to insets.
        Intrinsics.checkNotNullParameter(windowInsetsCompat, "windowInsets");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        // The controller gets the new configuration before the superclass handles it.
        applyConfiguration(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Controller setup comes after super.onCreate, so the activity is already created when
        // init sees it.
        super.onCreate(savedInstanceState);

        // This activity serves as the host, the style getter and the listener. Subclasses change
        // behaviour by overriding those callbacks instead of passing other objects.
        initSystemBar(this, this);
        setSystemBarListener(this);
    }
}
