package com.coloros.solleto.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.widget.NestedScrollView
import kotlin.math.roundToInt
import l2.AppLog

/**
 * 滑动布局模块
 */
class ShareScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : NestedScrollView(context, attrs, defStyle) {
    /**
     * The active pointer and its down position are the origin for the drag deltas in ACTION_MOVE.
     */
    private var activePointerId = 0
    private var downX = 0
    private var downY = 0
    private var touchSlop = 0
    /**
     * This mode is applied to every child height spec in measureChildWithMargins.
     */
    var measureSpec = MeasureSpec.UNSPECIFIED

    init {
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        val actionIndex = ev.actionIndex
        var canScroll = false
        // Scrolling counts as possible if the content can move either up or down.
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            canScroll = true
        }
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                downX = ev.x.roundToInt()
                downY = ev.y.roundToInt()
            }

            // A new pointer becomes the active one, and its position becomes the new origin for
            // the deltas.
            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = ev.getPointerId(actionIndex)
                downX = ev.getX(actionIndex).roundToInt()
                downY = ev.getY(actionIndex).roundToInt()
            }

            MotionEvent.ACTION_MOVE -> {
                val index = ev.findPointerIndex(activePointerId)
                // If the active pointer is missing from the event, this event is not intercepted.
                if (index < 0) {
                    AppLog.e(
                        TAG, "Error processing scroll; pointer index for id "
                                + activePointerId + " not found. Did any MotionEvents get skipped?",
                    )
                    return false
                }
                val x = ev.getX(index).roundToInt()
                val y = ev.getY(index).roundToInt()
                val dX = x - downX
                val dY = y - downY
                // Only vertical drags past the slop that beat the horizontal distance are taken.
                // With slop 8, dY 12 and dX 5 intercepts, but dY 12 and dX 15 stays with the
                // children.
                if (canScroll && Math.abs(dY) > touchSlop && Math.abs(dY) > Math.abs(dX)) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun measureChildWithMargins(
        child: View?, parentWidthMeasureSpec: Int, widthUsed: Int,
        parentHeightMeasureSpec: Int, heightUsed: Int,
    ) {
        val lp = child!!.layoutParams as MarginLayoutParams
        val childWidthMeasureSpec = getChildMeasureSpec(
            parentWidthMeasureSpec, paddingLeft + paddingRight
                    + lp.leftMargin + lp.rightMargin + widthUsed, lp.width,
        )
        val usedHeight = paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin + heightUsed
        // Child height is the parent size minus padding, margins and used height, floored at 0.
        // For example, 1000 − (20+20+10+10+0) = 940.
        val usableHeight = Math.max(0, MeasureSpec.getSize(parentHeightMeasureSpec) - usedHeight)
        val heightMeasureSpec: Int = MeasureSpec.makeMeasureSpec(usableHeight, measureSpec)
        child.measure(childWidthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        private const val TAG = "ShareScrollView"
    }
}
