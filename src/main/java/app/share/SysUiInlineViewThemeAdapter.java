package app.share;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.garberex.appcompat.preference.ListSelectedItemLayout;
import com.oplus.solleto.IdResources;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

/** Adapts inline SolleTo views to the current SystemUI theme. */
public final class SysUiInlineViewThemeAdapter {

  /**
   * Holds the SystemUI package context and whether detail views should be restyled with SystemUI
   * theme colors.
   */
  public static final class SysUiThemeConfig {
    public boolean dirty;
    public final Context context;
    public boolean themeOverride;

    /**
     * @param context base context used to create the SystemUI package context.
     * @param themeOverride whether detail views should be restyled with SystemUI colors.
     */
    public SysUiThemeConfig(Context context, boolean themeOverride) {
      try {
        Intrinsics.checkNotNullParameter(context, "context");
        // createPackageContext throws the checked NameNotFoundException when the package is
        // absent. The catch below rethrows it unchanged, so callers receive it even though no
        // throws clause is declared.
        Context createPackageContext =
            context.createPackageContext(
                "com.android.systemui",
                Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        Intrinsics.checkNotNullExpressionValue(createPackageContext, "createPackageContext(...)");
        this.context = createPackageContext;
        this.themeOverride = themeOverride;
        Log.d(
            SysUiInlineViewThemeAdapter.METHOD_TAG,
            "SysUiThemeConfig.init: isThemeOverride=" + themeOverride);
      } catch (Throwable th) {
        throw sneakyThrow(th);
      }
    }

    public final Context getContext() {
        return this.context;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final boolean isThemeOverride() {
        return this.themeOverride;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is erased at runtime, so the original Throwable is thrown as it is. The return
      // type only exists so callers can write "throw sneakyThrow(th)".
      throw (T) thrown;
    }
  }

  /**
   * null is listed so that an unset theme setting counts as the default theme.
   */
  public static final String[] defaultThemeUuids = {null, "-1"};
  private static final String METHOD_TAG = "SysUiInlineViewThemeAdapter";
  public static final SysUiInlineViewThemeAdapter instance = new SysUiInlineViewThemeAdapter();
  /**
   * Key order is priority, because getTextColor returns the first key that resolves. The
   * status_bar entry is used only when none of the four COUI names exist.
   */
  public static final String[] titleColorKeys =
      new String[] {
        "couiColorLabelPrimary",
        "coui_color_label_primary",
        "couiColorPrimaryNeutral",
        "coui_color_primary_neutral",
        "status_bar_qs_detail_title_color"
      };
  public static final String[] summaryColorKeys =
      new String[] {
        "couiColorLabelSecondary",
        "coui_color_label_secondary",
        "couiColorSecondNeutral",
        "coui_color_secondary_neutral",
        "status_bar_qs_detail_item_summary_color"
      };
  public static final String[] themeBlueKeys =
      new String[] {
        "coui_color_label_theme_blue",
        "coui_color_primary_text_blue",
        "coui_color_primary_blue",
      };
  /**
   * This is the same sequence as summaryColorKeys except for the last fallback key.
   */
  public static final String[] itemsTitleColorKeys =
      new String[] {
        "couiColorLabelSecondary",
        "coui_color_label_secondary",
        "couiColorSecondNeutral",
        "coui_color_secondary_neutral",
        "status_bar_qs_detail_items_title_color"
      };

  /**
   * Applies the SystemUI summary text color to the given TextView via setTextColor.
   *
   * @param systemUiContext context with SystemUI package override.
   * @param textView TextView to style.
   */
  public static final void adaptDetailItemSummaryStyle(
      Context systemUiContext, TextView textView) {
    Object result;
    Intrinsics.checkNotNullParameter(systemUiContext, "systemUiContext");
    Intrinsics.checkNotNullParameter(textView, "textView");
    try {
      // getTextColor returns 0 when no key resolves. The text color is then set to 0, which is
      // fully transparent ARGB.
      textView.setTextColor(
          SysUiInlineViewThemeAdapter.instance.getTextColor(systemUiContext, summaryColorKeys));
      result = Unit.INSTANCE;
    } catch (Throwable th) {
      result = ResultKt.createFailure(th);
    }
    Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
    if (error != null) {
      Log.e(METHOD_TAG, "adaptDetailItemSummaryStyle: onFailure=" + error.getMessage());
    }
  }

  /**
   * SystemUI (Quick Settings detail item title) style. Chooses color from
   * SystemUI resources and applies setTextColor to the given TextView.
   *
   * @param systemUiContext context with SystemUI package override (for getColor lookups).
   * @param textView TextView to style.
   */
  public static final void adaptDetailItemTitleStyle(Context systemUiContext, TextView textView) {
    Object result;
    Intrinsics.checkNotNullParameter(systemUiContext, "systemUiContext");
    Intrinsics.checkNotNullParameter(textView, "textView");
    try {
      // Uses titleColorKeys. Any failure is logged and never thrown.
      textView.setTextColor(
          SysUiInlineViewThemeAdapter.instance.getTextColor(systemUiContext, titleColorKeys));
      result = Unit.INSTANCE;
    } catch (Throwable th) {
      result = ResultKt.createFailure(th);
    }
    Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
    if (error != null) {
      Log.e(METHOD_TAG, "adaptDetailItemTitleStyle: onFailure=" + error.getMessage());
    }
  }

  /**
   * SystemUI (Quick Settings detail item icon) apply tint. Uses
   * coui_color_label_primary as icon tint; applied via setImageTintList.
   *
   * @param systemUiContext context with SystemUI package override (for getColor lookups).
   * @param imageView ImageView to tint.
   */
  public static final void adaptIconTint(Context systemUiContext, ImageView imageView) {
    Intrinsics.checkNotNullParameter(systemUiContext, "systemUiContext");
    Intrinsics.checkNotNullParameter(imageView, "imageView");
    // Nothing is caught here, unlike in the text helpers, so a failed color lookup reaches the
    // caller.
    imageView.setImageTintList(
        ColorStateList.valueOf(
            systemUiContext.getColor(
                ResourceHelper.getColorId(systemUiContext, "coui_color_label_primary"))));
  }

  /**
   * SystemUI (Quick Settings detail option item) apply pressed state
   * background. Uses coui_color_press as pressed state; applied via setBackground (StateListDrawable).
   *
   * @param systemUiContext context with SystemUI package override (for getColor lookups).
   * @param view ListSelectedItemLayout to style.
   */
  public static final void adaptSelectedBackground(
      Context systemUiContext, ListSelectedItemLayout view) {
    Intrinsics.checkNotNullParameter(systemUiContext, "systemUiContext");
    Intrinsics.checkNotNullParameter(view, "view");
    int colorId = ResourceHelper.getColorId(systemUiContext, "coui_color_press");
    view.setBackgroundAnimationEnabled(false);
    StateListDrawable stateListDrawable = new StateListDrawable();
    // StateListDrawable uses the first state set that matches. The empty set matches every state,
    // so it must be added after the pressed state, or the pressed color would never show.
    stateListDrawable.addState(
        new int[] {android.R.attr.state_pressed},
        new ColorDrawable(systemUiContext.getColor(colorId)));
    // Color 0 is transparent, so the item has no fill when it is not pressed.
    stateListDrawable.addState(new int[0], new ColorDrawable(0));
    view.setBackground(stateListDrawable);
  }

  /**
   * Detail view style. Applies SystemUI detail item title, icon, option text/summary,
   * and background unless the theme configuration disables the theme override.
   *
   * @param themeConfig theme configuration carrying SystemUI context and override flag.
   * @param view root view (pane) whose child views will be adapted.
   */
  public static final void adaptDetailViewStyle(SysUiThemeConfig themeConfig, View view) {
    Boolean themeOverride;
    ListSelectedItemLayout offRootFound;
    View rootView = view;
    StringBuilder sb = new StringBuilder("adapterDetailViewStyle isThemeOverride: ");
    if (themeConfig != null) {
      boolean isOverride = themeConfig.isThemeOverride();
      themeOverride = Boolean.valueOf(isOverride);
    } else {
      themeOverride = null;
    }
    Log.e(METHOD_TAG, sb.append(themeOverride).toString());
    // A null config passes this gate, but every step below also needs a non-null config, so
    // nothing is styled. Styling happens only with a config whose override flag is true.
    if (themeConfig == null || themeConfig.isThemeOverride()) {
      Context context;
      // findViewById returns null for an id not in the tree, so each view is optional and is
      // skipped when missing. A null rootView skips all of them.
      AppCompatTextView titleFound =
          rootView != null
              ? (AppCompatTextView) rootView.findViewById(IdResources.tv_title)
              : null;
      boolean isTitle = titleFound instanceof AppCompatTextView;
      Object titleObj = titleFound;
      if (!isTitle) {
        titleObj = null;
      }
      AppCompatTextView titleView = (AppCompatTextView) titleObj;
      if (titleView != null
          && themeConfig != null
          && (context = themeConfig.getContext()) != null) {
        adaptDetailItemTitleStyle(context, titleView);
      }
      ImageView iconFound =
          rootView != null
              ? (ImageView) rootView.findViewById(IdResources.iv_icon)
              : null;
      boolean isIcon = iconFound instanceof ImageView;
      Object iconObj = iconFound;
      if (!isIcon) {
        iconObj = null;
      }
      ImageView iconView = (ImageView) iconObj;
      if (iconView != null
          && themeConfig != null
          && (context = themeConfig.getContext()) != null) {
        adaptIconTint(context, iconView);
      }
      // The three option titles share the title colors with tv_title.
      AppCompatTextView allTitleFound =
          rootView != null
              ? (AppCompatTextView) rootView.findViewById(IdResources.tv_reception_all_title)
              : null;
      boolean isAllTitle = allTitleFound instanceof AppCompatTextView;
      Object allTitleObj = allTitleFound;
      if (!isAllTitle) {
        allTitleObj = null;
      }
      AppCompatTextView allTitleView = (AppCompatTextView) allTitleObj;
      if (allTitleView != null
          && themeConfig != null
          && (context = themeConfig.getContext()) != null) {
        adaptDetailItemTitleStyle(context, allTitleView);
      }
      AppCompatTextView contactsTitleFound =
          rootView != null
              ? (AppCompatTextView) rootView.findViewById(IdResources.tv_reception_contacts_title)
              : null;
      boolean isContactsTitle = contactsTitleFound instanceof AppCompatTextView;
      Object contactsTitleObj = contactsTitleFound;
      if (!isContactsTitle) {
        contactsTitleObj = null;
      }
      AppCompatTextView contactsTitleView = (AppCompatTextView) contactsTitleObj;
      if (contactsTitleView != null
          && themeConfig != null
          && (context = themeConfig.getContext()) != null) {
        adaptDetailItemTitleStyle(context, contactsTitleView);
      }
      AppCompatTextView offTitleFound =
          rootView != null
              ? (AppCompatTextView) rootView.findViewById(IdResources.tv_reception_off_title)
              : null;
      boolean isOffTitle = offTitleFound instanceof AppCompatTextView;
      Object offTitleObj = offTitleFound;
      if (!isOffTitle) {
        offTitleObj = null;
      }
      AppCompatTextView offTitleView = (AppCompatTextView) offTitleObj;
      if (offTitleView != null
          && themeConfig != null
          && (context = themeConfig.getContext()) != null) {
        adaptDetailItemTitleStyle(context, offTitleView);
      }
      // Only the "all" option has its summary restyled.
      AppCompatTextView allSummaryFound =
          rootView != null
              ? (AppCompatTextView) rootView.findViewById(IdResources.tv_reception_all_summary)
              : null;
      boolean isAllSummary = allSummaryFound instanceof AppCompatTextView;
      Object allSummaryObj = allSummaryFound;
      if (!isAllSummary) {
        allSummaryObj = null;
      }
      AppCompatTextView allSummaryView = (AppCompatTextView) allSummaryObj;
      if (allSummaryView != null
          && themeConfig != null
          && (context = themeConfig.getContext()) != null) {
        adaptDetailItemSummaryStyle(context, allSummaryView);
      }
      // The three option rows below get the pressed-state background.
      ListSelectedItemLayout allRootFound =
          rootView != null
              ? (ListSelectedItemLayout) rootView.findViewById(IdResources.root_reception_all)
              : null;
      boolean isAllRoot = allRootFound instanceof ListSelectedItemLayout;
      Object allRootObj = allRootFound;
      if (!isAllRoot) {
        allRootObj = null;
      }
      ListSelectedItemLayout allRootLayout = (ListSelectedItemLayout) allRootObj;
      if (allRootLayout != null
          && themeConfig != null
          && (context = themeConfig.getContext()) != null) {
        adaptSelectedBackground(context, allRootLayout);
      }
      ListSelectedItemLayout contactsRootFound =
          rootView != null
              ? (ListSelectedItemLayout) rootView.findViewById(IdResources.root_reception_contacts)
              : null;
      boolean isContactsRoot = contactsRootFound instanceof ListSelectedItemLayout;
      Object contactsRootObj = contactsRootFound;
      if (!isContactsRoot) {
        contactsRootObj = null;
      }
      ListSelectedItemLayout contactsRootLayout = (ListSelectedItemLayout) contactsRootObj;
      if (contactsRootLayout != null
          && themeConfig != null
          && (context = themeConfig.getContext()) != null) {
        adaptSelectedBackground(context, contactsRootLayout);
      }
      if (rootView != null) {
        offRootFound =
            (ListSelectedItemLayout) rootView.findViewById(IdResources.root_reception_off);
      } else {
        offRootFound = null;
      }
      ListSelectedItemLayout offRootLayout = offRootFound instanceof ListSelectedItemLayout ?
          offRootFound : null;
      if (offRootLayout != null
          && themeConfig != null
          && (context = themeConfig.getContext()) != null) {
        adaptSelectedBackground(context, offRootLayout);
      }
    }
  }

  /**
   * Get text color for SystemUI. Iterates the given color keys in SystemUI package
   * resources; for each key with a resource id > 0, getColor and return on first success.
   *
   * @param context context with SystemUI package override.
   * @param colorKeys array of SystemUI resource names to try.
   * @return a color found in SystemUI resources, or 0 if none resolved.
   */
  public final int getTextColor(Context context, String[] colorKeys) {
    for (String key : colorKeys) {
      // Ids of 0 or below are skipped, so unresolved names never reach getColor.
      int colorId = ResourceHelper.getColorId(context, key);
      if (colorId > 0) {
        try {
          // Returns the first color that loads. A getColor failure is logged and the next key is
          // tried.
          return context.getColor(colorId);
        } catch (Throwable th) {
          Throwable error = th;
          if (error != null) {
            Log.e(METHOD_TAG, "getTextColor: onFailure=" + error.getMessage());
          }
        }
      }
    }
    Log.d(METHOD_TAG, "getTextColor fail");
    // 0 means no key resolved, and callers pass it straight to setTextColor.
    return 0;
  }

  /**
   * Check if SystemUI uses non-default theme. Reads the
   * persist.sys.oppo.theme_uuid setting through Settings.Secure and compares with
   * known default uuids (null and "-1"). If not in the list, SystemUI is using a
   * third-party theme.
   *
   * @param context base context used to obtain ContentResolver.
   * @return true when SystemUI is not using the default theme; false for default theme uuid.
   */
  public final boolean isNotificationUsingThirdThemeOld(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // getString returns null when the setting is unset, and defaultThemeUuids treats null as the
    // default theme.
    String string =
        Settings.Secure.getString(
            context.getContentResolver(), "persist.sys.oppo.theme_uuid");
    // Any value other than null or "-1" is reported as a non-default theme.
    boolean isThirdTheme = !ArraysKt.contains(defaultThemeUuids, string);
    Log.d(METHOD_TAG, "isNotificationUsingThirdThemeOld " + isThirdTheme);
    return isThirdTheme;
  }
}
