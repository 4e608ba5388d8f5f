package com.oplus.solleto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.widget.OplusViewPager;

public final class DynamicHeightViewPager extends OplusViewPager {
    public DynamicHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measure children unconstrained and use the tallest one as exact height
        int measuredHeight = 0;
        int childCount = getChildCount();
        int i = 0;
        while (i < childCount) {
            View child = getChildAt(i);
            // Each child reports its natural height.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            // Only pages currently attached as children count. For example, heights 120, 300 and
            // 80 give 300, and no children give 0.
            if (h > measuredHeight) {
                measuredHeight = h;
            }
            i++;
        }
        // Width keeps the value from super.onMeasure.
        int exactHeightSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
        setMeasuredDimension(getMeasuredWidth(), exactHeightSpec);
    }
}
