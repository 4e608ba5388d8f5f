package com.garberex.appcompat.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Stand-in for the maker's UI kit: its bottom panel (a bottom-sheet dialog), an appcompat dialog at the
 * bottom of the screen, full width, with a drag handle above the content. getContentView gives the
 * content view, getPanelLayout the panel layout (with its drag handle), getBehavior the panel's
 * behaviour; setFullHeight lets the panel take the whole height, setCloseOnHandleTap lets a tap on
 * the drag handle close it.
 */
public class COUIBottomSheetDialog extends AppCompatDialog {
    /** The panel layout: the drag handle, then the content. */
    public static class PanelContentLayout extends LinearLayout {
        private final View dragView;

        PanelContentLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            float radius = 16 * context.getResources().getDisplayMetrics().density;
            background.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
            setBackground(background);
            dragView = new View(context);
            GradientDrawable handle = new GradientDrawable();
            handle.setColor(Color.LTGRAY);
            handle.setCornerRadius(radius);
            dragView.setBackground(handle);
            float density = context.getResources().getDisplayMetrics().density;
            LayoutParams lp = new LayoutParams((int) (32 * density), (int) (4 * density));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = (int) (8 * density);
            lp.bottomMargin = (int) (8 * density);
            addView(dragView, lp);
        }

        public View getDragView() {
            return dragView;
        }
    }

    /** How the panel moves: setHideable says whether it may be put away (back key, tap outside). */
    public class PanelBehavior {
        public void setHideable(boolean hideable) {
            setCancelable(hideable);
        }
    }

    private final PanelContentLayout panelLayout;
    private final PanelBehavior behavior = new PanelBehavior();
    private View contentView;
    private boolean fullHeight;

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        panelLayout = new PanelContentLayout(getContext());
        super.setContentView(panelLayout);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, panelLayout, false));
    }

    @Override
    public void setContentView(View view) {
        if (contentView != null) {
            panelLayout.removeView(contentView);
        }
        contentView = view;
        panelLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Lets the panel take the whole screen height. */
    public void setFullHeight(boolean full) {
        this.fullHeight = full;
    }

    /** Lets a tap on the drag handle close the panel. */
    public void setCloseOnHandleTap(boolean closeOnHandleTap) {
        panelLayout.getDragView().setOnClickListener(closeOnHandleTap ? v -> dismiss() : null);
    }

    public PanelBehavior getBehavior() {
        return behavior;
    }

    /** The content view, or null before setContentView. */
    public View getContentView() {
        return contentView;
    }

    public PanelContentLayout getPanelLayout() {
        return panelLayout;
    }
}
