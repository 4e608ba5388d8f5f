package com.oplus.solleto.ui

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GridLayoutManager

import com.oplus.solleto.R
import com.oplus.solleto.SolletoBroadcastManager
import com.oplus.solleto.utils.SolleToServiceUtils
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.dialog.widget.COUIMaxHeightNestedScrollView
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.oplus.anim.EffectiveAnimationView
import com.oplus.solleto.IOplusSolletoCallback
import com.oplus.solleto.IOplusSolletoInitListener
import com.oplus.solleto.OplusSolletoDevice
import com.oplus.solleto.nfc.NfcTransferManager
import com.oplus.solleto.nfc.SuperTouchManager
import com.oplus.interconnect.share.sdk.ShareEventCallback
import com.oplus.interconnect.share.sdk.data.ShareEvent

import app.share.ActivityExtsKt
import app.share.DisplayUtils
import app.share.IntentUtils
import app.share.SecurityUtils
import app.share.SolleToGlobalUtils
import app.share.FileUtils
import app.share.Logger2
import app.share.SettingUtils
import app.share.ShareUtils
import l2.ShareStateHolder
import l2.StorageChecker

import app.solleto.device.SolletoDeviceHolder
import app.timeout.DeviceManager
import app.timeout.SolletoDevice


import app.ui.span.LinkSpan

import stack.ActivityStack

open class ShareActivity : BaseActivity() {

    private var recentRecycler: COUIRecyclerView? = null
    private var deviceRecycler: COUIRecyclerView? = null
    private var scrollView: ShareScrollView? = null
    private var recentLayout: LinearLayout? = null
    private var otherLayout: LinearLayout? = null
    private var titleLayout: LinearLayout? = null
    private var scanLayout: LinearLayout? = null
    private var closeLayout: LinearLayout? = null
    private var openButton: COUIButton? = null
    private var animationView: EffectiveAnimationView? = null
    private var knowMoreView: TextView? = null
    private var closedTextView: TextView? = null
    private var moreScrollView: COUIMaxHeightNestedScrollView? = null
    private var otherAdapter: DeviceAdapter? = null
    private var recentAdapter: DeviceAdapter? = null
    private val recentDevices = ArrayList<SolletoDeviceHolder>()
    private val otherDevices = ArrayList<SolletoDeviceHolder>()
    private var shareServiceUtils: SolleToServiceUtils? = null
    private var moreLayoutParams: RelativeLayout.LayoutParams? = null
    private var panelDialog: COUIBottomSheetDialog? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var isEmptyLast = true
    private var isActivityVisible = true

    /** Set by IOSShareActivity before onCreate. */
    var iosMode = false

    override fun onContentCreated() {
        // Zero is Color.TRANSPARENT for both bars.
        setSystemBarColor(0)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(DisplayUtils.wrapContextWithDensity(newBase))
    }

    override fun onHomeKeyPressed() {
        panelDialog?.dismiss()
        finish()
    }

    override fun shouldRegisterHomeReceiver(): Boolean = true

    private val shareCallback: IOplusSolletoCallback.Stub = object : IOplusSolletoCallback.Stub() {
        // The devices argument is ignored. Both lists are rebuilt from TransferStateManager on the
        // UI thread, together with refreshUi.
        override fun onDeviceChanged(devices: MutableList<out OplusSolletoDevice>) {
            runOnUiThread {
                val deviceList = DeviceManager.getInstance().readyDevices
                Logger2.d(TAG, "onDeviceChanged, deviceList=${deviceList.size}")
                recentDevices.clear()
                otherDevices.clear()
                deviceList.forEach {
                    // Paired devices go to the "recent" section, everything else to "other"
                    if (it is SolletoDevice && it.isSameAccount) {
                        recentDevices.add(it)
                    } else {
                        otherDevices.add(it)
                    }
                }
                refreshUi()
            }
        }

        override fun onSendSwitchChanged(state: Boolean) {
        }
    }

    private val permissionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("oplus.intent.action.PERMISSION_OK" == action) {
                showPanelDialog()
            } else if ("oplus.intent.action.PERMISSION_CANCEL" == action) {
                finish()
            }
        }
    }

    private val serverStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("coloros.intent.action.SOLLETO_SERVER_STATE" == action) {
                // A missing extra reads as 0 and is handled like any state other than 1: transfer
                // state is reset and the layout refreshed.
                val state = IntentUtils.getIntExtraSafe(intent, "solleto_server_state", 0)
                if (state == 1) {
                    showPanelDialog()
                    // The held share state is cleared once the server reports state 1.
                    ShareStateHolder.getInstance().setState(null)
                } else {
                    DeviceManager.getInstance().clearDevices()
                    refreshUi()
                }
            }
        }
    }

    private val shareInitListener: IOplusSolletoInitListener.Stub = object : IOplusSolletoInitListener.Stub() {
        override fun onShareInit() {
            shareServiceUtils?.registerCallback(shareCallback)
            shareServiceUtils?.let {
                // If sending is off, it is switched on here. Outside multi-window mode this path
                // does not show the panel; it is shown from the receivers instead.
                if (!it.isSendOn) {
                    it.switchSend(true)
                    if (isInMultiWindowMode) {
                        runOnUiThread { showPanelDialog() }
                        // Close again if sending could not be switched on
                        handler.postDelayed({
                            if (!it.isSendOn) {
                                finish()
                            }
                        }, 800)
                    }
                } else {
                    runOnUiThread { showPanelDialog() }
                }
            }
            // Scanning starts after the callback is registered, so no device change is reported
            // before shareCallback is listening.
            shareServiceUtils?.scan()
        }

        override fun onShareUninit() {
            shareServiceUtils?.unregisterCallback(shareCallback)
        }
    }

    /** A tap while the panel is open shares what it holds through the tapped phone's agent. */
    private val tapShareCallback = ShareEventCallback { agent ->
        SuperTouchManager.getInstance().setSuperTouch(true)
        val data = ShareUtils.buildSharedData(IntentUtils.getShareUris(intent, this),
            intent.getStringExtra(Intent.EXTRA_TEXT), intent)
        agent.share(data, ShareUtils.buildShareCard(data, intent, data.records[0].type, this), false)
    }

    private val updateRunnable = Runnable {
        // The lists are checked again when this runs, because they may have changed during the
        // delay.
        if (recentDevices.isEmpty() && otherDevices.isEmpty()) {
            showEmptyLayout()
        } else {
            showDeviceList()
        }
    }

    private fun createPanelDialog() {
        panelDialog = COUIBottomSheetDialog(this, R.style.DefaultBottomSheetDialog).apply {
            setContentView(R.layout.share)
            setCanceledOnTouchOutside(true)
            setFullHeight(true)
            setCloseOnHandleTap(true)
            setOnDismissListener {
                // Marking the activity invisible first makes finish skip its exit animation,
                // because the dismissed panel has already animated out.
                isActivityVisible = false
                finish()
            }
            behavior?.setHideable(true)
            val contentLayout = panelLayout
            contentLayout?.dragView?.visibility = View.INVISIBLE
        }
    }

    private fun initViews() {
        Logger2.d(TAG, "init ")
        createPanelDialog()
        val layoutView = panelDialog?.contentView
        recentRecycler = layoutView?.findViewById<COUIRecyclerView>(R.id.recycler_view_recent)
        deviceRecycler = layoutView?.findViewById<COUIRecyclerView>(R.id.recycler_view_device)
        titleLayout = layoutView?.findViewById<LinearLayout>(R.id.layout_title)
        scanLayout = layoutView?.findViewById<LinearLayout>(R.id.layout_scan)
        closeLayout = layoutView?.findViewById<LinearLayout>(R.id.layout_close)
        closedTextView = layoutView?.findViewById<TextView>(R.id.tv_closed)
        openButton = layoutView?.findViewById<COUIButton>(R.id.button_open)
        animationView = layoutView?.findViewById<EffectiveAnimationView>(R.id.animation_view)
        recentLayout = layoutView?.findViewById<LinearLayout>(R.id.layout_recent)
        otherLayout = layoutView?.findViewById<LinearLayout>(R.id.layout_other)
        scrollView = layoutView?.findViewById<ShareScrollView>(R.id.scrollview)
        moreScrollView =
            layoutView?.findViewById<COUIMaxHeightNestedScrollView>(R.id.sv_more)
        knowMoreView = layoutView?.findViewById<TextView>(R.id.know_more)
        moreLayoutParams = moreScrollView?.layoutParams as? RelativeLayout.LayoutParams
        closedTextView?.text = getString(R.string.share_closed, getString(R.string.app_name))
        openButton?.setOnClickListener {
            shareServiceUtils?.switchSend(true)
        }
        recentAdapter = DeviceAdapter(this).apply {
            setItemClickListener(object : DeviceAdapter.ItemClickListener {
                override fun onItemClick(device: SolletoDeviceHolder) {
                    // The launching intent is forwarded unchanged to the chosen device.
                    shareServiceUtils?.sendData(intent, device.getOplusDevice())
                }
            })
        }
        recentRecycler?.apply {
            adapter = recentAdapter
            layoutManager = GridLayoutManager(context, 4)
        }
        otherAdapter = DeviceAdapter(this).apply {
            setItemClickListener(object : DeviceAdapter.ItemClickListener {
                override fun onItemClick(device: SolletoDeviceHolder) {
                    shareServiceUtils?.sendData(intent, device.getOplusDevice())
                }
            })
        }
        deviceRecycler?.apply {
            adapter = otherAdapter
            layoutManager = GridLayoutManager(context, 4)
        }
        titleLayout?.setOnClickListener { panelDialog?.dismiss() }
        setupKnowMoreLink()
        animationView?.apply {
            setAnimation(R.raw.anim_searching)
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            playAnimation()
        }
    }

    private fun setupKnowMoreLink() {
        val linkText = getString(R.string.know_more)
        val fullText = getString(R.string.share_on_tip_new, linkText)
        val spannable = SpannableStringBuilder(fullText)
        // share_on_tip_new must contain the know_more text. Otherwise start is -1 and setSpan
        // throws.
        val start = fullText.indexOf(linkText)
        val end = start + linkText.length
        val linkSpan = LinkSpan(this).apply {
            setListener {
                ActivityExtsKt.startActivitySafely(this@ShareActivity, Intent(this@ShareActivity, HelpActivity::class.java))
                overridePendingTransition(R.anim.coui_open_slide_enter, R.anim.coui_open_slide_exit)
            }
        }
        spannable.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(getColor(R.color.coui_color_link)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        knowMoreView?.text = spannable
        // Recolor the link while it is pressed and restore it on release or cancel
        knowMoreView?.movementMethod = object : LinkMovementMethod() {
            override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    // On release the link colour is restored and the selection that
                    // LinkMovementMethod leaves on the span is cleared, so the link does not stay
                    // highlighted.
                    MotionEvent.ACTION_UP -> {
                        buffer?.setSpan(ForegroundColorSpan(getColor(R.color.link_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        buffer?.setSpan(BackgroundColorSpan(Color.TRANSPARENT), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        Selection.removeSelection(buffer)
                    }
                    MotionEvent.ACTION_DOWN -> buffer?.setSpan(ForegroundColorSpan(getColor(R.color.link_color_pressed)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // A cancelled touch restores the normal colour without following the link.
                    MotionEvent.ACTION_CANCEL -> buffer?.setSpan(ForegroundColorSpan(getColor(R.color.link_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                return super.onTouchEvent(widget, buffer, event)
            }
        }
    }

    private fun registerReceivers() {
        val deviceList = DeviceManager.getInstance().readyDevices
        // isEmptyLast takes the device list's state when the screen opens. Only this line can set
        // it back to true, so the delayed switch in refreshUi happens at most once per
        // registration.
        isEmptyLast = deviceList.isEmpty()
        val intentFilter = IntentFilter("oplus.intent.action.PERMISSION_CANCEL")
        intentFilter.addAction("oplus.intent.action.PERMISSION_OK")
        SolletoBroadcastManager.getInstance(this).registerReceiver(permissionReceiver, intentFilter)
        registerReceiver(
            serverStateReceiver,
            IntentFilter("coloros.intent.action.SOLLETO_SERVER_STATE"),
            "oppo.permission.OPPO_COMPONENT_SAFE", null,
            Context.RECEIVER_EXPORTED
        )
        shareServiceUtils = SolleToServiceUtils(this, shareInitListener)
        shareServiceUtils?.initShareEngine()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger2.d(TAG, "onConfigurationChanged")
        // Density and font scale are copied from the wrapped context so the values applied in
        // attachBaseContext still hold after a configuration change. updateConfiguration must run
        // before super so the panel rebuilt below uses them.
        val wrapContext = DisplayUtils.wrapContextWithDensity(this@ShareActivity)
        val configuration = wrapContext?.resources?.configuration
        newConfig.densityDpi = configuration?.densityDpi ?: newConfig.densityDpi
        newConfig.fontScale = configuration?.fontScale ?: newConfig.fontScale
        resources.updateConfiguration(newConfig, resources.displayMetrics)
        super.onConfigurationChanged(newConfig)
        panelDialog?.let {
            // The dismiss listener is removed first, because it would otherwise mark the activity
            // invisible and finish it. The panel is then rebuilt from scratch: showPanelDialog
            // sees null and calls initViews again.
            it.setOnDismissListener(null)
            it.dismiss()
            panelDialog = null
            showPanelDialog()
            refreshUi()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.d(TAG, "onCreate ")
        super.onCreate(savedInstanceState)
        ActivityStack.getInstance().register(this)
        setTheme(R.style.DarkForceStyle)
        if (SettingUtils.isChildrenModeOn(this) && !SecurityUtils.isSolletoOn(this)) {
            Toast.makeText(this, R.string.child_toast_function_forbid, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Only callers from the allowed uid list or the gallery may start this activity
        val uid = FileUtils.getCallingUid(this@ShareActivity, intent)
        val uids = StorageChecker.getInstance().uidList
        // A caller must be in the stored uid list or be the gallery package. Anything else is
        // rejected, a caller whose uid cannot be determined (negative) too.
        if (!uids.contains(uid) && uid != FileUtils.getUidForPackage(this@ShareActivity, "com.coloros.gallery3d")) {
            Logger2.w(TAG, "illegal calling")
            finish()
            return
        }
        registerReceivers()
        initViews()
        NfcTransferManager.instance.registerEvent(ShareEvent.TAP_SHARE, tapShareCallback)
        // The held share state is cleared only when sharing is allowed.
        if (SecurityUtils.isSolletoOn(this)) {
            ShareStateHolder.getInstance().setState(null)
        }
    }

    override fun onDestroy() {
        Logger2.i(TAG, "onDestroy ")
        // Calls into the share service may throw RemoteException. They are caught so teardown
        // continues and the receivers are still unregistered.
        runCatching {
            shareServiceUtils?.stop()
            shareServiceUtils?.unregisterCallback(shareCallback)
        }.onFailure {
            Logger2.e(TAG, "onDestroy. RemoteException:${it.message}")
        }
        // Pending delayed checks, such as the 800 ms send check, are dropped so they cannot finish
        // an already destroyed activity.
        handler.removeCallbacksAndMessages(null)
        NfcTransferManager.instance.unregisterEvent(ShareEvent.TAP_SHARE)
        SolletoBroadcastManager.getInstance(this).unregisterReceiver(permissionReceiver)
        ActivityExtsKt.unregisterReceiverSafely(this, serverStateReceiver)
        panelDialog?.takeIf { it.isShowing() }?.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        Logger2.d(TAG, "onPause")
        runCatching {
            shareServiceUtils?.pause()
        }.onFailure {
            Logger2.e(TAG, "onPause. RemoteException:${it.message}")
        }
        super.onPause()
    }

    override fun onResume() {
        Logger2.d(TAG, "onResume")
        runCatching {
            shareServiceUtils?.resume()
        }.onFailure {
            Logger2.e(TAG, "onResume. RemoteException:${it.message}")
        }
        super.onResume()
    }

    /**
     * finishAndRemoveTask also drops the task from recents. The bottom-sheet exit animation is
     * skipped once the panel's own dismissal has already hidden the window.
     */
    override fun finish() {
        Logger2.d(TAG, "finish")
        finishAndRemoveTask()
        if (isActivityVisible) {
            overridePendingTransition(R.anim.coui_bottom_dialog_enter, R.anim.coui_bottom_dialog_exit)
        }
    }

    private fun showClosedLayout() {
        scanLayout?.visibility = View.INVISIBLE
        scrollView?.visibility = View.INVISIBLE
        moreScrollView?.visibility = View.INVISIBLE
        closeLayout?.visibility = View.VISIBLE
        openButton?.visibility = View.VISIBLE
    }

    private fun showEmptyLayout() {
        scanLayout?.visibility = View.VISIBLE
        scrollView?.visibility = View.INVISIBLE
        closeLayout?.visibility = View.INVISIBLE
        openButton?.visibility = View.INVISIBLE
        // In the empty state the help text sits below the scanning animation. showDeviceList pins
        // it to the bottom instead, and each method removes the rule the other one adds.
        moreLayoutParams?.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        moreLayoutParams?.addRule(RelativeLayout.BELOW, R.id.layout_scan)
        moreScrollView?.layoutParams = moreLayoutParams
        moreScrollView?.visibility = View.VISIBLE
    }

    private fun showPanelDialog() {
        Logger2.d(TAG, "showPanelSheetDialog")
        // The panel is created lazily. It is null after a configuration change or when a receiver
        // fires before it exists.
        if (panelDialog == null) {
            initViews()
        }
        // Calling show on a visible panel is skipped.
        if (panelDialog?.isShowing()!!) {
            return
        }
        panelDialog?.show()
    }

    private fun showDeviceList() {
        Logger2.d(TAG, "showDeviceList")
        when {
            // Both lists are never empty here, because callers route that case to showEmptyLayout.
            // Only a non-empty section is shown.
            recentDevices.isEmpty() -> {
                recentLayout?.visibility = View.GONE
                otherLayout?.visibility = View.VISIBLE
            }
            otherDevices.isEmpty() -> {
                recentLayout?.visibility = View.VISIBLE
                otherLayout?.visibility = View.GONE
            }
            else -> {
                recentLayout?.visibility = View.VISIBLE
                otherLayout?.visibility = View.VISIBLE
            }
        }
        closeLayout?.visibility = View.INVISIBLE
        openButton?.visibility = View.INVISIBLE
        scanLayout?.visibility = View.INVISIBLE
        scrollView?.visibility = View.VISIBLE
        moreLayoutParams?.removeRule(RelativeLayout.BELOW)
        moreLayoutParams?.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        moreScrollView?.layoutParams = moreLayoutParams
        moreScrollView?.visibility = View.VISIBLE
        // Both adapters receive the same backing lists that onDeviceChanged clears and refills.
        otherAdapter?.submitDevices(otherDevices)
        recentAdapter?.submitDevices(recentDevices)
    }

    private fun refreshUi() {
        // The closed layout appears only when sharing is both disallowed and disabled in settings.
        if (!SecurityUtils.isSolletoOn(this) && !SolleToGlobalUtils.getInstance().isEnabled()) {
            showClosedLayout()
        } else if (recentDevices.isEmpty() && otherDevices.isEmpty()) {
            showEmptyLayout()
        } else if (scanLayout?.visibility == View.VISIBLE && isEmptyLast) {
            // First devices found while scanning: switch to the list after a short delay
            Logger2.d(TAG, "updateUi mIsEmptyLast $isEmptyLast")
            // isEmptyLast is cleared before the delay check. If no delay is needed, nothing is
            // shown here, and the next refresh falls through to showDeviceList.
            isEmptyLast = false
            if (ValueAnimator.areAnimatorsEnabled() && !handler.hasCallbacks(updateRunnable)) {
                scanLayout?.postDelayed(updateRunnable, 1000)
            }
        } else {
            showDeviceList()
        }
    }

    companion object {
        private const val TAG = "ShareActivity"
    }
}
