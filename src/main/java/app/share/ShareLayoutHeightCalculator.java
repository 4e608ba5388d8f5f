package app.share;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.oplus.solleto.IdResources;
import com.oplus.solleto.ui.ShareScrollView;

import kotlin.Triple;

/**
 * 分享布局高度计算器
 */
public final class ShareLayoutHeightCalculator {

    /**
     * Shared instance used by the static entry point to build listeners; the class keeps no state
     * of its own.
     */
    public static final ShareLayoutHeightCalculator INSTANCE = new ShareLayoutHeightCalculator();
    private static final String TAG = "ShareLayoutHeightCalculator";

    /**
     * 设置动态内容高度
     * @param rootView 根视图
     * @param resources 资源对象
     */
    public static final void setupDynamicContentHeight(View rootView, Resources resources) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rootView, "rootView");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resources, "resources");
        // Null when a required view or the enclosing ShareScrollView is missing; then no listener
        // is registered and the layout stays as it is.
        ShareLayoutViews views = ShareLayoutViews.locator.createFromRoot(rootView);
        if (views == null) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Density turns the listener's fixed dp values into pixels, e.g. 2.0 gives a 32px margin.
        float density = metrics.density;
        SolleToLog.logDebug(TAG, "setupDynamicContentHeight: density=" + density);
        views.registerLayoutListener(INSTANCE.createLayoutListener(views, density));
    }

    /**
     * 创建布局监听器
     */
    public final ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(ShareLayoutViews views, float density) {
        return new ContentHeightListener(views, density);
    }

    /**
     * 分享布局视图集合
     */
    public static final class ShareLayoutViews {

        public static final ViewLocator locator = new ViewLocator(null);

        public final View rootLayout;
        public final View titleBar;
        public final View tipsContainer;
        public final View shareContent;
        public final ShareScrollView scrollView;

        public ShareLayoutViews(View rootLayout, View titleBar, View tipsContainer,
                                View shareContent, ShareScrollView scrollView) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rootLayout, "rootLayout");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(titleBar, "titleBar");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tipsContainer, "tipsContainer");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(shareContent, "shareContent");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scrollView, "scrollView");
            this.rootLayout = rootLayout;
            this.titleBar = titleBar;
            this.tipsContainer = tipsContainer;
            this.shareContent = shareContent;
            this.scrollView = scrollView;
        }

        /**
         * True only when scrollView is an ancestor of shareContent; leaving the View tree without
         * meeting it yields false.
         */
        public final boolean validateLayout() {
            View current = shareContent;
            while (true) {
                ViewParent parent = current.getParent();
                if (!(parent instanceof View)) {
                    SolleToLog.logDebug(TAG, "validateLayout: shareContent not in ShareScrollView, skip");
                    return false;
                }
                if (kotlin.jvm.internal.Intrinsics.areEqual(parent, scrollView)) {
                    return true;
                }
                current = (View) parent;
            }
        }

        public final void registerLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "listener");
            Object wrap;
            try {
                // Any failure here is caught and only logged, so this method never throws.
                rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                wrap = kotlin.Unit.INSTANCE;
            } catch (Throwable th) {
                wrap = kotlin.ResultKt.createFailure(th);
            }
            Throwable exceptionOrNull = (wrap instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) wrap).exception : null);
            if (exceptionOrNull != null) {
                SolleToLog.logError(TAG, "registerLayoutListener: failed, " + exceptionOrNull.getMessage());
            }
        }

        public final void unregisterLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "listener");
            Object wrap;
            try {
                ViewTreeObserver observer = rootLayout.getViewTreeObserver();
                // A dead observer rejects removal calls, so removal is only attempted while the
                // current observer is alive.
                if (observer.isAlive()) {
                    observer.removeGlobalOnLayoutListener(listener);
                }
                wrap = kotlin.Unit.INSTANCE;
            } catch (Throwable th) {
                wrap = kotlin.ResultKt.createFailure(th);
            }
            Throwable exceptionOrNull = (wrap instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) wrap).exception : null);
            if (exceptionOrNull != null) {
                SolleToLog.logError(TAG, "unregisterLayoutListener: failed, " + exceptionOrNull.getMessage());
            }
        }

        /**
         * Can be negative on a short root, so callers clamp it. Example: root 2000, title 100,
         * tips 200, margin 32 gives 1668.
         */
        public final int availableHeight(int adjustedMargin) {
            return (rootLayout.getHeight() - titleBar.getHeight()) - tipsContainer.getHeight() - adjustedMargin;
        }

        public final boolean areHeightsReady() {
            // The tips container may still be zero high; only the root and the title bar must have
            // been laid out.
            return (rootLayout.getHeight() == 0 || titleBar.getHeight() == 0) ? false : true;
        }

        public final Triple snapshotHeights() {
            return new Triple(
                rootLayout.getHeight(),
                titleBar.getHeight(),
                tipsContainer.getHeight()
            );
        }

        public final void setContentHeight(int heightPx) {
            ViewGroup.LayoutParams layoutParams = shareContent.getLayoutParams();
            // Without layout params the view is left unchanged.
            if (layoutParams != null) {
                layoutParams.height = heightPx;
                shareContent.setLayoutParams(layoutParams);
            }
        }

        public final int resolveContentHeight(int fallbackPx) {
            int measuredHeight = shareContent.getMeasuredHeight();
            // Falls back to a positive fixed layout height, then to fallbackPx; MATCH_PARENT,
            // WRAP_CONTENT and 0 are all non-positive and go to the fallback.
            if (measuredHeight > 0) {
                return measuredHeight;
            }
            ViewGroup.LayoutParams layoutParams = shareContent.getLayoutParams();
            Integer valueOf = layoutParams != null ? Integer.valueOf(layoutParams.height) : null;
            return (valueOf == null || valueOf.intValue() <= 0) ? fallbackPx : valueOf.intValue();
        }

        /**
         * 视图查找器
         */
        public static final class ViewLocator {

            public ViewLocator(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            public ViewLocator() {
            }

            public final ShareLayoutViews createFromRoot(View rootView) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rootView, "rootView");
                View titleBar = rootView.findViewById(IdResources.title_bar);
                View tipsContainer = rootView.findViewById(IdResources.tips_container);
                View shareContent = rootView.findViewById(IdResources.share_content);
                if (titleBar == null || tipsContainer == null || shareContent == null) {
                    SolleToLog.logDebug(TAG, "from: required views not found, skip");
                    return null;
                }
                // Ancestors of shareContent are searched first, then those of tipsContainer; the
                // first ShareScrollView found wins.
                ShareScrollView parentScrollView = findShareScrollView(shareContent, tipsContainer);
                if (parentScrollView == null) {
                    SolleToLog.logDebug(TAG, "from: ShareScrollView not found, skip");
                    return null;
                }
                ShareLayoutViews views = new ShareLayoutViews(
                    rootView, titleBar, tipsContainer, shareContent, parentScrollView
                );
                // A scroll view found only through tipsContainer fails this check, because
                // shareContent must sit inside it.
                if (!views.validateLayout()) {
                    return null;
                }
                return views;
            }

            public final ShareScrollView findShareScrollView(View shareContent, View tipsContainer) {
                ViewParent current = shareContent != null ? shareContent.getParent() : null;
                while (current instanceof View) {
                    if (current instanceof ShareScrollView) {
                        return (ShareScrollView) current;
                    }
                    current = ((View) current).getParent();
                }
                current = tipsContainer != null ? tipsContainer.getParent() : null;
                while (current instanceof View) {
                    if (current instanceof ShareScrollView) {
                        return (ShareScrollView) current;
                    }
                    current = ((View) current).getParent();
                }
                return null;
            }
        }
    }
}
