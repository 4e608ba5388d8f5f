package tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import theme.ThemeColorUtils;

import res.Attrs;
import res.Dimens;
import res.Ids;
import res.Layouts;
import res.Styleable;
import res.Styles;

import textscale.FontScaleUtils;

import viewutil.ViewRects;

/**
 * Text given before attach is kept in the text field and copied into the content view when the
 * layout is attached.
 */
public class ToolTipPresenter implements ToolTipView {
    public Context context;
    public ToolTipHost listener;
    public int style;
    public TextView contentText;
    public ImageView dismissView;
    public ScrollView scrollView;
    public int[] attrs = new int[2];
    public CharSequence text;

    public ToolTipPresenter(Builder builder) {
        this.text = Builder.getText(builder);
    }

    @Override
    public void init(ToolTipHost listener, Context context, int style) {
        this.listener = listener;
        this.context = context;
        this.style = style;
    }

    @Override
    public void setText(CharSequence text) {
        // contentText is null until attach, so earlier text is stored for attach to apply.
        TextView textView = this.contentText;
        if (textView != null) {
            textView.setText(text);
        } else {
            this.text = text;
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.coui_tool_tips_layout;
    }

    /**
     * Style 0 selects the plain tooltip; any other value selects the detail-floating variant. The
     * same array is overwritten on each call.
     */
    @Override
    public int[] getStyleAttrs() {
        if (this.style == 0) {
            this.attrs[0] = Attrs.couiToolTipsStyle;
            this.attrs[1] = Styles.COUIToolTips;
            if (ThemeColorUtils.isDarkMode(this.context)) {
                this.attrs[1] = Styles.COUIToolTips_Dark;
            }
        } else {
            this.attrs[0] = Attrs.couiToolTipsDetailFloatingStyle;
            this.attrs[1] = Styles.COUIToolTips_DetailFloating;
            if (ThemeColorUtils.isDarkMode(this.context)) {
                this.attrs[1] = Styles.COUIToolTips_DetailFloating_Dark;
            }
        }
        return this.attrs;
    }

    @Override
    public void attach(ViewGroup root) {
        // attrs holds the values from the last getStyleAttrs call; if it never ran, both are 0 and
        // only Styleable defaults apply.
        TypedArray typedArray = this.context.obtainStyledAttributes((AttributeSet) null, Styleable.COUIToolTips, this.attrs[0], this.attrs[1]);
        int gravity = typedArray.getInt(Styleable.COUIToolTips_couiToolTipsContainerLayoutGravity, 0);
        int marginStart = typedArray.getDimensionPixelSize(Styleable.COUIToolTips_couiToolTipsContainerLayoutMarginStart, 0);
        int marginTop = typedArray.getDimensionPixelSize(Styleable.COUIToolTips_couiToolTipsContainerLayoutMarginTop, 0);
        int marginEnd = typedArray.getDimensionPixelSize(Styleable.COUIToolTips_couiToolTipsContainerLayoutMarginEnd, 0);
        int marginBottom = typedArray.getDimensionPixelSize(Styleable.COUIToolTips_couiToolTipsContainerLayoutMarginBottom, 0);
        ColorStateList contentTextColorStateList = typedArray.getColorStateList(Styleable.COUIToolTips_couiToolTipsContentTextColor);
        // Every value is read before recycle, since the TypedArray must not be used afterwards.
        typedArray.recycle();
        this.contentText = (TextView) root.findViewById(Ids.contentTv);
        // Makes links in the content text clickable.
        this.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        this.scrollView = (ScrollView) root.findViewById(Ids.scrollView);
        FrameLayout.LayoutParams scLayoutParams = (FrameLayout.LayoutParams) this.scrollView.getLayoutParams();
        scLayoutParams.gravity = gravity;
        scLayoutParams.setMargins(marginStart, marginTop, marginEnd, marginBottom);
        // Start and end margins are set as well as left and right, so right-to-left layouts mirror
        // them.
        scLayoutParams.setMarginStart(marginStart);
        scLayoutParams.setMarginEnd(marginEnd);
        this.scrollView.setLayoutParams(scLayoutParams);
        float fontScale = this.context.getResources().getConfiguration().fontScale;
        int contentTextSize = this.context.getResources().getDimensionPixelSize(this.style == 0 ? Dimens.tool_tips_content_text_size : Dimens.detail_floating_content_text_size);
        // Unit 0 is pixels, matching the pixel dimension that is scaled by the font scale.
        this.contentText.setTextSize(0, (int) FontScaleUtils.scaleTextSize(contentTextSize, fontScale, 4));
        if (contentTextColorStateList != null) {
            this.contentText.setTextColor(contentTextColorStateList);
        }
        // Empty text is not applied, so the layout's own text stays.
        if (!TextUtils.isEmpty(this.text)) {
            this.contentText.setText(this.text);
        }
        this.dismissView = (ImageView) root.findViewById(Ids.dismissIv);
        // Only style 0 shows the dismiss button, which asks the listener to dismiss.
        if (this.style == 0) {
            this.dismissView.setVisibility(View.VISIBLE);
            this.dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolTipPresenter.this.listener.dismiss();
                }
            });
        } else {
            this.dismissView.setVisibility(View.GONE);
        }
        final int inset = this.context.getResources().getDimensionPixelOffset(Dimens.couiToolTipsCancelButtonInsects);
        // Enlarge the touch area of the dismiss button once it is laid out
        this.dismissView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                ViewRects.getDescendantRect(root, ToolTipPresenter.this.dismissView, rect);
                rect.inset(-inset, -inset);
                root.setTouchDelegate(new TouchDelegate(rect, ToolTipPresenter.this.dismissView));
            }
        });
    }

    @Override
    public int measureWidth(int measuredWidth, ViewGroup arrow) {
        // Never wider than the given view's measured width.
        return Math.min(arrow.getMeasuredWidth(), measuredWidth);
    }

    @Override
    public void updateMaxWidth(ViewGroup arrow, int maxWidth) {
        FrameLayout.LayoutParams scLayoutParams = (FrameLayout.LayoutParams) this.scrollView.getLayoutParams();
        // For example, maxWidth 600, paddings 16 and 16, margins 12 and 12 gives 544. Needs attach
        // first, since scrollView and contentText are set there.
        this.contentText.setMaxWidth(((((maxWidth - arrow.getPaddingLeft()) - arrow.getPaddingRight()) - scLayoutParams.leftMargin) - scLayoutParams.rightMargin));
    }

    @Override
    public void dismiss() {
    }

    @Override
    public int getMaxWidth() {
        return this.context.getResources().getDimensionPixelSize(Dimens.tool_tips_max_width);
    }

    public static class Builder {
        public CharSequence text;

        public ToolTipPresenter build() {
            return new ToolTipPresenter(this);
        }

        public static CharSequence getText(Builder $this) {
            return $this.text;
        }
    }

    public static ToolTipHost getListener(ToolTipPresenter $this) {
        return $this.listener;
    }

    public static ImageView getDismissView(ToolTipPresenter $this) {
        return $this.dismissView;
    }
}
