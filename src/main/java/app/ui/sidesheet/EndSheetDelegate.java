package app.ui.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Edge logic for a sheet attached to the parent's right edge. Here min is sheet.D() and max is
 * computed below it, so opening moves the position downward.
 */
public final class EndSheetDelegate extends SheetEdgeDelegate {
    public final SideSheetBehavior sheet;

    public EndSheetDelegate(SideSheetBehavior sheet) {
        this.sheet = sheet;
    }

    @Override
    public int getViewEdge(View sheetView) {
        return sheetView.getLeft() - sheet.A();
    }

    @Override
    public int getParentEdge(CoordinatorLayout parent) {
        return parent.getRight();
    }

    @Override
    public int getHiddenPosition() {
        // The hidden position coincides with the min position.
        return getMinPosition();
    }

    @Override
    public int getMinPosition() {
        return sheet.D();
    }

    @Override
    public int getMaxPosition() {
        // Clamped so the result is never negative.
        return Math.max(0, getMinPosition() - sheet.v() - sheet.A());
    }

    @Override
    public int getSheetInset() {
        return sheet.D();
    }

    @Override
    public int getSwipeDirection() {
        return 0;
    }

    @Override
    public boolean isPastHalfway(View sheetView) {
        // Average of min and max. For example, min 1000 and max 700 give 850, and the sheet counts
        // once its left edge is right of that.
        int snapRange = (getMinPosition() + getMaxPosition()) / 2;
        return sheetView.getLeft() > snapRange;
    }

    @Override
    public boolean isSwipingOut(float xVelocity) {
        // Only leftward velocity counts.
        return xVelocity < 0;
    }

    @Override
    public boolean isFlingDismiss(float xVelocity, float yVelocity) {
        return ExtraStatus.isSameDirection(xVelocity, yVelocity)
                && Math.abs(xVelocity) > sheet.getSignificantVelocityThreshold();
    }

    @Override
    public boolean shouldHide(View sheetView, float xVelocity) {
        return Math.abs(sheetView.getRight() + xVelocity * sheet.getHideFriction()) > sheet.z();
    }

    @Override
    public float computeFraction(int position) {
        float minPos = getMinPosition();
        // Inverted mapping with min at 0 and max at 1. For example, min 1000, max 700 and position
        // 850 give 150 / 300 = 0.5.
        return (minPos - position) / (minPos - getMaxPosition());
    }

    @Override
    public int getCurrentMargin(ViewGroup.MarginLayoutParams layoutParams) {
        return layoutParams.rightMargin;
    }

    @Override
    public int getStartMargin(ViewGroup.MarginLayoutParams layoutParams) {
        return layoutParams.rightMargin;
    }

    @Override
    public void setCurrentMargin(ViewGroup.MarginLayoutParams layoutParams, int margin) {
        layoutParams.rightMargin = margin;
    }

    @Override
    public void applyMargin(ViewGroup.MarginLayoutParams layoutParams, int position, int margin) {
        int minPosition = sheet.D();
        if (position <= minPosition) {
            // The margin is the distance below sheet.D(); for example, 1000 and 900 give 100. The
            // guard above keeps it from going negative.
            layoutParams.rightMargin = minPosition - position;
        }
    }
}
