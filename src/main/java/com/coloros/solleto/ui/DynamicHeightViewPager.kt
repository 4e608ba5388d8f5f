package com.coloros.solleto.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.oplus.widget.OplusViewPager

/**
 * 按子View中最大高度动态改变高度的ViewPager
 */
class DynamicHeightViewPager(context: Context, attrs: AttributeSet?) : OplusViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var maxHeight = 0
        var heightMeasureSpec = heightMeasureSpec

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Each child is measured with an UNSPECIFIED height so it reports its natural height,
            // whatever the pager's own height spec.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val measuredHeight = child.measuredHeight
            if (measuredHeight > maxHeight) {
                maxHeight = measuredHeight
            }
        }

        // 最后，设置当前ViewPager的高度为子View中最大高度
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
        // Width comes from super.onMeasure. Height becomes the tallest child's: pages of 200 and
        // 350 give 350, and no children give 0.
        setMeasuredDimension(measuredWidth, heightMeasureSpec)
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // The parent may not intercept during the gesture. The hold is released on up or
            // cancel.
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_MOVE -> parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
