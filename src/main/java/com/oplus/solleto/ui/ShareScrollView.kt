package com.oplus.solleto.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.widget.NestedScrollView
import kotlin.math.roundToInt
import app.share.SolleToLog

class ShareScrollView : NestedScrollView {
    private var pointerId = 0
    private var downX = 0
    private var downY = 0
    private var touchSlop = 0

    // Measure mode used for the children's height
    var measureSpec = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        val act = motionEvent.actionMasked
        val actionIndex = motionEvent.actionIndex
        // True if the content can scroll in either direction. Without that, drags are never
        // intercepted here.
        var canScroll = canScrollVertically(1) ||
                canScrollVertically(-1)
        when (act) {
            MotionEvent.ACTION_DOWN -> {
                pointerId = motionEvent.getPointerId(0)
                downX = motionEvent.x.roundToInt()
                downY = motionEvent.y.roundToInt()
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                pointerId = motionEvent.getPointerId(actionIndex)
                downX = motionEvent.x.roundToInt()
                downY = motionEvent.y.roundToInt()
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = motionEvent.findPointerIndex(pointerId)
                // The tracked pointer is absent from this event, so the move is not intercepted.
                if (pointerIndex < 0) {
                    SolleToLog.logError(
                        TAG,
                        "Error processing scroll; pointer index for id $pointerId not " +
                                        "found. Did any MotionEvents get skipped?"
                    )
                    return false
                }
                val x = motionEvent.getX(pointerIndex).roundToInt()
                val y = motionEvent.getY(pointerIndex).roundToInt()
                val xDiff = x - downX
                val yDiff = y - downY
                // Intercept only a drag past the touch slop that is more vertical than horizontal.
                // Example: slop 8, dy 12, dx 5 -> intercept; dy 12, dx 15 -> defer to
                // NestedScrollView.
                if (canScroll && Math.abs(yDiff) > touchSlop && Math.abs(yDiff) > Math.abs(xDiff)) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(motionEvent)
    }

    override fun measureChildWithMargins(child: View?, parentWidthMeasureSpec: Int, widthUsed: Int,
                                parentHeightMeasureSpec: Int, heightUsed: Int) {
        // Throws if child is null or its params are not MarginLayoutParams.
        val layoutParams = child!!.layoutParams as MarginLayoutParams
        val childWidthMeasureSpec: Int = getChildMeasureSpec(parentWidthMeasureSpec,
                paddingLeft + paddingRight + layoutParams.leftMargin + layoutParams.rightMargin
                        + widthUsed, layoutParams.width)
        val usedTotal = paddingTop + paddingBottom + layoutParams.topMargin +
                layoutParams.bottomMargin + heightUsed
        // Height is the parent size minus padding, margins and heightUsed, clamped at 0, with the
        // mode taken from measureSpec. Example: 800 - (16 + 16 + 8 + 8 + 0) = 752. The default
        // measureSpec of 0 is MeasureSpec.UNSPECIFIED.
        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, MeasureSpec.getSize(parentHeightMeasureSpec) - usedTotal),
                measureSpec)
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
    }

    companion object {
        private const val TAG = "ShareScrollView"
    }
}
