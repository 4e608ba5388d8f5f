package com.oplus.solleto.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;
import com.garberex.appcompat.preference.COUIMarkPreference;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.garberex.appcompat.preference.COUIPreferenceFragment;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.R;
import com.oplus.solleto.seeding.SolleToSeedlingManager;

import app.share.SolletoStatisticsHelper;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.SecurityUtils;
import app.share.SettingUtils;
import app.share.WifiUtils;
import app.share.IntentUtils;
import app.share.SolleToLog;
import app.share.SpUtils;
import app.share.ActivityExtsKt;
import app.share.DcpManager;

import kotlin.collections.CollectionsKt;

import app.permission.HighlightablePreferenceGroupAdapter;

import tips.ToolTips;

import theme.ThemeColorUtils;

import attrs.CouiAttrRes;

import ids.ToolbarIds;

import java.util.List;

import outcome.Outcome;
import outcome.Outcomes;

public final class ShareSettingsFragment extends COUIPreferenceFragment {
    public static final Companion Companion = new Companion();
    public static final String TAG = "ShareSettingsFragment";
    public COUISwitchPreference autoOpenPreference;
    public COUIRadioPreference contactsPreference;
    public Context context;
    public HighlightablePreferenceGroupAdapter highlighter;
    public COUIRadioPreference offPreference;
    public boolean observerRegistered;
    public boolean supported;
    public long offTime;
    public AppCompatActivity activity;
    public COUIRadioPreference allPreference;
    public Runnable countdownRunnable;
    public Handler handler;
    public final BroadcastReceiver stateReceiver;
    public final HighlightDataObserver adapterObserver;
    public final ShareHandler messageHandler;
    public String highlightKey;

    public ShareSettingsFragment() {
        // Stays true until onCreatePreferences reads DcpManager, so earlier checks assume support.
        this.supported = true;
        this.stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SolleToLog.logDebug(ShareSettingsFragment.TAG, "action = " + intent.getAction());
                // Applies the broadcast state to the radios, stores it, and starts the countdown
                // only for state 1; any other state resets it.
                if ("coloros.intent.action.SOLLETO_STATE".equals(intent.getAction())) {
                    // A missing extra reads as 0, which selects the off range.
                    int solletoServerState = IntentUtils.getIntExtraSafe(intent, "solleto_state", 0);
                    SolleToLog.logDebug(ShareSettingsFragment.TAG, "solletoServerState = " + solletoServerState);
                    applySolletoState(solletoServerState);
                    SettingUtils.putSolletoState(context, solletoServerState);
                    updateSwitchState(solletoServerState == 1);
                }
            }
        };
        this.adapterObserver = new HighlightDataObserver();
        this.countdownRunnable = new Runnable() {
            @Override
            public void run() {
                long currentTimeMs = System.currentTimeMillis();
                // offTime is a deadline in milliseconds, so integer division floors to whole
                // seconds; e.g. 90,500 ms left gives 90.
                long remainingSeconds = (offTime - currentTimeMs) / 1000;
                // The countdown text shows only for 1 to 600 seconds left. At zero, past the
                // deadline, or more than ten minutes away, the range falls back at once.
                if (1L <= remainingSeconds && remainingSeconds < 601L) {
                    String formatDuration = FormatUtils.formatDuration(remainingSeconds);
                    if (supported) {
                        COUIMarkPreference allPref = allPreference;
                        if (allPref != null) {
                            allPref.setAssignment(getString(R.string.will_change_to_contact, formatDuration));
                        }
                    } else {
                        COUIMarkPreference allPref = allPreference;
                        if (allPref != null) {
                            allPref.setAssignment(getString(R.string.will_change_to_close, formatDuration));
                        }
                    }
                    // Reposts itself every second until the window closes or a reset message
                    // removes it.
                    handler.postDelayed(this, 1000L);
                } else {
                    // Falls back to contacts only when the contacts range is supported and
                    // READ_CONTACTS is granted; otherwise receiving is switched off.
                    if (supported && SecurityUtils.checkPermission(getContext(), "android.permission.READ_CONTACTS")) {
                        selectContactsRange();
                    } else {
                        selectOffRange();
                    }
                    // Goes through messageHandler, so offTime is cleared and the runnable removed
                    // after this run returns.
                    sendResetMessage();
                }
            }
        };
        this.handler = new Handler();
        this.messageHandler = new ShareHandler();
    }

    /**
     * Every adapter change, including the e and c overrides, goes through onChanged, so the
     * highlight is retried whenever the list is rebuilt.
     */
    private class HighlightDataObserver extends RecyclerView.AdapterDataObserver {
        HighlightDataObserver() {
        }

        @Override
        public void onChanged() {
            SolleToLog.logDebug(ShareSettingsFragment.TAG, "AdapterDataObserver onChanged");
            highlightPreferenceIfNeeded();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("coloros.intent.action.SOLLETO_STATE");
        Object registerResult;
        try {
            Context currentContext = this.getContext();
            // The receiver accepts only senders holding the component permission. With no context the
            // outcome holds null, so nothing is logged.
            registerResult = Outcome.of(currentContext != null ? currentContext.registerReceiver(
                    this.stateReceiver, filter, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED) : null);
        } catch (Throwable e) {
            registerResult = Outcome.of(Outcomes.failure(e));
        }
        Throwable error = Outcome.exceptionOf(registerResult);
        // A failed registration is only logged; the screen still works, but will not follow
        // external state changes.
        if (error != null) {
            SolleToLog.logError(TAG, "register switch state failed!" + error.getMessage());
        }

        this.addPreferencesFromResource(R.xml.settings_preferences);
        this.allPreference = (COUIRadioPreference)this.findPreference("key_reception_range_all");
        this.contactsPreference = (COUIRadioPreference)this.findPreference("key_reception_range_contacts");
        this.offPreference = (COUIRadioPreference)this.findPreference("key_reception_range_off");
        this.autoOpenPreference = (COUISwitchPreference)this.findPreference("key_received_auto_open");
        if (this.autoOpenPreference != null) {
            this.autoOpenPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference changedPreference, Object newValue) {
                    SolleToLog.logDebug(ShareSettingsFragment.TAG, "OnPreferenceChangeListener " + newValue);
                    if (Boolean.TRUE.equals(newValue)) {
                        SettingUtils.putSolleToFileAutoOpenState(ShareSettingsFragment.this.context, 1);
                    } else {
                        SettingUtils.putSolleToFileAutoOpenState(ShareSettingsFragment.this.context, 0);
                    }

                    return true;
                }
            });
        }

        COUIRadioPreference contactsPref = this.contactsPreference;
        if (contactsPref != null) {
            contactsPref.setListener(view -> ShareSettingsFragment.this.showSupportTips(view));
        }

        // Read after the preferences are inflated, because contactsPreference has to exist for setVisible.
        this.supported = DcpManager.Companion.getInstance().checkSupport();
        Preference contactsItem = this.contactsPreference;
        if (contactsItem != null) {
            contactsItem.setVisible(this.supported);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity hostActivity = this.getActivity();
        // Stays null when the host is not an AppCompatActivity; the security check and receiver
        // unregistration are then skipped.
        this.activity = hostActivity instanceof AppCompatActivity ? (AppCompatActivity)hostActivity : null;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            return null;
        } else {
            COUIPercentWidthRecyclerView recyclerView =
                    (COUIPercentWidthRecyclerView)rootView.findViewById(androidx.preference.R.id.recycler_view);
            if (recyclerView != null) {
                recyclerView.setDispatchEventWhileOverScrolling(true);
            }

            if (recyclerView != null) {
                recyclerView.setIsParentChildHierarchy(true);
            }

            COUIToolbar toolbar = (COUIToolbar)rootView.findViewById(ToolbarIds.toolbar);
            if (toolbar != null) {
                toolbar.setTitleMarginStart(0);
            }

            return rootView;
        }
    }

    @Override
    public void onDestroy() {
        SolleToLog.logInfo(TAG, "onDestroy");
        super.onDestroy();
        this.unregisterObserverIfNeeded();
        AppCompatActivity hostActivity = this.activity;
        if (hostActivity != null) {
            ActivityExtsKt.unregisterReceiverSafely(hostActivity, this.stateReceiver);
        }

        // Stops a pending countdown tick from touching preferences after the fragment is gone.
        this.handler.removeCallbacks(this.countdownRunnable);
    }

    @Override
    public void onStart() {
        super.onStart();
        int solletoState = SecurityUtils.getSolletoState(SolleToApplication.getContext());
        this.applySolletoState(solletoState);
        // A stored contacts range (2) cannot stay on a device without contacts support, so it is
        // forced to off.
        if (!this.supported && solletoState == 2) {
            this.selectOffRange();
        }

        int autoOpenState = SettingUtils.getSolleToFileAutoOpenState(SolleToApplication.getContext());
        boolean autoOpen = true;
        COUISwitchPreference autoOpenPref = this.autoOpenPreference;
        if (autoOpenPref != null) {
            // Only a stored 1 counts as on; any other value unchecks the switch.
            if (autoOpenState != 1) {
                autoOpen = false;
            }

            autoOpenPref.setChecked(autoOpen);
        }

        SolleToLog.logDebug(TAG, "onStart checkIsSupport: " + this.supported);
        // The countdown runs only for the all range (1).
        this.updateSwitchState(solletoState == 1);
        // Done in onStart because the list view and its adapter exist only after onCreateView.
        this.registerObserverIfNeeded();
    }

    @Override
    public String getTitle() {
        Context currentContext = this.getContext();
        return String.valueOf(currentContext != null ? currentContext.getString(R.string.app_name) : null);
    }

    @Override
    public RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                // The key comes from the launching intent's extras; without it highlightKey keeps
                // its previous value, possibly null.
                highlightKey = intent.getStringExtra(":settings:fragment_args_key");
                SolleToLog.logDebug(TAG, "onCreateAdapter - highlightKey from intent: " + highlightKey);
            }
        }

        // True only when the key is exactly "share_switch".
        boolean isShareSwitchKey = "share_switch".equals(highlightKey);

        HighlightablePreferenceGroupAdapter adapter = new HighlightablePreferenceGroupAdapter(
                preferenceScreen, highlightKey, isShareSwitchKey);
        highlighter = adapter;
        return adapter;
    }

    public final void registerObserverIfNeeded() {
        if (highlighter == null || !highlighter.hasHighlightKey()) {
            SolleToLog.logDebug(TAG, "registerObserverIfNeeded: no highlight requested");
            return;
        }

        RecyclerView recyclerView = getListView();
        // observerRegistered keeps repeated onStart calls from registering the same observer
        // twice.
        if (recyclerView != null && !observerRegistered) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.registerAdapterDataObserver(adapterObserver);
                observerRegistered = true;
                SolleToLog.logDebug(TAG, "registerObserverIfNeeded: registered");
            }
        }
    }

    public final void unregisterObserverIfNeeded() {
        if (observerRegistered) {
            RecyclerView recyclerView = getListView();
            if (recyclerView != null) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.unregisterAdapterDataObserver(adapterObserver);
                }
            }
            // Cleared even when the list view or adapter is gone, so a later onStart can register
            // again.
            observerRegistered = false;
            SolleToLog.logDebug(TAG, "unregisterObserverIfNeeded: unregistered");
        }
    }

    public final void highlightPreferenceIfNeeded() {
        if (highlighter == null || !highlighter.hasHighlightKey()) {
            SolleToLog.logDebug(TAG, "highlightPreferenceIfNeeded: no highlight requested");
            return;
        }

        // Adapter callbacks can arrive after the fragment is detached, when getView and
        // getListView cannot be used.
        if (!isAdded()) {
            return;
        }

        if (highlighter != null) {
            highlighter.requestHighlight(getView(), getListView(), null);
        }
    }

    /**
     * true starts the countdown from the stored time; false clears it through the handler.
     */
    public final void updateSwitchState(boolean state) {
        if (state) {
            startCountdown();
        } else {
            sendResetMessage();
        }
    }

    private final class ShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 clears offTime, passes null in place of the countdown text and stops
            // further ticks.
            if (msg.what == 1) {
                offTime = 0L;
                COUIMarkPreference allPref = allPreference;
                if (allPref != null) {
                    allPref.setAssignment(null);
                }

                handler.removeCallbacks(countdownRunnable);
            }

            super.handleMessage(msg);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (preference != null) {
            String keyString = preference.getKey();
            if (keyString != null) {
                // Clicking an already selected radio unchecks it, so it is checked again instead of changing the range.
                switch(keyString.hashCode()) {
                    // Switching on the hash first, then equals guards against another key with the
                    // same hash.
                    case -2076642715:
                        if (keyString.equals("key_reception_range_contacts")) {
                            if (contactsPreference != null && !contactsPreference.isChecked()) {
                                if (contactsPreference != null) {
                                    contactsPreference.setChecked(true);
                                }
                            } else {
                                selectContactsRange();
                                // Choosing contacts or off cancels any running countdown.
                                updateSwitchState(false);
                            }

                            return true;
                        }
                        break;
                    case -1719429091:
                        if (keyString.equals("key_reception_range_off")) {
                            if (offPreference != null && !offPreference.isChecked()) {
                                if (offPreference != null) {
                                    offPreference.setChecked(true);
                                }
                            } else {
                                selectOffRange();
                                updateSwitchState(false);
                            }

                            return true;
                        }
                        break;
                    case -1719442353:
                        if (keyString.equals("key_reception_range_all")) {
                            if (allPreference != null && !allPreference.isChecked()) {
                                if (allPreference != null) {
                                    allPreference.setChecked(true);
                                }
                            } else {
                                selectAllRange();
                                // Choosing all starts the countdown from the stored time.
                                updateSwitchState(true);
                            }

                            return true;
                        }
                }
            }
        }

        return super.onPreferenceTreeClick(preference);
    }

    public final void showSupportTips(View view) {
        Context currentContext = this.context;
        if (currentContext == null) {
            return;
        } else {
            Context context = currentContext;
            ToolTips tip = new ToolTips(currentContext, 1);
            String title = context.getString(R.string.found_by_devices_title);
            List featureList = CollectionsKt.listOf(new String[]{context.getString(R.string.feature_support_coloros_same_account_device), context.getString(R.string.feature_support_oppo_link_latest_same_account)});
            String note = context.getString(R.string.device_support_note_actual_performance);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(title);
            int titleEndIndex = stringBuilder.length();
            stringBuilder.append("\n");

            for (String item : (List<String>) featureList) {
                stringBuilder.append(item);
                stringBuilder.append("\n");
            }

            stringBuilder.append("\n");
            stringBuilder.append(note);
            int titleColor = ThemeColorUtils.getAttrColor(context, CouiAttrRes.couiColorLabelPrimary);
            int contentColor = ThemeColorUtils.getAttrColor(context, CouiAttrRes.couiColorLabelSecondary);
            // Span flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The title span covers only the
            // title; e.g. a 5-character title gets bold primary color on 0 to 5.
            stringBuilder.setSpan(new ForegroundColorSpan(titleColor), 0, titleEndIndex, 33);
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, titleEndIndex, 33);
            // Skips the newline after the title, so the feature lines and the note all get the
            // secondary color.
            int noteStart = titleEndIndex + 1;
            if (stringBuilder.length() > noteStart) {
                stringBuilder.setSpan(new ForegroundColorSpan(contentColor), noteStart, stringBuilder.length(), 33);
            }

            tip.setContent(new SpannableString(stringBuilder));
            tip.setDismissOnTouchOutside(true);
            tip.show(view);
        }
    }

    public final void selectAllRange() {
        if (allPreference != null) {
            allPreference.setChecked(true);
        }

        if (contactsPreference != null) {
            contactsPreference.setChecked(false);
        }

        if (offPreference != null) {
            offPreference.setChecked(false);
        }

        // && binds tighter than ||, so the check runs when a permission prompt is needed, or when
        // changeover is active while the hotspot is off.
        if (SecurityUtils.needsPermissionPrompt(getContext(), true, true)
                || SettingUtils.isChangeoverActive() && !WifiUtils.isWifiApEnabled()) {
            // The radios are already switched, but state 1 is not written here; it is left to
            // SecurityCheckActivity.
            startSecurityCheck(1);
        } else {
            SettingUtils.setSolletoState(getContext(), 1);
            SolletoStatisticsHelper.reportSwitchChange(1, false);
            SolleToSeedlingManager.INSTANCE.notifyStateChanged();
        }
    }

    public final void selectContactsRange() {
        if (contactsPreference != null) {
            contactsPreference.setChecked(true);
        }

        if (allPreference != null) {
            allPreference.setChecked(false);
        }

        if (offPreference != null) {
            offPreference.setChecked(false);
        }

        // Same condition as selectAllRange; on this path state 2 is left to SecurityCheckActivity.
        if (SecurityUtils.needsPermissionPrompt(getContext(), true, true)
                || SettingUtils.isChangeoverActive() && !WifiUtils.isWifiApEnabled()) {
            startSecurityCheck(2);
        } else {
            SettingUtils.setSolletoState(getContext(), 2);
            SolletoStatisticsHelper.reportSwitchChange(2, false);
            SolleToSeedlingManager.INSTANCE.notifyStateChanged();
        }
    }

    public final void selectOffRange() {
        if (offPreference != null) {
            offPreference.setChecked(true);
        }

        if (allPreference != null) {
            allPreference.setChecked(false);
        }

        if (contactsPreference != null) {
            contactsPreference.setChecked(false);
        }

        // Turning off needs no permission check and sends no seedling notification.
        SettingUtils.setSolletoState(getContext(), 0);
        SolletoStatisticsHelper.reportSwitchChange(0, false);
    }

    /**
     * 0 is off, 1 all, 2 contacts. Any other value leaves the radios unchanged.
     */
    public final void applySolletoState(int state) {
        switch(state) {
            case 0:
                if (offPreference != null) {
                    offPreference.setChecked(true);
                }

                if (allPreference != null) {
                    allPreference.setChecked(false);
                }

                if (contactsPreference != null) {
                    contactsPreference.setChecked(false);
                }
            // Case 0 falls through to this break, so it does not run into case 1.
            default:
                break;
            case 1:
                if (allPreference != null) {
                    allPreference.setChecked(true);
                }

                if (contactsPreference != null) {
                    contactsPreference.setChecked(false);
                }

                if (offPreference != null) {
                    offPreference.setChecked(false);
                }
                break;
            case 2:
                if (contactsPreference != null) {
                    contactsPreference.setChecked(true);
                }

                if (allPreference != null) {
                    allPreference.setChecked(false);
                }

                if (offPreference != null) {
                    offPreference.setChecked(false);
                }
        }

    }

    public final void startSecurityCheck(int target) {
        // A non-zero target opens SecurityCheckActivity in "receiver" mode; 0 applies the off
        // radio state directly.
        if (target != 0) {
            Intent checkIntent = SecurityCheckActivity.createSettingsCheckIntent("receiver", target, true);
            AppCompatActivity hostActivity = this.activity;
            if (hostActivity != null) {
                ActivityExtsKt.startActivitySafely(hostActivity, checkIntent);
            }
        } else {
            SettingUtils.putSolletoState(this.getContext(), 0);
        }
    }

    public final void startCountdown() {
        this.offTime = SpUtils.getLastTurnOnTime(this.context);

        SolleToLog.logDebug(TAG, "get mOffTime  = " + this.offTime);
        // A stored 0 means no deadline, so no countdown. A deadline already past makes the first
        // tick fall back at once.
        if (this.offTime != 0L) {
            this.handler.post(this.countdownRunnable);
        }

    }

    public final void sendResetMessage() {
        // what = 1 is the only message ShareHandler acts on.
        Message message = new Message();
        message.what = 1;
        this.messageHandler.sendMessage(message);
    }
}
