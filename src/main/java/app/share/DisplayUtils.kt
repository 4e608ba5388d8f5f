package app.share

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.hardware.display.DisplayManager
import android.provider.Settings
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.widget.TextView
import app.ui.span.LinkSpan
import attrs.CouiAttrRes
import app.resources.ColorResources
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.R
import theme.ThemeColorUtils

object DisplayUtils {


    @JvmStatic
    fun wrapContextWithDensity(baseContext: Context?): Context? {
        if (baseContext == null) {
            return null
        }
        val configuration = baseContext.resources.configuration
        val resolver = baseContext.contentResolver
        // The key depends on VersionUtils.isNewOsVersion(). A missing setting reads as 0.
        val key =
            if (VersionUtils.isNewOsVersion()) "oplus_customize_screen_resolution_adjust" else "coloros_screen_resolution_adjust"
        val screen = Settings.Secure.getInt(resolver, key, 0)
        var density: Int
        // The setting is read only when display 0 reports more than one distinct physical width.
        // Value 2 gives 480 dpi. Zero or below gives the limited default. Any other positive value
        // gives -1, which is replaced by the default below.
        density = if (hasMultipleDisplayModes()) {
            when (screen) {
                2 -> {
                    480
                }
                else -> {
                    -1
                }
            }.let {
                if (screen <= 0) {
                    limitDensity(getDefaultDisplayDensity())
                } else {
                    it
                }
            }
        } else {
            -1
        }
        // Non-system users always get the default density, whatever the setting says.
        if (density == -1 || !DeviceUtil.isSystemUser(SolleToApplication.getContext())) {
            density = getDefaultDisplayDensity()
        }
        val newConfig = Configuration(configuration)
        if (density != -1) {
            newConfig.densityDpi = density
        }
        // fontScale is forced to 1.0 so text ignores the system font size.
        if (configuration.fontScale == 1.0f) {
        } else {
            newConfig.fontScale = 1.0f
        }
        return baseContext.createConfigurationContext(newConfig)
    }

    @JvmStatic
    fun getDefaultDisplayDensity(): Int {
        // 480 is kept only if the first read throws. If the second read throws, the non-positive
        // property value is returned.
        var defaultValue = 480
        runCatching {
            defaultValue = OSdkUtils.getSystemPropertyInt(
                "persist.sys.display.density",
                0
            )
            if (defaultValue <= 0) {
                defaultValue = OSdkUtils.getInitialDisplayDensity(0)
            }
        }.onFailure {
            SolleToLog.logError("DisplayUtils", it.toString())
        }
        SolleToLog.logDebug("DisplayUtils", "getDefaultDisplayDensity $defaultValue")
        return defaultValue
    }

    @JvmStatic
    fun limitDensity(density:Int):Int{
        // Capping applies only to non-system users on a display 0 that is 1080 physical pixels
        // wide, for example 560 becomes 480. Otherwise the density comes back unchanged.
        if (!DeviceUtil.isSystemUser(SolleToApplication.getContext())) {
            val displayManager =
                SolleToApplication.getContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val display = displayManager.getDisplay(0)
            if (display != null) {
                if (display.mode != null) {
                    SolleToLog.logDebug("DisplayUtils", "getUserDisplayDensity " + display.mode)
                    if (display.mode.physicalWidth == 1080 && density > 480) {
                        return 480
                    }
                }
            }
        }
        return density
    }

    @JvmStatic
    fun hasMultipleDisplayModes(): Boolean {
        val displayManager =
            SolleToApplication.getContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val display = displayManager.getDisplay(0)
        // Modes are counted by distinct physical width. For example, 1080x2400 at 60 and 120 Hz
        // plus 1440x3200 gives two widths and returns true. A missing display gives false.
        var modeList = ArrayList<Int>()
        if (display != null) {
            val modes = display.supportedModes
            for (i in modes.indices) {
                if (modeList.indexOf(modes[i].physicalWidth) == -1) {
                    modeList.add(modes[i].physicalWidth)
                    SolleToLog.logInfo(
                        "DisplayUtils",
                        " width " + modes[i].physicalWidth + " " + modes[i].physicalHeight
                    )
                }
            }
        }
        return modeList.size > 1
    }

    @JvmStatic
    fun setLinkText(context: Context, textView: TextView?, content: String, linkString: String, linkClickListener: LinkSpan.LinkClickListener) {
        val spannableString = SpannableStringBuilder(content)
        // Only the first occurrence is linked. If it is absent, the TextView is left untouched.
        val start = content.indexOf(linkString)
        if (start < 0) {
            return
        }
        val end = start + linkString.length
        val linkSpan = LinkSpan(context)
        linkSpan.setListener(linkClickListener)
        spannableString.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(ThemeColorUtils.getAttrColor(context, CouiAttrRes.couiColorLabelTheme)), start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView?.text = spannableString

        textView?.run {
            movementMethod = object : LinkMovementMethod() {
                override fun onTouchEvent(
                    widget: TextView?,
                    buffer: Spannable?,
                    event: MotionEvent?
                ): Boolean {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Inside this block, start and end are the link range captured above,
                            // and length is the buffer's current length.
                            buffer?.run {
                                val offset = end
                                //限制超出文本长度时的点击
                                if (start >= this.length) {
                                    SolleToLog.logWarn(
                                        "DisplayUtils",
                                        "index is out of bounds, return true directly"
                                    )
                                    return true
                                }
                                if (offset > this.length) {
                                    SolleToLog.logWarn(
                                        "DisplayUtils",
                                        "index is out of bounds, return true directly"
                                    )
                                    return true
                                }

                                // A press outside the link, or with no widget, is consumed here.
                                // Then super never starts a click.
                                val pressed = widget?.getOffsetForPosition(event.x, event.y)
                                val range = start until offset
                                if ((pressed in range).not()) {
                                    SolleToLog.logWarn(
                                        "DisplayUtils",
                                        "index is out of bounds, return true directly"
                                    )
                                    return true
                                }

                            }
                            // The transparent highlight hides the default selection colour while
                            // the pressed colour shows.
                            widget?.highlightColor = context.getColor(R.color.transparent)
                            buffer?.setSpan(
                                    ForegroundColorSpan(
                                            ThemeColorUtils.getColor(
                                        context,
                                        ColorResources.coui_clickable_text_color_pressed
                                    )
                                ),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        MotionEvent.ACTION_UP -> {
                            // UP puts back the theme colour, clears the background and drops the
                            // selection. Super then runs the click.
                            buffer?.setSpan(
                                ForegroundColorSpan(
                                    ThemeColorUtils.getAttrColor(
                                        context,
                                        CouiAttrRes.couiColorLabelTheme
                                    )
                                ),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            buffer?.setSpan(
                                BackgroundColorSpan(Color.TRANSPARENT),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            Selection.removeSelection(buffer)
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            buffer?.setSpan(
                                ForegroundColorSpan(
                                    ThemeColorUtils.getAttrColor(
                                        context,
                                        CouiAttrRes.couiColorLabelTheme
                                    )
                                ),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    return super.onTouchEvent(widget, buffer, event)
                }
            }
        }
    }

}
