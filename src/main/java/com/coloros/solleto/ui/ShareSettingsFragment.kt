package com.coloros.solleto.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference

import com.coloros.solleto.SolleToApplication
import com.coloros.solleto.R
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView
import com.garberex.appcompat.preference.COUISwitchPreference
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.garberex.appcompat.toolbar.COUIToolbar

import l2.ActivityLauncher
import l2.AppLog
import l2.IntentExtras
import l2.OffTimeReader
import l2.ShareStateUtil
import l2.ShareStateWriter
import l2.ShareSettingsWriter
import l2.TimeFormatter

class ShareSettingsFragment : COUIPreferenceFragment() {
    private var mActivity: AppCompatActivity? = null
    private var mContext: Context? = null
    private var mSwitchPreference: COUISwitchPreference? = null
    private var mOffTime: Long = 0
    /**
     * Re-reads the stored share state each time this runs, so the switch and the countdown follow
     * changes made while the screen was away.
     */
    override fun onResume() {
        super.onResume()
        val solletoEnabled: Boolean = ShareStateUtil.isShareEnabled(SolleToApplication.getContext())
        mSwitchPreference?.setChecked(solletoEnabled)
        updateShareState(solletoEnabled)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Register a broadcast for switch state to update time
        val filter = IntentFilter().apply {
            addAction("coloros.intent.action.SOLLETO_STATE")
        }
        // A failed registration is only logged; the switch then stops following state broadcasts
        // from elsewhere.
        runCatching {
            activity?.registerReceiver(mStateReceiver, filter, "oppo.permission.OPPO_COMPONENT_SAFE", null,
                Context.RECEIVER_EXPORTED)
        }
            .onFailure { AppLog.e(TAG, "register switch state failed!${it.message}") }

        addPreferencesFromResource(R.xml.settings_preferences)
        mSwitchPreference = findPreference("share_switch")
        // Requires onAttach to have run first, since mContext is asserted non-null here.
        mSwitchPreference?.setTitle(mContext!!.getString(R.string.app_name))
        mSwitchPreference?.setOnPreferenceChangeListener { preference, newValue ->
            onPreferenceChange(preference, newValue)
        }
    }

    override fun e2(): String {
        return activity?.getString(R.string.app_name).toString()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = n() as? AppCompatActivity
        mContext = context
    }

    private fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        AppLog.debug(TAG, "OnPreferenceChangeListener $newValue")
        // Any non-Boolean value throws a ClassCastException.
        val switchState = newValue as Boolean
        updateShareState(switchState)
        if (newValue) {
            // When a security check is needed, SecurityCheckActivity is launched and no state is
            // written here. Returning true keeps the switch checked either way.
            if (ShareStateUtil.needSecurityCheck(u(), true, false)) {
                enableShare(switchState)
            } else {
                ShareStateWriter.setShareState(u(), 1)
            }
        } else {
            ShareStateWriter.setShareState(u(), 0)
        }
        return true
    }

    private fun enableShare(enable: Boolean) {
        if (enable) {
            val intent: Intent = SecurityCheckActivity.createIntent("receiver")
            mActivity?.let { ActivityLauncher.startActivity(it, intent) }
        } else {
            ShareSettingsWriter.setShareEnabled(u(), false)
        }
    }

    private val mStateReceiver : BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppLog.debug(TAG, "action = ${intent.getAction()}")
            if ("coloros.intent.action.SOLLETO_STATE" == intent.getAction()) {
                // A missing extra reads as 0. Any non-zero value checks the switch, but only
                // exactly 1 starts the countdown, so a state of 2 shows checked with the static
                // summary.
                val solletoServerState: Int = IntentExtras.getIntExtra(intent,
                    "solleto_state", 0)
                AppLog.debug(TAG, "solletoServerState = $solletoServerState")
                mSwitchPreference?.setChecked(solletoServerState != 0)
                updateShareState(solletoServerState == 1)
            }
        }
    }

    private fun cancelCountdown() {
        val message = Message()
        message.what = 1
        mMessageHandler.sendMessage(message)
    }

    private fun startCountdown() {
        // The off time is an absolute epoch-millisecond deadline. A value of 0 means there is
        // none, and nothing is posted.
        mOffTime = OffTimeReader.getOffTime(mContext!!)
        AppLog.debug(TAG, "get mOffTime  = $mOffTime")
        if (mOffTime != 0L) {
            mHandler.post(mRunnable)
        }
    }

    private fun updateShareState(enable: Boolean) {
        if (enable) {
            startCountdown()
        } else {
            cancelCountdown()
        }
    }

    private var mRunnable: Runnable = object : Runnable {
        override fun run() {
            val currentTime: Long = System.currentTimeMillis()
            // Whole seconds left, truncated: a deadline 5,500 ms away gives 5.
            val remainTime: Long = (mOffTime - currentTime) / 1000
            AppLog.debug(TAG, "get remainTime  = $remainTime")
            // Counts down only while 1 to 600 seconds (ten minutes) remain, rescheduling every
            // 1000 ms. At 0, after the deadline, or beyond ten minutes, message 1 resets the
            // summary.
            if (remainTime in 1..600) {
                val timeCountdown: String = TimeFormatter.formatTime(remainTime)
                mSwitchPreference?.setSummary(null as CharSequence?)
                mSwitchPreference?.Z0(mContext!!.getString(R.string.valid_in_time_countdown, timeCountdown))
                mHandler.postDelayed(this, 1000)
            } else {
                val message = Message()
                message.what = 1
                mMessageHandler.sendMessage(message)
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private val mMessageHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                mOffTime = 0
                mSwitchPreference?.setSummary(mContext!!.getString(R.string.valid_in_ten_minute))
                mSwitchPreference?.Z0(null as CharSequence?)
                mHandler.removeCallbacks(mRunnable)
            }
            super.handleMessage(msg)
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * mRunnable is posted only here.
     */
    private var mHandler: Handler = Handler()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the superclass creates no view, null is returned and the list and toolbar tweaks are
        // skipped.
        val root: View = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        val percentWidthRecycler = root.findViewById<COUIPercentWidthRecyclerView>(R.id.recycler_view)
        percentWidthRecycler?.setIsParentChildHierarchy(true)
        val t = root.findViewById<COUIToolbar>(R.id.toolbar)
        t?.setTitleMarginStart(0)
        return root
    }

    override fun onDestroy() {
        AppLog.i(TAG, "onDestroy")
        super.onDestroy()
        mActivity?.let {
            ActivityLauncher.unregisterReceiver(it, mStateReceiver)
        }
        // Drops pending ticks so no countdown update runs after this point.
        mHandler.removeCallbacks(mRunnable)
    }

    companion object {
        private const val TAG = "ShareSettingsFragment"
    }
}
