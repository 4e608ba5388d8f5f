package app.ui.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Edge logic for a sheet attached to the parent's left edge, where positions increase toward the
 * right.
 */
public final class StartSheetDelegate extends SheetEdgeDelegate {
    public final SideSheetBehavior sheet;

    public StartSheetDelegate(SideSheetBehavior sheet) {
        this.sheet = sheet;
    }

    @Override
    public int getViewEdge(View sheetView) {
        return sheetView.getRight() + sheet.A();
    }

    @Override
    public int getParentEdge(CoordinatorLayout parent) {
        return parent.getLeft();
    }

    @Override
    public int getHiddenPosition() {
        return -sheet.v();
    }

    @Override
    public int getMinPosition() {
        return -sheet.v() - sheet.A();
    }

    @Override
    public int getMaxPosition() {
        return Math.max(0, sheet.C() + sheet.A());
    }

    @Override
    public int getSheetInset() {
        return sheet.A();
    }

    @Override
    public int getSwipeDirection() {
        return 1;
    }

    @Override
    public boolean isPastHalfway(View sheetView) {
        // Half the span between min and max. For example, min -300 and max 0 give 150, and the
        // sheet counts while its right edge is left of that.
        int snapRange = (getMaxPosition() - getMinPosition()) / 2;
        return sheetView.getRight() < snapRange;
    }

    @Override
    public boolean isSwipingOut(float xVelocity) {
        // Only rightward velocity counts.
        return xVelocity > 0;
    }

    @Override
    public boolean isFlingDismiss(float xVelocity, float yVelocity) {
        return ExtraStatus.isSameDirection(xVelocity, yVelocity)
                && Math.abs(xVelocity) > sheet.getSignificantVelocityThreshold();
    }

    @Override
    public boolean shouldHide(View sheetView, float xVelocity) {
        // Projects the left edge by velocity times hide friction, and hides when the magnitude
        // exceeds sheet.z().
        return Math.abs(sheetView.getLeft() + xVelocity * sheet.getHideFriction()) > sheet.z();
    }

    @Override
    public float computeFraction(int position) {
        float minPos = getMinPosition();
        // Linear mapping with min at 0 and max at 1. For example, min -300, max 0 and position
        // -150 give 0.5.
        return (position - minPos) / (getMaxPosition() - minPos);
    }

    @Override
    public int getCurrentMargin(ViewGroup.MarginLayoutParams layoutParams) {
        return layoutParams.leftMargin;
    }

    @Override
    public int getStartMargin(ViewGroup.MarginLayoutParams layoutParams) {
        return layoutParams.leftMargin;
    }

    @Override
    public void setCurrentMargin(ViewGroup.MarginLayoutParams layoutParams, int margin) {
        layoutParams.leftMargin = margin;
    }

    @Override
    public void applyMargin(ViewGroup.MarginLayoutParams layoutParams, int position, int margin) {
        // The margin changes only while position is at or below sheet.D().
        if (position <= sheet.D()) {
            layoutParams.leftMargin = margin;
        }
    }
}
