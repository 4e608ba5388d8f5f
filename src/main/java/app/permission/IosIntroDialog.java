package app.permission;

import app.resource.DialogStyleIds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.LayoutIds;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.DrawableResources;
import com.oplus.solleto.IdResources;

import kotlin.NoWhenBranchMatchedException;
import r2.AlertDialogBuilder;
import app.solleto.RomUpdateListManager;

import app.share.SolletoStatisticsHelper;
import app.share.FileUtils;
import app.share.DeviceVersion;
import app.share.Logger2;
import app.share.OLiveUtil;
import app.share.DeviceUtil;

import java.util.HashMap;

import com.oplus.solleto.R;

public abstract class IosIntroDialog {
    /** The three pages of the walkthrough. */
    public enum IntroStep {
        FIRST, SECOND, THIRD
    }

    // Three-step walkthrough dialog opened from the intro dialog.
    public static AlertDialog currentDetailDialog;
    // First dialog that offers to start the walkthrough.
    public static AlertDialog currentIntroDialog;

    public static final BitmapDrawable createSampleDrawable(Context context) {
        // The QR image is square, using the same pixel size for width and height.
        int size = FileUtils.dpToPx(context, 146.6f);
        return new BitmapDrawable(context.getResources(), FileUtils.createQrCode(RomUpdateListManager.getIosAppUrl(context), size, size));
    }

    /**
     * Dismisses only a showing dialog. The stored reference is kept afterwards.
     */
    public static final void dismissDetailDialog() {
        AppCompatDialog appCompatDialog;
        Dialog dialog = currentDetailDialog;
        boolean z = false;
        if (dialog != null && dialog.isShowing()) {
            z = true;
        }
        if (z && (appCompatDialog = currentDetailDialog) != null) {
            appCompatDialog.dismiss();
        }
    }

    /**
     * False when no walkthrough has been created yet.
     */
    public static final boolean isDetailDialogShowing() {
        Dialog dialog = currentDetailDialog;
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Buttons are looked up as DialogInterface.BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2). They
     * are null until the dialog has been shown, so an unshown dialog is silently left without step
     * handling.
     */
    public static final void updateDialogButtons(AlertDialog dialog, AlertDialogBuilder alertDialogBuilder, View view, IntroStep introStep, boolean z) {
        TextView button = dialog.getButton(-1);
        if (button != null) {
            int nextButtonText;
            switch (introStep) {
                case FIRST:
                case SECOND:
                    nextButtonText = StringResources.ios_intro_btn_next;
                    break;
                case THIRD:
                    nextButtonText = StringResources.ios_intro_known;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            button.setText(nextButtonText);
        }
        TextView button2 = dialog.getButton(-2);
        if (button2 != null) {
            int closeButtonText;
            switch (introStep) {
                case FIRST:
                    closeButtonText = R.string.toolbar_close;
                    break;
                case SECOND:
                case THIRD:
                    closeButtonText = StringResources.ios_intro_btn_back;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            button2.setText(closeButtonText);
        }
        // Buttons get their own listeners so a click moves between steps instead of closing the dialog.
        View button3 = dialog.getButton(-1);
        if (button3 != null) {
            button3.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View clickedView) {
                    onDetailPositiveClick(introStep, alertDialogBuilder, view, z, dialog, clickedView);
                }
            });
        }
        View button4 = dialog.getButton(-2);
        if (button4 != null) {
            button4.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View clickedView) {
                    onDetailNegativeClick(introStep, dialog, alertDialogBuilder, view, z, clickedView);
                }
            });
        }
    }

    /**
     * Moves one step forward, and on the third step closes the walkthrough. updateViewAfterShown() still runs
     * after dismiss() on that path.
     */
    public static final void onDetailPositiveClick(IntroStep introStep, AlertDialogBuilder alertDialogBuilder, View view, boolean z, AlertDialog dialog, View view2) {
        switch (introStep) {
            case FIRST:
                IntroStep introStep2 = IntroStep.SECOND;
                bindPage(alertDialogBuilder, view, introStep2, z);
                updateDialogButtons(dialog, alertDialogBuilder, view, introStep2, z);
                break;
            case SECOND:
                IntroStep introStep3 = IntroStep.THIRD;
                bindPage(alertDialogBuilder, view, introStep3, z);
                updateDialogButtons(dialog, alertDialogBuilder, view, introStep3, z);
                break;
            case THIRD:
                dialog.dismiss();
                break;
        }
        alertDialogBuilder.updateViewAfterShown();
    }

    /**
     * Moves one step back, and on the first step closes the walkthrough instead.
     */
    public static final void onDetailNegativeClick(IntroStep introStep, AlertDialog dialog, AlertDialogBuilder alertDialogBuilder, View view, boolean z, View view2) {
        switch (introStep) {
            case FIRST:
                dialog.dismiss();
                break;
            case SECOND:
                IntroStep introStep2 = IntroStep.FIRST;
                bindPage(alertDialogBuilder, view, introStep2, z);
                updateDialogButtons(dialog, alertDialogBuilder, view, introStep2, z);
                break;
            case THIRD:
                IntroStep introStep3 = IntroStep.SECOND;
                bindPage(alertDialogBuilder, view, introStep3, z);
                updateDialogButtons(dialog, alertDialogBuilder, view, introStep3, z);
                break;
        }
        alertDialogBuilder.updateViewAfterShown();
    }

    /**
     * Every view is optional: an id missing from the layout is skipped rather than failing. z only
     * changes the step-three content text.
     */
    public static final void bindPage(AlertDialogBuilder alertDialogBuilder, View view, IntroStep introStep, boolean z) {
        String string;
        String string2;
        View view2 = view;
        IntroStep introStep2 = introStep;
        ImageView imageView = (ImageView) view2.findViewById(IdResources.page_indicator);
        if (imageView != null) {
            int pageIndicatorRes;
            switch (introStep2) {
                case FIRST:
                    pageIndicatorRes = DrawableResources.page_indicator1;
                    break;
                case SECOND:
                    pageIndicatorRes = DrawableResources.page_indicator2;
                    break;
                case THIRD:
                    pageIndicatorRes = DrawableResources.page_indicator3;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            imageView.setImageResource(pageIndicatorRes);
        }
        ImageView imageView2 = (ImageView) view2.findViewById(IdResources.sample);
        if (imageView2 != null) {
            switch (introStep2) {
                case FIRST:
                    Context context = imageView2.getContext();
                    // The QR bitmap is rebuilt each time step one is bound, including when going
                    // back from step two.
                    imageView2.setImageDrawable(createSampleDrawable(context));
                    break;
                case SECOND:
                    imageView2.setImageResource(DrawableResources.ios_intro_detail_image2);
                    break;
                case THIRD:
                    imageView2.setImageResource(DrawableResources.ios_intro_detail_image3);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        TextView textView = (TextView) view2.findViewById(IdResources.title);
        if (textView != null) {
            switch (introStep2) {
                case FIRST:
                    string = textView.getContext().getString(StringResources.ios_intro_detail_new_title1);
                    break;
                case SECOND:
                    string = textView.getContext().getString(StringResources.ios_intro_detail_new_title2);
                    break;
                case THIRD:
                    string = textView.getContext().getString(StringResources.ios_intro_detail_title3);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            textView.setText(string);
        }
        TextView textView2 = (TextView) view2.findViewById(IdResources.content);
        if (textView2 != null) {
            switch (introStep2) {
                case FIRST:
                    string2 = textView2.getContext().getString(StringResources.ios_intro_detail_content1, new Object[]{textView2.getContext().getString(StringResources.oppo_oplus_name)});
                    break;
                case SECOND:
                    string2 = textView2.getContext().getString(StringResources.ios_intro_detail_content2, new Object[]{textView2.getContext().getString(StringResources.oppo_oplus_name)});
                    break;
                case THIRD:
                    if (z) {
                        string2 = textView2.getContext().getString(StringResources.ios_intro_detail_content3, new Object[]{textView2.getContext().getString(StringResources.ios_intro_title)});
                        break;
                    } else {
                        string2 = textView2.getContext().getString(StringResources.ios_intro_detail_content3, new Object[]{textView2.getContext().getString(StringResources.app_name)});
                        break;
                    }
                default:
                    throw new NoWhenBranchMatchedException();
            }
            textView2.setText(string2);
            // Realme and export builds refer to the iOS app by its own name.
            if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
                Logger2.logDebug("IOSIntroDialog_iPhone", "isRealme or isExVersion");
                switch (introStep2) {
                    case FIRST:
                        string2 = textView2.getContext().getString(StringResources.ios_intro_detail_content1, new Object[]{textView2.getContext().getString(StringResources.ios_app_name)});
                        break;
                    case SECOND:
                        string2 = textView2.getContext().getString(StringResources.ios_intro_detail_content2, new Object[]{textView2.getContext().getString(StringResources.ios_app_name)});
                        break;
                    case THIRD:
                        // Here step three falls back to the app name only when the export switch
                        // is off and z is false. Otherwise it uses the intro title, which is the
                        // opposite of the default branch's plain use of z.
                        if (!DeviceVersion.isExVersionEnabled() && !z) {
                            string2 = textView2.getContext().getString(StringResources.ios_intro_detail_content3, new Object[]{textView2.getContext().getString(StringResources.app_name)});
                            break;
                        } else {
                            string2 = textView2.getContext().getString(StringResources.ios_intro_detail_content3, new Object[]{textView2.getContext().getString(StringResources.ios_intro_title)});
                            break;
                        }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                textView2.setText(string2);
            }
        }
        alertDialogBuilder.setView(view2);
        alertDialogBuilder.updateViewAfterShown();
    }

    /**
     * Shows the first dialog. It reuses the walkthrough layout but hides the indicator and sample
     * and shows only the start image. Tablets get their own start image.
     */
    public static final AlertDialog showIntroDialog(Context context, boolean z) {
        View viewInflate = LayoutInflater.from(context).inflate(LayoutIds.ios_intro_dialog, null);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Custom);
        alertDialogBuilder.setView(viewInflate);
        ImageView imageView = (ImageView) viewInflate.findViewById(IdResources.sample_start);
        if (imageView != null) {
            imageView.setVisibility(0);
            imageView.setImageResource(DeviceUtil.isTablet() ? DrawableResources.ios_intro_sample_image_pad : DrawableResources.ios_intro_sample_image);
        }
        ImageView imageView2 = (ImageView) viewInflate.findViewById(IdResources.sample_start);
        if (imageView2 != null) {
            imageView2.setVisibility(0);
        }
        ImageView imageView3 = (ImageView) viewInflate.findViewById(IdResources.page_indicator);
        if (imageView3 != null) {
            imageView3.setVisibility(8);
        }
        ImageView imageView4 = (ImageView) viewInflate.findViewById(IdResources.sample);
        if (imageView4 != null) {
            imageView4.setVisibility(8);
        }
        TextView textView = (TextView) viewInflate.findViewById(IdResources.title);
        if (textView != null) {
            textView.setText(context.getString(StringResources.ios_intro_title));
        }
        TextView textView2 = (TextView) viewInflate.findViewById(IdResources.content);
        if (textView2 != null) {
            // The content string depends on gainmap support.
            textView2.setText(!OLiveUtil.INSTANCE.isGainmapUnsupported() ? context.getString(StringResources.ios_intro_content1) : context.getString(StringResources.ios_intro_content));
        }
        // One map is shared by both buttons. Each click overwrites "user_action" before reporting,
        // so the event carries only that click's action.
        HashMap hashMap2 = new HashMap();
        alertDialogBuilder.setPositiveButton(StringResources.ios_intro_start_ex, (dialogInterface, i) -> showIntroDialog$lambda$2$lambda$0(hashMap2, context, z, dialogInterface, i));
        alertDialogBuilder.setNegativeButton(R.string.toolbar_close, (dialogInterface, i) -> showIntroDialog$lambda$2$lambda$1(hashMap2, context, dialogInterface, i));
        AlertDialog alertDialogShow = alertDialogBuilder.show();
        currentIntroDialog = alertDialogShow;
        return alertDialogShow;
    }

    /**
     * Confirm reports, closes this dialog, and opens the walkthrough with source "intro". Unlike
     * cancel, it leaves currentIntroDialog pointing at the dismissed dialog.
     */
    public static final void showIntroDialog$lambda$2$lambda$0(HashMap hashMap, Context context, boolean z, DialogInterface dialogInterface, int i) {
        hashMap.put("user_action", "confirm");
        SolletoStatisticsHelper.reportDcsEventWithParams(context, "solleto_ios_intro", hashMap);
        dialogInterface.dismiss();
        showIntroDetailDialog(context, "intro", z);
    }

    /**
     * Only this cancel path clears currentIntroDialog in this class.
     */
    public static final void showIntroDialog$lambda$2$lambda$1(HashMap hashMap, Context context, DialogInterface dialogInterface, int i) {
        hashMap.put("user_action", "cancel");
        SolletoStatisticsHelper.reportDcsEventWithParams(context, "solleto_ios_intro", hashMap);
        dialogInterface.dismiss();
        currentIntroDialog = null;
    }

    public static final void showIntroDetailDialog(Context context, String str, boolean z) {
        Logger2.logDebug("IOSIntroDialog_iPhone", "createIntroDetailDialog");
        // A null source skips the statistics event but still shows the walkthrough.
        if (str != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("source", str);
            SolletoStatisticsHelper.reportDcsEventWithParams(SolleToApplication.getContext(), "solleto_ios_qr", hashMap);
        }
        View view = LayoutInflater.from(context).inflate(LayoutIds.ios_intro_dialog, null);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Custom);
        // Both the builder and the created dialog are made non-cancelable, so back and outside
        // taps do nothing. The walkthrough closes only through the step-one close button or the
        // step-three confirm button.
        alertDialogBuilder.setCancelable(false);
        ImageView imageView = (ImageView) view.findViewById(IdResources.sample_start);
        if (imageView != null) {
            // INVISIBLE rather than GONE keeps the start image's space in the layout, while the
            // indicator and sample take over.
            imageView.setVisibility(4);
        }
        ImageView imageView2 = (ImageView) view.findViewById(IdResources.page_indicator);
        if (imageView2 != null) {
            imageView2.setVisibility(0);
        }
        ImageView imageView3 = (ImageView) view.findViewById(IdResources.sample);
        if (imageView3 != null) {
            imageView3.setVisibility(0);
        }
        // Null listeners make the buttons exist without any step logic. The real listeners are
        // attached after show().
        alertDialogBuilder.setPositiveButton(StringResources.ios_intro_btn_next, null);
        alertDialogBuilder.setNegativeButton(R.string.toolbar_close, null);
        IntroStep introStep = IntroStep.FIRST;
        bindPage(alertDialogBuilder, view, introStep, z);
        AlertDialog alertDialogCreate = alertDialogBuilder.create();
        alertDialogCreate.setCancelable(false);
        alertDialogCreate.show();
        // Buttons only exist once the dialog is shown.
        updateDialogButtons(alertDialogCreate, alertDialogBuilder, view, introStep, z);
        // Refreshes once more after the buttons are relabelled. The reference is stored only after
        // show(), so isDetailDialogShowing() reports false until this point.
        alertDialogBuilder.updateViewAfterShown();
        currentDetailDialog = alertDialogCreate;
    }

    /**
     * Bit value 4 of i marks z as omitted, and then z becomes false; other bits change nothing.
     * For example, i = 4 or i = 6 forces false, while i = 2 keeps the passed z.
     */
    public static void showIntroDetailDialog$default(Context context, String str, boolean z, int i, Object obj) {
        if ((i & 4) != 0) {
            z = false;
        }
        showIntroDetailDialog(context, str, z);
    }
}
