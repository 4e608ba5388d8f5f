package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the maker's UI kit: a RecyclerView for settings lists. When it is told it sits inside a parent
 * list (setIsParentChildHierarchy) it takes no side padding of its own. The stand-in has no
 * over-scroll of its own, so it always hands touch events on.
 */
public class COUIPercentWidthRecyclerView extends RecyclerView {
    private boolean dispatchEventWhileOverScrolling;
    private boolean parentChildHierarchy;

    public COUIPercentWidthRecyclerView(Context context) {
        super(context);
    }

    public COUIPercentWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDispatchEventWhileOverScrolling(boolean dispatch) {
        this.dispatchEventWhileOverScrolling = dispatch;
    }

    public void setIsParentChildHierarchy(boolean isChild) {
        this.parentChildHierarchy = isChild;
        if (isChild) {
            setPaddingRelative(0, getPaddingTop(), 0, getPaddingBottom());
        }
    }
}
