package com.oplus.solleto.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.progressbar.COUICircleProgressBar
import com.oplus.anim.EffectiveAnimationView
import com.oplus.solleto.CarFileShareManager
import com.oplus.solleto.DimenResources
import com.oplus.solleto.DrawableResources
import com.oplus.solleto.IdResources
import com.oplus.solleto.LayoutIds
import com.oplus.solleto.OplusSolletoDevice
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.R
import com.oplus.solleto.ResourceIds
import com.oplus.solleto.utils.AccountManger

import app.hotspot.FeatureFlags

import app.share.ContactUtils
import app.share.DeviceUtil
import app.share.SolleToLog
import app.share.TaskExecutor
import app.share.TextEllipsisUtils
import app.share.TouchAnimator

import app.solleto.device.SolletoDeviceHolder
import app.timeout.SolletoDevice
import device.DeviceDisplayedRecord

import theme.ThemeColorUtils

import java.util.concurrent.ConcurrentHashMap

class DeviceAdapter(context: Context) : RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {
    private val context: Context

    private val items = ArrayList<SolletoDeviceHolder>()

    private var selectedPosition = -1

    private var clickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(item: SolletoDeviceHolder)
    }

    /**
     * These are the BLE MACs whose TRANSIT_SUCCESS has already been bound once. They are
     * maintained only inside the diff callbacks.
     */
    private val processingKeys by lazy {
        newProcessingKeys()
    }

    /**
     * This maps a BLE MAC to the name, secondary name, state and account flag last shown for it.
     * It is filled and updated only during areContentsTheSame.
     */
    private val deviceCache by lazy {
        newDeviceCache()
    }

    private val waitingSendText = context.getString(R.string.main_solleto_state_waiting_send)
    private val connectingText = context.getString(R.string.ios_hotspot_connecting_capsule)
    private val waitingText = context.getString(R.string.main_solleto_state_waiting_send)
    private val transitingText = context.getString(R.string.main_solleto_state_transiting)
    private val prepareText = context.getString(R.string.main_solleto_state_prepare)
    private val transitFailedText = context.getString(R.string.base_solleto_state_transit_failed)
    private val rejectText = context.getString(R.string.main_solleto_state_reject)
    private val successText = context.getString(R.string.main_solleto_state_succes)
    private val busyText = context.getString(R.string.main_solleto_state_busy)
    private val cancelText = context.getString(R.string.main_solleto_state_cancel)
    private val cancelWaitText = context.getString(R.string.main_solleto_state_cancel_wait)
    private val transitTimeoutText = context.getString(R.string.main_solleto_state_transit_timeout)

    init {
        this.context = context
    }

    /**
     * The diff is computed against the current items before they are replaced, because every
     * callback reads items as the old list. Clearing it first would make the old size match the
     * new one. Updates are dispatched only after the swap, so the binds they trigger read the new
     * list.
     */
    fun submitDevices(newItems: ArrayList<SolletoDeviceHolder>) {
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return items.size
            }

            override fun getNewListSize(): Int {
                return newItems.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                if (oldItemPosition < 0 || oldItemPosition >= items.size ||
                    newItemPosition < 0 || newItemPosition >= newItems.size
                ) {
                    return false
                }
                runCatching {
                    val oldItem = items[oldItemPosition] ?: return@areItemsTheSame false
                    val newItem = newItems[newItemPosition] ?: return@areItemsTheSame false
                    return oldItem.getBleMac() == newItem.getBleMac()
                }.onFailure { t ->
                    SolleToLog.logError(TAG, t)
                }
                return false
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                if (oldItemPosition < 0 || oldItemPosition >= items.size) return false

                var isSame = true

                // This callback has side effects. It writes the new name, account flag, secondary
                // name and state into deviceCache, so the next submit compares against what was
                // last shown rather than against the old item. Any exception, such as an index out
                // of range, counts as changed.
                runCatching {
                    val newItem = newItems[newItemPosition] ?: return@areContentsTheSame false
                    // A MAC already marked as succeeded stays "same" while it remains in
                    // TRANSIT_SUCCESS, so later submits do not rebind it and restart the
                    // animation. Leaving that state clears the mark.
                    if (processingKeys.contains(newItem.getBleMac())) {
                        if (newItem.getState() == OplusSolletoState.TRANSIT_SUCCESS) {
                            return true
                        }
                        processingKeys.remove(newItem.getBleMac())
                    }

                    val cachedDevice = deviceCache[newItem.getBleMac()]

                    if (cachedDevice != null) {

                        if (cachedDevice.getLastName() != newItem.getName()) {
                            cachedDevice.setLastName(newItem.getName())
                            isSame = false
                        }

                        if (newItem is SolletoDevice) {
                            if (cachedDevice.isSameAccount() != newItem.isSameAccount()) {
                                cachedDevice.setSameAccount(newItem.isSameAccount())
                                isSame = false
                            }

                            if (cachedDevice.getLastSecondaryName() != newItem.getSecondaryName()) {
                                cachedDevice.setLastSecondaryName(newItem.getSecondaryName())
                                isSame = false
                            }
                        }

                        if ((cachedDevice.getLastState() is OplusSolletoState) &&
                            (newItem.getState() is OplusSolletoState)
                        ) {
                            val lastState = cachedDevice.getLastState() as OplusSolletoState
                            val currentState = newItem.getState() as OplusSolletoState

                            // TRANSITING is always treated as changed, so each submit rebinds and
                            // the progress ring follows the current progress even though the state
                            // has not moved.
                            if (lastState.ordinal != currentState.ordinal ||
                                currentState == OplusSolletoState.TRANSITING
                            ) {
                                cachedDevice.setLastState(newItem.getState())
                                return false
                            }

                        }

                    } else {
                        // A record is created only for SolletoDevice. Other holders never get a
                        // cache entry, so they are reported as changed on every submit.
                        if (newItem is SolletoDevice) {
                            deviceCache[newItem.getBleMac()] = DeviceDisplayedRecord(
                                newItem.getBleMac(),
                                newItem.getName(),
                                newItem.getSecondaryName(),
                                newItem.getState(),
                                newItem.isSameAccount()
                            )
                        }
                        isSame = false
                    }

                }.onFailure { t ->
                    isSame = false
                    SolleToLog.logError(TAG, "areContentsTheSame err=$t")
                }

                return isSame
            }

            // This hook also keeps processingKeys current. The first diff that sees
            // TRANSIT_SUCCESS for a MAC records the MAC and returns null, so a full bind starts
            // the success animation. Any other state drops the MAC. A payload equal to the MAC
            // tells the bind to leave the running animation alone.
            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                if (oldItemPosition < 0 || oldItemPosition >= items.size) return null
                val item = newItems[newItemPosition] ?: return null

                if (item.getState() == OplusSolletoState.TRANSIT_SUCCESS) {
                    if (processingKeys.contains(item.getBleMac())) {
                        return item.getBleMac()
                    }

                    processingKeys.add(item.getBleMac())

                } else {
                    processingKeys.remove(item.getBleMac())
                }

                return null
            }

        })

        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.clickListener = itemClickListener
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onBindViewHolder(
        holder: DeviceViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindItemWithPayloads(holder, position, payloads)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onViewRecycled(holder: DeviceViewHolder) {
        super.onViewRecycled(holder)
        holder.animator.removeAllUpdateListeners()
        holder.animator.removeAllListeners()
        holder.animator.cancel()
    }

    /**
     * The id is the hashCode of the BLE MAC, so two MACs with equal hashes get the same id. A null
     * MAC or an out-of-range position gives NO_ID.
     */
    override fun getItemId(position: Int): Long {
        val item = items.getOrNull(position)
        return item?.getBleMac()?.hashCode()?.toLong() ?: RecyclerView.NO_ID
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): DeviceViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(LayoutIds.device_adapter, viewGroup, false)
        return DeviceViewHolder(itemView)
    }

    private fun bindItem(viewHolder: DeviceViewHolder, position: Int) {

        if (items.isEmpty() || position >= items.size) {
            SolleToLog.logError(TAG, "empty list or wrong position")
            return
        }

        val device = items[position]

        if (device == null) {
            SolleToLog.logError(TAG, "device is null")
            return
        }

        // Listeners are removed before cancel() because cancel() fires onAnimationEnd. Without
        // this, a tap would reset the state to IDLE and rewrite the status text. The device used
        // is the one captured when this holder was last bound.
        viewHolder.picLayout?.setOnClickListener {
            viewHolder.let {
                if (it.animator.isRunning) {
                    it.animator.removeAllUpdateListeners()
                    it.animator.removeAllListeners()
                    it.animator.cancel()
                }
            }
            clickListener?.onItemClick(device)
        }
        viewHolder.picLayout?.clearAnimation()
        // 动画
        viewHolder.picLayout?.let { picLayout ->
            TouchAnimator.attachPressEffect(picLayout)
        }


        setDeviceName(viewHolder.nameView, device.getName())

        bindDeviceState(device, viewHolder, position)

        animateTransitSuccess(device, viewHolder)
    }

    private fun bindDeviceState(
        device: SolletoDeviceHolder,
        viewHolder: DeviceViewHolder,
        position: Int
    ) {
        if (device !is SolletoDevice) return

        viewHolder.picFgView?.contentDescription = device.getName()

        // device type 6 is a car
        if (device.getDeviceType() == 6) {
            bindCarDevice(position, viewHolder, device)
            return
        }

        if (OplusSolletoState.TRANSITING == device.getState()) {
            viewHolder.progressBar?.progress = device.getProgress()
            viewHolder.progressBar?.visibility = View.VISIBLE
        } else {
            viewHolder.progressBar?.visibility = View.GONE
        }

        viewHolder.statusView?.setTextColor(getStateColor(device.getOplusDevice()?.getState()))
        viewHolder.statusView?.text = getStateText(device.getOplusDevice()?.getState(), device)

        viewHolder.subscriptView?.visibility = View.INVISIBLE

        // The contact icon takes priority. Without it, a missing head icon URL falls back to both
        // default drawables, and the background comes from the device key parsed as a URI.
        (device as? SolletoDevice)?.getAvatar()?.let {
            setAvatar(viewHolder, device, it)
        } ?: run {
            if (TextUtils.isEmpty(device.getHeadIconUrl())) {
                viewHolder.picFgView?.setImageResource(DrawableResources.solleto_icon_default)
                viewHolder.picBgView?.setImageResource(DrawableResources.solleto_icon_default_bg)
            } else {
                viewHolder.picFgView?.setImageURI(Uri.parse(device.getHeadIconUrl()))

                if (TextUtils.isEmpty(device.getDeviceKey())) {
                    viewHolder.picBgView?.setImageResource(DrawableResources.solleto_icon_default_bg)
                } else {
                    viewHolder.picBgView?.setImageURI(Uri.parse(device.getDeviceKey()))
                }

            }
        }

        // A same-account device always ends up with the account avatar, replacing any contact or
        // URL image set above. If no cached bitmap exists, the downloaded one is applied on the
        // main thread, and a null result leaves the earlier image.
        if (device.isSameAccount()) {

            val avatarBitmap = AccountManger.getInstance().getAvatarBitmap()
            if (avatarBitmap != null) {
                setAvatar(viewHolder, device, avatarBitmap)
            } else {
                AccountManger.getInstance().downloadAvatar(object : AccountManger.AvatarCallback {
                    override fun onAvatarLoaded(bitmap: Bitmap?) {
                        TaskExecutor.launchMain {
                            bitmap?.takeIf {
                                items.getOrNull(viewHolder.adapterPosition)?.getBleMac() == device.getBleMac()
                            }?.let {
                                setAvatar(viewHolder, device, it)
                            }
                        }
                    }
                })
            }

        }

    }

    private fun bindCarDevice(
        position: Int,
        viewHolder: DeviceViewHolder,
        device: SolletoDevice
    ) {
        // While the car reports it is transmitting, the progress ring stays hidden even in
        // TRANSITING.
        if (OplusSolletoState.TRANSITING == device.getState() &&
            !CarFileShareManager.isCarReceiving(device)
        ) {
            viewHolder.progressBar?.progress = device.getProgress()
            viewHolder.progressBar?.visibility = View.VISIBLE
        } else {
            viewHolder.progressBar?.visibility = View.GONE
        }

        // selectedPosition is written only here, so it holds the position of the car device bound
        // most recently.
        selectedPosition = position
        if (CarFileShareManager.isSender()) {
            viewHolder.statusView?.setTextColor(
                getStateColor(
                    device.getOplusDevice()?.getState()
                )
            )
            viewHolder.statusView?.text =
                getStateText(
                    device.getOplusDevice()?.getState(),
                    device
                )
        } else {
            viewHolder.statusView?.setTextColor(
                context.getColor(R.color.status_text_color_normal)
            )
            viewHolder.statusView?.text = ""
        }


        viewHolder.subscriptView?.visibility = View.VISIBLE

        viewHolder.subscriptView?.setImageResource(DrawableResources.icon_car)

        // The dark-mode and light-mode icons are each used only when present, otherwise the
        // default icon is shown.
        if (DeviceUtil.isDarkMode(context) && device.getFallbackIcon() != null) {
            viewHolder.picFgView?.setImageBitmap(device.getFallbackIcon())
        } else if (!DeviceUtil.isDarkMode(context) && device.getLocalIcon() != null) {
            viewHolder.picFgView?.setImageBitmap(device.getLocalIcon())
        } else {
            viewHolder.picFgView?.setImageResource(DrawableResources.solleto_icon_default)
        }

        viewHolder.picBgView?.setImageResource(DrawableResources.solleto_icon_default_bg)

    }

    private fun animateTransitSuccess(device: SolletoDeviceHolder, viewHolder: DeviceViewHolder) {

        val isCarDevice =
            device is SolletoDevice && device.getDeviceType() == 6
        // Car devices count as finished only once CarFileShareManager no longer reports them as
        // transmitting. Other devices count as finished as soon as the state is TRANSIT_SUCCESS.
        val isOtherDone =
            OplusSolletoState.TRANSIT_SUCCESS == device.getState() && !isCarDevice
        val isCarDone =
            OplusSolletoState.TRANSIT_SUCCESS == device.getState() && isCarDevice && !CarFileShareManager.isCarReceiving(
                device
            )

        if (isOtherDone || isCarDone) {

            viewHolder.animView?.visibility = View.VISIBLE

            // A rebind while the animation runs must not add a second set of listeners or restart
            // it. Only the visibility is reasserted.
            if (viewHolder.animator.isRunning) {
                return
            }

            if (device.getVender() == 800) {
                viewHolder.animView?.setAnimation(ResourceIds.anim_send_complete_for_ios)
            } else {
                viewHolder.animView?.setAnimation(ResourceIds.anim_send_complete)
            }
            viewHolder.animView?.repeatMode = ValueAnimator.RESTART
            viewHolder.animView?.repeatCount = 0
            viewHolder.animView?.alpha = 1.0f

            viewHolder.animator.addUpdateListener { animation ->
                // 0-5000ms
                applyAnimationFrame(viewHolder, animation)
            }

            viewHolder.animator.addListener(object : AnimatorListenerAdapter() {
                // When the run ends, its own listeners are removed so the shared per-holder
                // animator does not collect them across plays.
                override fun onAnimationEnd(animation: Animator) {

                    viewHolder.animator.removeAllUpdateListeners()
                    viewHolder.animator.removeAllListeners()

                    // Moving the device object to IDLE keeps a later bind from replaying the
                    // success animation for the same transfer.
                    if (OplusSolletoState.TRANSIT_SUCCESS == device.getState()) {
                        device.setState(OplusSolletoState.IDLE)
                    }
                    viewHolder.animView?.visibility = View.GONE

                    viewHolder.animView?.clearAnimation()
                    viewHolder.animator.cancel()
                    // 更新状态
                    viewHolder.statusView?.setTextColor(
                        getStateColor(
                            device.getOplusDevice()?.getState()
                        )
                    )
                    viewHolder.statusView?.text =
                        getStateText(
                            device.getOplusDevice()?.getState(),
                            device
                        )
                }
            })
            viewHolder.animView?.playAnimation()
            viewHolder.animator.start()
            // The icon is hidden while the completion animation plays. applyAnimationFrame fades
            // it back in near the end.
            viewHolder.picFgView?.alpha = 0f
            viewHolder.progressBar?.visibility = View.GONE

        } else {

            // Holders are recycled, so a bind without a success animation has to undo the hidden
            // icon and the visible animation view.
            viewHolder.animView?.visibility = View.GONE

            viewHolder.picFgView?.alpha = 1.0f

        }

    }

    private fun setDeviceName(nameView: TextView?, name: String?) {
        // A null or empty name clears the text so a recycled holder does not keep the previous
        // device's name.
        if (nameView != null && !name.isNullOrEmpty()) {
            if (!TextEllipsisUtils.needsEllipsis(name)) {
                nameView.text = name
            } else {
                // Truncation uses the fixed device_name_max_width dimension rather than the view's
                // laid-out width.
                val maxWidth =
                    context.resources.getDimensionPixelSize(DimenResources.device_name_max_width)
                val ellipsizedText: CharSequence = TextUtils.ellipsize(
                    name,
                    nameView.paint,
                    maxWidth.toFloat(),
                    TextUtils.TruncateAt.END
                )
                nameView.text = TextEllipsisUtils.formatEllipsized(ellipsizedText)
            }
        } else {
            nameView?.text = ""
        }
    }

    private fun setAvatar(
        viewHolder: DeviceViewHolder,
        device: SolletoDevice,
        bitmap: Bitmap
    ) {
        SolleToLog.logDebug(TAG, "setAvatar")
        viewHolder.picFgView?.setImageBitmap(ContactUtils.circleCrop(bitmap))

        val bgResId = if (device.getVender() == 800) {
            DrawableResources.solleto_icon_default_bg
        } else {
            DrawableResources.user_pic_mask
        }
        viewHolder.picBgView?.setImageResource(bgResId)

        viewHolder.subscriptView?.visibility = View.VISIBLE

        val subscriptResId = when (device.getDeviceType()) {
            6 -> DrawableResources.icon_car
            5 -> DrawableResources.icon_imac
            4 -> DrawableResources.icon_imac
            3 -> DrawableResources.icon_macbook
            2 -> DrawableResources.icon_pad
            else -> DrawableResources.icon_mobile
        }
        viewHolder.subscriptView?.setImageResource(subscriptResId)
    }

    private fun bindItemWithPayloads(
        holder: DeviceViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (items.isEmpty() || position >= items.size) {
            SolleToLog.logError(TAG, "empty list or wrong position. by payloads")
            return
        }

        val device = items[position]

        if (device == null) {
            SolleToLog.logError(TAG, "device is null. by payloads")
            return
        }
        // A payload holding this device's MAC means the success was already bound and its
        // animation is running. An empty payload list, which is what a null change payload
        // produces, falls through to a full bind.
        if (payloads.contains(device.getBleMac())) {
            SolleToLog.logWarn(TAG, "device transferred, animation is running")
            return
        }

        // 全量更新
        bindItem(holder, position)
    }

    /**
     * Idle uses the normal color and the active or finished states use the theme color. Every
     * other state, including null, uses the failure color.
     */
    private fun getStateColor(state: OplusSolletoState?): Int {
        return when (state) {
            OplusSolletoState.IDLE -> context.getColor(R.color.status_text_color_normal)
            OplusSolletoState.READY -> {
                ThemeColorUtils.getThemeColor(
                    context,
                    R.attr.couiColorContainerTheme
                )
            }

            OplusSolletoState.TRANSITING -> {
                ThemeColorUtils.getThemeColor(
                    context,
                    R.attr.couiColorContainerTheme
                )
            }

            OplusSolletoState.TRANSIT_WAIT -> {
                ThemeColorUtils.getThemeColor(
                    context,
                    R.attr.couiColorContainerTheme
                )
            }

            OplusSolletoState.TRANSIT_SUCCESS,
            OplusSolletoState.BUSY -> {
                ThemeColorUtils.getThemeColor(
                    context,
                    R.attr.couiColorContainerTheme
                )
            }

            else -> context.getColor(R.color.status_text_color_fail)
        }
    }

    private fun getStateText(state: OplusSolletoState?, device: SolletoDeviceHolder): String {
        return when (state) {
            OplusSolletoState.READY -> waitingSendText
            OplusSolletoState.TRANSITING -> transitingText
            OplusSolletoState.TRANSIT_WAIT -> if (!FeatureFlags.enabled) {
                waitingText
            } else {
                prepareText
            }

            OplusSolletoState.TRANSIT_SUCCESS -> successText
            // BUSY maps to the connecting text, and the separate BUSUY state maps to busyText.
            OplusSolletoState.BUSY -> connectingText
            OplusSolletoState.TRANSIT_FAILED -> transitFailedText
            OplusSolletoState.TRANSIT_REJECT -> rejectText
            OplusSolletoState.BUSUY -> busyText
            OplusSolletoState.CANCEL -> cancelText
            OplusSolletoState.CANCEL_WAIT -> cancelWaitText
            OplusSolletoState.TRANSIT_TIMEOUT -> transitTimeoutText

            else -> {
                if (device is SolletoDevice) {
                    if (device.getName() == device.getSecondaryName()
                        && TextUtils.isEmpty(device.getContactName())
                    ) {
                        ""
                    } else {
                        device.getSecondaryName()
                    }
                } else {
                    ""
                }
            }
        }
    }

    /**
     * Views are nullable because the layout might lack any of these ids, so every access is
     * null-safe.
     */
    inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView? = itemView.findViewById(IdResources.solleto_user_name)
        val statusView: TextView? = itemView.findViewById(IdResources.solleto_user_status)
        val picLayout: FrameLayout? = itemView.findViewById(IdResources.solleto_user_pic)
        val picFgView: ImageView? = itemView.findViewById(IdResources.solleto_user_pic_fg)
        val picBgView: ImageView? = itemView.findViewById(IdResources.solleto_user_pic_bg)
        val subscriptView: ImageView? = itemView.findViewById(IdResources.solleto_device_subscript)
        val progressBar: COUICircleProgressBar? = itemView.findViewById(IdResources.solleto_progress)
        val animView: EffectiveAnimationView? = itemView.findViewById(IdResources.anim_send_complete)
        /**
         * Each holder owns one animator that is reused across binds. The animated value falls from
         * 1 to 0 over 5000 ms.
         */
        val animator = ValueAnimator.ofFloat(1f, 0f).apply { this.duration = 5000L }
    }


    companion object {

        private const val TAG = "DeviceAdapter"

        /**
         * Concurrent collections let these be read and written from more than one thread without
         * external locking.
         */
        private fun newProcessingKeys(): MutableSet<String> {
            return ConcurrentHashMap.newKeySet()
        }

        private fun newDeviceCache(): MutableMap<String, DeviceDisplayedRecord> {
            return ConcurrentHashMap()
        }

        /**
         * The animator runs from 1 to 0, so values under 0.08 fall at the end of the run. The
         * completion view fades from alpha 0.8 at 0.08 down to 0 at 0. The device icon comes back
         * from 0 at 0.05 to 1 at 0.
         */
        private fun applyAnimationFrame(
            holder: DeviceViewHolder,
            animation: ValueAnimator,
        ) {
            val progress = animation.animatedValue as Float
            if (progress < 0.08) {
                holder.animView?.alpha = 10 * progress
                if (progress < 0.05) {
                    holder.picFgView?.alpha = 1 - (20 * progress)
                }
            }
        }

    }
}
