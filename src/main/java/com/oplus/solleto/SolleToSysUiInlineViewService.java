package com.oplus.solleto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.garberex.appcompat.preference.ListSelectedItemLayout;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.ui.SecurityCheckActivity;
import com.oplus.sysuiinlineview.plugin.SysUiInlineViewService;

import java.util.Objects;

import app.share.ActivityExtsKt;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.SolleToGlobalUtils;
import app.share.OSdkUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.SecurityUtils;
import app.share.SettingUtils;
import app.share.SpUtils;
import app.share.SysUiInlineViewThemeAdapter;
import app.share.WifiUtils;
import app.share.DcpManager;

import stack.ActivityStack;

import style.ThemeRes;

import android.view.ContextThemeWrapper;

/**
 * Inline SystemUI view with three reception choices. State 0 is off, 1 is all and 2 is contacts.
 * The "all" mode runs a countdown, and when it ends the mode falls back to contacts, or to off
 * when contacts are not supported.
 */
public final class SolleToSysUiInlineViewService extends SysUiInlineViewService {
    public static final Companion Companion = new Companion();
    /**
     * Epoch milliseconds at which the countdown ends. 0 means no countdown.
     */
    public long deadline;

    public AppCompatRadioButton rbReceptionAll;
    public AppCompatRadioButton rbReceptionContacts;
    public AppCompatRadioButton rbReceptionOff;
    public boolean mIsSupportContact = true;
    public ListSelectedItemLayout rootReceptionAll;
    public ListSelectedItemLayout rootReceptionContacts;
    public ListSelectedItemLayout rootReceptionOff;
    public AppCompatTextView summaryText;
    public SysUiInlineViewThemeAdapter.SysUiThemeConfig themeConfig;
    /**
     * Runs on the main looper so view updates happen on the UI thread. Message 1000 clears the
     * deadline and restores the plain "all" description.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                SolleToSysUiInlineViewService.this.deadline = 0;
                TextView textView = SolleToSysUiInlineViewService.this.summaryText;
                if (textView != null) {
                    textView.setText(SolleToSysUiInlineViewService.this.getString(StringResources.reception_range_all_description));
                }
            }
        }
    };
    // Shows the remaining time every second; when it runs out, the reception mode is switched
    public Runnable deadlineTextUpdater = new Runnable() {

        @Override
        public void run() {
            String formatDuration;
            long currentTimeMillis = System.currentTimeMillis();
            // Whole seconds left, truncated. For example, 90,500 ms left gives 90.
            long secondsLeft = (SolleToSysUiInlineViewService.this.deadline - currentTimeMillis) / 1000;
            boolean counting = false;
            // The countdown text is shown only for 1 to 600 seconds left. Any other value, whether
            // the deadline has passed or is more than 600 seconds away, switches the mode at once.
            if (1 <= secondsLeft && secondsLeft < 601) {
                counting = true;
            }
            if (counting) {
                formatDuration = FormatUtils.formatDuration(secondsLeft);
                if (SolleToSysUiInlineViewService.this.mIsSupportContact) {
                    AppCompatTextView appCompatTextView = SolleToSysUiInlineViewService.this.summaryText;
                    if (appCompatTextView != null) {
                        appCompatTextView.setText(SolleToSysUiInlineViewService.this.getString(StringResources.will_change_to_contact, formatDuration));
                    }
                } else {
                    AppCompatTextView appCompatTextView = SolleToSysUiInlineViewService.this.summaryText;
                    if (appCompatTextView != null) {
                        appCompatTextView.setText(SolleToSysUiInlineViewService.this.getString(StringResources.will_change_to_close, formatDuration));
                    }
                }
                // Reschedules itself each second while time remains.
                SolleToSysUiInlineViewService.this.handler.postDelayed(this, 1000);
                return;
            }
            // Falls back to contacts when supported, otherwise to off. cancelCountdown then stops
            // the loop and resets the text.
            if (SolleToSysUiInlineViewService.this.mIsSupportContact) {
                SolleToSysUiInlineViewService.this.selectContacts();
            } else {
                SolleToSysUiInlineViewService.this.selectOff();
            }
            SolleToSysUiInlineViewService.this.cancelCountdown();
        }
    };

    @Override
    public void onCreate() {
        SolleToLog.logError("SolleToSysUiInlineViewService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onHostViewPause(String category, Bundle bundle) {
        SolleToLog.logDebug("SolleToSysUiInlineViewService", "onHostViewPause");
        super.onHostViewPause(category, bundle);
    }

    @Override
    public void onHostViewDestroy(String category, Bundle bundle) {
        super.onHostViewDestroy(category, bundle);
        // Syncs the tile with the global state and stops the loop, so it does not keep updating a
        // view that is gone.
        SolleToLog.logDebug("SolleToSysUiInlineViewService", "onHostViewPause");
        FileUtils.updateTileState(SolleToGlobalUtils.getInstance().getState());
        this.handler.removeCallbacks(this.deadlineTextUpdater);
    }

    @Override
    public View createInlineView(String category, Bundle bundle, Context context) {
        SolleToLog.logError("SolleToSysUiInlineViewService", "onCreateInlineView");
        // Must be built before inflating, because both createThemedContext and bindViews read it.
        this.themeConfig = buildThemeConfig(context, bundle);
        View inlineView = LayoutInflater.from(createThemedContext(context, this.themeConfig)).inflate(LayoutIds.layout_solleto_inline_view, null);
        bindViews(inlineView);
        return inlineView;
    }

    @Override
    public void onDestroy() {
        SolleToLog.logDebug("SolleToSysUiInlineViewService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onHostViewResume(String category, Bundle bundle) {
        super.onHostViewResume(category, bundle);
        int solletoState = SecurityUtils.getSolletoState(SolleToApplication.getContext());
        // Radio buttons are set from the stored state before contact support is checked again.
        applyReceptionMode(solletoState);
        this.mIsSupportContact = DcpManager.Companion.getInstance().checkSupport();
        View view = this.rootReceptionContacts;
        if (view != null) {
            view.setVisibility(this.mIsSupportContact ? View.VISIBLE : View.GONE);
        }
        SolleToLog.logError("SolleToSysUiInlineViewService", "onHostViewResume mIsSupportContact: " + this.mIsSupportContact);
        // A stored contacts state cannot stay once contacts are no longer supported, so it is
        // switched to off.
        if (!this.mIsSupportContact && solletoState == 2) {
            selectOff();
        }
        // Only the "all" state runs a countdown.
        updateCountdown(solletoState == 1);
    }

    public final SysUiInlineViewThemeAdapter.SysUiThemeConfig buildThemeConfig(Context context, Bundle bundle) {
        boolean useThirdTheme;
        boolean isDarkTheme;
        // Without a bundle, the third-theme choice comes from the older detection and the dark
        // flag defaults to false.
        if (bundle != null) {
            useThirdTheme = bundle.getBoolean("notification_scrim_bg_mask_color");
        } else {
            useThirdTheme = SysUiInlineViewThemeAdapter.instance.isNotificationUsingThirdThemeOld(context);
        }
        SysUiInlineViewThemeAdapter.SysUiThemeConfig sysUiThemeConfig = new SysUiInlineViewThemeAdapter.SysUiThemeConfig(context, useThirdTheme);
        if (bundle != null) {
            isDarkTheme = bundle.getBoolean("isDarkThemeColor", false);
        } else {
            isDarkTheme = false;
        }
        SolleToLog.logError("SolleToSysUiInlineViewService", "getSysUiThemeConfig isUseThirdTheme: " + useThirdTheme + " isDarkTheme: " + isDarkTheme);
        // The dark flag is stored as the dirty flag. createThemedContext picks the dark theme when
        // it is set.
        sysUiThemeConfig.setDirty(isDarkTheme);
        return sysUiThemeConfig;
    }

    /**
     * A null view leaves every field null. All later uses check for null.
     */
    public final void bindViews(View view) {
        this.rootReceptionAll = view != null ? (ListSelectedItemLayout) view.findViewById(IdResources.root_reception_all) : null;
        this.rootReceptionContacts = view != null ? (ListSelectedItemLayout) view.findViewById(IdResources.root_reception_contacts) : null;
        this.rootReceptionOff = view != null ? (ListSelectedItemLayout) view.findViewById(IdResources.root_reception_off) : null;
        this.summaryText = view != null ? (AppCompatTextView) view.findViewById(IdResources.tv_reception_all_summary) : null;
        this.rbReceptionAll = view != null ? (AppCompatRadioButton) view.findViewById(IdResources.rb_reception_all) : null;
        this.rbReceptionContacts = view != null ? (AppCompatRadioButton) view.findViewById(IdResources.rb_reception_contacts) : null;
        this.rbReceptionOff = view != null ? (AppCompatRadioButton) view.findViewById(IdResources.rb_reception_off) : null;
        SysUiInlineViewThemeAdapter.adaptDetailViewStyle(this.themeConfig, view);
        if (this.rootReceptionAll != null) {
            this.rootReceptionAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    boolean alreadyChecked;
                    AppCompatRadioButton appCompatRadioButton = SolleToSysUiInlineViewService.this.rbReceptionAll;
                    if (appCompatRadioButton == null || !appCompatRadioButton.isChecked()) {
                        alreadyChecked = false;
                    } else {
                        alreadyChecked = true;
                    }
                    // Clicking a row that is already checked does nothing, so the countdown is not
                    // restarted. Choosing "all" starts the countdown and the other choices cancel
                    // it.
                    if (!alreadyChecked) {
                        SolleToSysUiInlineViewService.this.selectAll();
                        SolleToSysUiInlineViewService.this.updateCountdown(true);
                    }
                }
            });
        }
        if (this.rootReceptionContacts != null) {
            this.rootReceptionContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    boolean alreadyChecked;
                    AppCompatRadioButton appCompatRadioButton = SolleToSysUiInlineViewService.this.rbReceptionContacts;
                    if (appCompatRadioButton == null || !appCompatRadioButton.isChecked()) {
                        alreadyChecked = false;
                    } else {
                        alreadyChecked = true;
                    }
                    if (!alreadyChecked) {
                        SolleToSysUiInlineViewService.this.selectContacts();
                        SolleToSysUiInlineViewService.this.updateCountdown(false);
                    }
                }
            });
        }
        if (this.rootReceptionOff != null) {
            this.rootReceptionOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    boolean alreadyChecked;
                    AppCompatRadioButton appCompatRadioButton = SolleToSysUiInlineViewService.this.rbReceptionOff;
                    if (appCompatRadioButton == null || !appCompatRadioButton.isChecked()) {
                        alreadyChecked = false;
                    } else {
                        alreadyChecked = true;
                    }
                    if (!alreadyChecked) {
                        SolleToSysUiInlineViewService.this.selectOff();
                        SolleToSysUiInlineViewService.this.updateCountdown(false);
                    }
                }
            });
        }
    }

    public final void selectAll() {
        boolean needsCheck;
        if (this.rbReceptionAll != null) {
            this.rbReceptionAll.setChecked(true);
        }
        if (this.rbReceptionContacts != null) {
            this.rbReceptionContacts.setChecked(false);
        }
        if (this.rbReceptionOff != null) {
            this.rbReceptionOff.setChecked(false);
        }
        // When a permission prompt is needed, or airplane mode is on without a hotspot, nothing is
        // stored here. The security check is launched with the target state instead.
        if (!SecurityUtils.needsPermissionPrompt(this, true, true) && (!SettingUtils.isAirplaneModeOn() || WifiUtils.isWifiApEnabled())) {
            needsCheck = false;
        } else {
            needsCheck = true;
        }
        if (needsCheck) {
            launchSecurityCheck(1);
            return;
        }
        SettingUtils.setSolletoState(this, 1);
        SolletoStatisticsHelper.reportSwitchChange(1, true);
        SolleToSeedlingManager.INSTANCE.refresh();
    }

    public final void selectContacts() {
        boolean needsCheck;
        if (this.rbReceptionAll != null) {
            this.rbReceptionAll.setChecked(false);
        }
        if (this.rbReceptionContacts != null) {
            this.rbReceptionContacts.setChecked(true);
        }
        if (this.rbReceptionOff != null) {
            this.rbReceptionOff.setChecked(false);
        }
        if (!SecurityUtils.needsPermissionPrompt(this, true, true) && (!SettingUtils.isAirplaneModeOn() || WifiUtils.isWifiApEnabled())) {
            needsCheck = false;
        } else {
            needsCheck = true;
        }
        if (needsCheck) {
            // Unlike selectAll, the global state is set to 2 before the check is launched.
            SolleToGlobalUtils.getInstance().setState(2);
            launchSecurityCheck(2);
            return;
        }
        SettingUtils.setSolletoState(this, 2);
        SolletoStatisticsHelper.reportSwitchChange(2, true);
        SolleToSeedlingManager.INSTANCE.refresh();
    }

    public final void selectOff() {
        if (this.rbReceptionAll != null) {
            this.rbReceptionAll.setChecked(false);
        }
        if (this.rbReceptionContacts != null) {
            this.rbReceptionContacts.setChecked(false);
        }
        if (this.rbReceptionOff != null) {
            this.rbReceptionOff.setChecked(true);
        }
        // Turning reception off never goes through the security check, and it also writes
        // reception mode 0.
        SettingUtils.setSolletoState(this, 0);
        SettingUtils.putSolletoState(this, 0);
        SolletoStatisticsHelper.reportSwitchChange(0, true);
    }

    /**
     * Values other than 0, 1 and 2 leave the radio buttons as they are but are still stored in the
     * global state and the tile.
     */
    public final void applyReceptionMode(int state) {
        if (state == 0) {
            if (this.rbReceptionAll != null) {
                this.rbReceptionAll.setChecked(false);
            }
            if (this.rbReceptionContacts != null) {
                this.rbReceptionContacts.setChecked(false);
            }
            if (this.rbReceptionOff != null) {
                this.rbReceptionOff.setChecked(true);
            }
        } else if (state != 1) {
            if (state == 2) {
                if (this.rbReceptionAll != null) {
                    this.rbReceptionAll.setChecked(false);
                }
                if (this.rbReceptionContacts != null) {
                    this.rbReceptionContacts.setChecked(true);
                }
                if (this.rbReceptionOff != null) {
                    this.rbReceptionOff.setChecked(false);
                }
            }
        } else {
            if (this.rbReceptionAll != null) {
                this.rbReceptionAll.setChecked(true);
            }
            if (this.rbReceptionContacts != null) {
                this.rbReceptionContacts.setChecked(false);
            }
            if (this.rbReceptionOff != null) {
                this.rbReceptionOff.setChecked(false);
            }
        }
        SolleToGlobalUtils.getInstance().setState(state);
        FileUtils.updateTileState(state);
    }

    public final void launchSecurityCheck(int state) {
        // Only non-zero states open the check activity, and the panels are collapsed after it
        // starts. State 0 just writes reception mode 0.
        if (state != 0) {
            Intent intent = SecurityCheckActivity.createRoleStateIntent("receiver", state);
            Objects.requireNonNull(intent);
            ActivityExtsKt.startActivitySafely(this, intent);
            OSdkUtils.collapsePanels();
            return;
        }
        SettingUtils.putSolletoState(this, 0);
    }

    public final void updateCountdown(boolean start) {
        if (start) {
            startCountdown();
        } else {
            cancelCountdown();
        }
    }

    public final void startCountdown() {
        long lastTurnOnTime = SpUtils.getLastTurnOnTime(this);
        // The stored value is used directly as the deadline. When it is 0, no loop starts and the
        // summary keeps its current text.
        this.deadline = lastTurnOnTime;
        if (lastTurnOnTime != 0) {
            this.handler.post(this.deadlineTextUpdater);
        }
    }

    public final void cancelCountdown() {
        // Stops the loop. Message 1000 then clears the deadline and resets the text on the main
        // thread.
        this.handler.removeCallbacks(this.deadlineTextUpdater);
        this.handler.sendEmptyMessage(1000);
    }

    public static final class Companion {
        public Companion() {
        }
    }

    public final Context createThemedContext(Context context, SysUiInlineViewThemeAdapter.SysUiThemeConfig sysUiThemeConfig) {
        Context themedContext;
        // The dark theme is used only when the config's dirty flag is set. The wrapped context is
        // registered with ActivityStack before use.
        if (sysUiThemeConfig != null && sysUiThemeConfig.isDirty()) {
            themedContext = new ContextThemeWrapper(context, ThemeRes.Theme_COUI_Main_Dark);
        } else {
            themedContext = new ContextThemeWrapper(context, StyleResources.AppNoTitleTheme_SysInlineView);
        }
        ActivityStack.getInstance().register(themedContext);
        return themedContext;
    }
}
