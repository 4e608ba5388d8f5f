package app.share;

import android.view.ViewTreeObserver;

import app.share.ShareLayoutHeightCalculator.ShareLayoutViews;
import kotlin.Triple;

/**
 * 内容高度监听器
 */
public final class ContentHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public boolean heightApplied;
    public final ShareLayoutViews views;
    public final float density;

    public ContentHeightListener(ShareLayoutViews views, float density) {
        this.views = views;
        this.density = density;
    }

    /**
     * 仅调整一次内容高度，随后移除监听
     */
    @Override
    public void onGlobalLayout() {
        // Applying the height requests a new layout, which fires this callback again; the flag
        // blocks a second adjustment.
        if (heightApplied) {
            return;
        }
        if (!views.areHeightsReady()) {
            return;
        }
        Triple heights = views.snapshotHeights();
        int rootHeight = ((Number)heights.component1()).intValue();
        int titleHeight = ((Number)heights.component2()).intValue();
        int tipsHeight = ((Number)heights.component3()).intValue();
        float density = this.density;
        int adjustedMargin = (int) (16 * density);
        int extraHeight = (int) (40 * density);
        int availableHeight = views.availableHeight(adjustedMargin);
        int baseHeight = Math.max(availableHeight, 0);
        int calculatedHeight = views.resolveContentHeight((int)(280 * density));
        // At density 2.0 with root 2000, title 100, tips 200 and content measured at 500:
        // max(1668, 580) gives 1668.
        int targetHeight = Math.max(baseHeight, calculatedHeight + extraHeight);
        SolleToLog.logDebug(
                "ShareLayoutHeightCalculator",
                "onGlobalLayout: rootHeight=" + rootHeight + ", titleHeight=" + titleHeight + 
                ", tipsHeight=" + tipsHeight + ", adjustment=" + adjustedMargin + "px, extraHeight=" + 
                extraHeight + "px (once)"
        );
        views.setContentHeight(targetHeight);
        // Set before removal so that passes after a failed, only logged removal still do nothing.
        heightApplied = true;
        views.unregisterLayoutListener(this);
    }
}
