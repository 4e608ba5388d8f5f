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
        boolean isShowing = false;
        if (dialog != null && dialog.isShowing()) {
            isShowing = true;
        }
        if (isShowing && (appCompatDialog = currentDetailDialog) != null) {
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
    public static final void updateDialogButtons(AlertDialog dialog, AlertDialogBuilder alertDialogBuilder, View view, IntroStep introStep, boolean useIntroTitle) {
        TextView positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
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
            positiveButton.setText(nextButtonText);
        }
        TextView negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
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
            negativeButton.setText(closeButtonText);
        }
        // Buttons get their own listeners so a click moves between steps instead of closing the dialog.
        View positiveView = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveView != null) {
            positiveView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View clickedView) {
                    onDetailPositiveClick(introStep, alertDialogBuilder, view, useIntroTitle, dialog, clickedView);
                }
            });
        }
        View negativeView = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeView != null) {
            negativeView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View clickedView) {
                    onDetailNegativeClick(introStep, dialog, alertDialogBuilder, view, useIntroTitle, clickedView);
                }
            });
        }
    }

    /**
     * Moves one step forward, and on the third step closes the walkthrough. updateViewAfterShown() still runs
     * after dismiss() on that path.
     */
    public static final void onDetailPositiveClick(IntroStep introStep, AlertDialogBuilder alertDialogBuilder, View view, boolean useIntroTitle, AlertDialog dialog, View clickedView) {
        switch (introStep) {
            case FIRST:
                bindPage(alertDialogBuilder, view, IntroStep.SECOND, useIntroTitle);
                updateDialogButtons(dialog, alertDialogBuilder, view, IntroStep.SECOND, useIntroTitle);
                break;
            case SECOND:
                bindPage(alertDialogBuilder, view, IntroStep.THIRD, useIntroTitle);
                updateDialogButtons(dialog, alertDialogBuilder, view, IntroStep.THIRD, useIntroTitle);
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
    public static final void onDetailNegativeClick(IntroStep introStep, AlertDialog dialog, AlertDialogBuilder alertDialogBuilder, View view, boolean useIntroTitle, View clickedView) {
        switch (introStep) {
            case FIRST:
                dialog.dismiss();
                break;
            case SECOND:
                bindPage(alertDialogBuilder, view, IntroStep.FIRST, useIntroTitle);
                updateDialogButtons(dialog, alertDialogBuilder, view, IntroStep.FIRST, useIntroTitle);
                break;
            case THIRD:
                bindPage(alertDialogBuilder, view, IntroStep.SECOND, useIntroTitle);
                updateDialogButtons(dialog, alertDialogBuilder, view, IntroStep.SECOND, useIntroTitle);
                break;
        }
        alertDialogBuilder.updateViewAfterShown();
    }

    /**
     * Every view is optional: an id missing from the layout is skipped rather than failing. useIntroTitle
     * only changes the step-three content text.
     */
    public static final void bindPage(AlertDialogBuilder alertDialogBuilder, View view, IntroStep introStep, boolean useIntroTitle) {
        String title;
        String content;
        ImageView pageIndicator = (ImageView) view.findViewById(IdResources.page_indicator);
        if (pageIndicator != null) {
            int pageIndicatorRes;
            switch (introStep) {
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
            pageIndicator.setImageResource(pageIndicatorRes);
        }
        ImageView sample = (ImageView) view.findViewById(IdResources.sample);
        if (sample != null) {
            switch (introStep) {
                case FIRST:
                    Context context = sample.getContext();
                    // The QR bitmap is rebuilt each time step one is bound, including when going
                    // back from step two.
                    sample.setImageDrawable(createSampleDrawable(context));
                    break;
                case SECOND:
                    sample.setImageResource(DrawableResources.ios_intro_detail_image2);
                    break;
                case THIRD:
                    sample.setImageResource(DrawableResources.ios_intro_detail_image3);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        TextView titleView = (TextView) view.findViewById(IdResources.title);
        if (titleView != null) {
            switch (introStep) {
                case FIRST:
                    title = titleView.getContext().getString(StringResources.ios_intro_detail_new_title1);
                    break;
                case SECOND:
                    title = titleView.getContext().getString(StringResources.ios_intro_detail_new_title2);
                    break;
                case THIRD:
                    title = titleView.getContext().getString(StringResources.ios_intro_detail_title3);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            titleView.setText(title);
        }
        TextView contentView = (TextView) view.findViewById(IdResources.content);
        if (contentView != null) {
            switch (introStep) {
                case FIRST:
                    content = contentView.getContext().getString(StringResources.ios_intro_detail_content1, new Object[]{contentView.getContext().getString(StringResources.oppo_oplus_name)});
                    break;
                case SECOND:
                    content = contentView.getContext().getString(StringResources.ios_intro_detail_content2, new Object[]{contentView.getContext().getString(StringResources.oppo_oplus_name)});
                    break;
                case THIRD:
                    if (useIntroTitle) {
                        content = contentView.getContext().getString(StringResources.ios_intro_detail_content3, new Object[]{contentView.getContext().getString(StringResources.ios_intro_title)});
                        break;
                    } else {
                        content = contentView.getContext().getString(StringResources.ios_intro_detail_content3, new Object[]{contentView.getContext().getString(StringResources.app_name)});
                        break;
                    }
                default:
                    throw new NoWhenBranchMatchedException();
            }
            contentView.setText(content);
            // Realme and export builds refer to the iOS app by its own name.
            if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
                Logger2.logDebug("IOSIntroDialog_iPhone", "isRealme or isExVersion");
                switch (introStep) {
                    case FIRST:
                        content = contentView.getContext().getString(StringResources.ios_intro_detail_content1, new Object[]{contentView.getContext().getString(StringResources.ios_app_name)});
                        break;
                    case SECOND:
                        content = contentView.getContext().getString(StringResources.ios_intro_detail_content2, new Object[]{contentView.getContext().getString(StringResources.ios_app_name)});
                        break;
                    case THIRD:
                        // Here step three falls back to the app name only when the export switch
                        // is off and useIntroTitle is false. Otherwise it uses the intro title, which
                        // is the opposite of the default branch's plain use of useIntroTitle.
                        if (!DeviceVersion.isExVersionEnabled() && !useIntroTitle) {
                            content = contentView.getContext().getString(StringResources.ios_intro_detail_content3, new Object[]{contentView.getContext().getString(StringResources.app_name)});
                            break;
                        } else {
                            content = contentView.getContext().getString(StringResources.ios_intro_detail_content3, new Object[]{contentView.getContext().getString(StringResources.ios_intro_title)});
                            break;
                        }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                contentView.setText(content);
            }
        }
        alertDialogBuilder.setView(view);
        alertDialogBuilder.updateViewAfterShown();
    }

    /**
     * Shows the first dialog. It reuses the walkthrough layout but hides the indicator and sample
     * and shows only the start image. Tablets get their own start image.
     */
    public static final AlertDialog showIntroDialog(Context context, boolean useIntroTitle) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.ios_intro_dialog, null);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Custom);
        alertDialogBuilder.setView(view);
        ImageView startImage = (ImageView) view.findViewById(IdResources.sample_start);
        if (startImage != null) {
            startImage.setVisibility(View.VISIBLE);
            startImage.setImageResource(DeviceUtil.isTablet() ? DrawableResources.ios_intro_sample_image_pad : DrawableResources.ios_intro_sample_image);
        }
        ImageView sampleStart = (ImageView) view.findViewById(IdResources.sample_start);
        if (sampleStart != null) {
            sampleStart.setVisibility(View.VISIBLE);
        }
        ImageView pageIndicator = (ImageView) view.findViewById(IdResources.page_indicator);
        if (pageIndicator != null) {
            pageIndicator.setVisibility(View.GONE);
        }
        ImageView sample = (ImageView) view.findViewById(IdResources.sample);
        if (sample != null) {
            sample.setVisibility(View.GONE);
        }
        TextView titleView = (TextView) view.findViewById(IdResources.title);
        if (titleView != null) {
            titleView.setText(context.getString(StringResources.ios_intro_title));
        }
        TextView contentView = (TextView) view.findViewById(IdResources.content);
        if (contentView != null) {
            // The content string depends on gainmap support.
            contentView.setText(!OLiveUtil.INSTANCE.isGainmapUnsupported() ? context.getString(StringResources.ios_intro_content1) : context.getString(StringResources.ios_intro_content));
        }
        // One map is shared by both buttons. Each click overwrites "user_action" before reporting,
        // so the event carries only that click's action.
        HashMap eventParams = new HashMap();
        alertDialogBuilder.setPositiveButton(StringResources.ios_intro_start_ex, (dialogInterface, i) -> onIntroConfirm(eventParams, context, useIntroTitle, dialogInterface, i));
        alertDialogBuilder.setNegativeButton(R.string.toolbar_close, (dialogInterface, i) -> onIntroCancel(eventParams, context, dialogInterface, i));
        AlertDialog dialog = alertDialogBuilder.show();
        currentIntroDialog = dialog;
        return dialog;
    }

    /**
     * Confirm reports, closes this dialog, and opens the walkthrough with source "intro". Unlike
     * cancel, it leaves currentIntroDialog pointing at the dismissed dialog.
     */
    public static final void onIntroConfirm(HashMap hashMap, Context context, boolean useIntroTitle, DialogInterface dialogInterface, int which) {
        hashMap.put("user_action", "confirm");
        SolletoStatisticsHelper.reportDcsEventWithParams(context, "solleto_ios_intro", hashMap);
        dialogInterface.dismiss();
        showIntroDetailDialog(context, "intro", useIntroTitle);
    }

    /**
     * Only this cancel path clears currentIntroDialog in this class.
     */
    public static final void onIntroCancel(HashMap hashMap, Context context, DialogInterface dialogInterface, int which) {
        hashMap.put("user_action", "cancel");
        SolletoStatisticsHelper.reportDcsEventWithParams(context, "solleto_ios_intro", hashMap);
        dialogInterface.dismiss();
        currentIntroDialog = null;
    }

    public static final void showIntroDetailDialog(Context context, String source, boolean useIntroTitle) {
        Logger2.logDebug("IOSIntroDialog_iPhone", "createIntroDetailDialog");
        // A null source skips the statistics event but still shows the walkthrough.
        if (source != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("source", source);
            SolletoStatisticsHelper.reportDcsEventWithParams(SolleToApplication.getContext(), "solleto_ios_qr", hashMap);
        }
        View view = LayoutInflater.from(context).inflate(LayoutIds.ios_intro_dialog, null);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Custom);
        // Both the builder and the created dialog are made non-cancelable, so back and outside
        // taps do nothing. The walkthrough closes only through the step-one close button or the
        // step-three confirm button.
        alertDialogBuilder.setCancelable(false);
        ImageView startImage = (ImageView) view.findViewById(IdResources.sample_start);
        if (startImage != null) {
            // INVISIBLE rather than GONE keeps the start image's space in the layout, while the
            // indicator and sample take over.
            startImage.setVisibility(View.INVISIBLE);
        }
        ImageView pageIndicator = (ImageView) view.findViewById(IdResources.page_indicator);
        if (pageIndicator != null) {
            pageIndicator.setVisibility(View.VISIBLE);
        }
        ImageView sample = (ImageView) view.findViewById(IdResources.sample);
        if (sample != null) {
            sample.setVisibility(View.VISIBLE);
        }
        // Null listeners make the buttons exist without any step logic. The real listeners are
        // attached after show().
        alertDialogBuilder.setPositiveButton(StringResources.ios_intro_btn_next, null);
        alertDialogBuilder.setNegativeButton(R.string.toolbar_close, null);
        IntroStep introStep = IntroStep.FIRST;
        bindPage(alertDialogBuilder, view, introStep, useIntroTitle);
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        // Buttons only exist once the dialog is shown.
        updateDialogButtons(dialog, alertDialogBuilder, view, introStep, useIntroTitle);
        // Refreshes once more after the buttons are relabelled. The reference is stored only after
        // show(), so isDetailDialogShowing() reports false until this point.
        alertDialogBuilder.updateViewAfterShown();
        currentDetailDialog = dialog;
    }

    /**
     * Bit value 4 of mask marks useIntroTitle as omitted, and then it becomes false; other bits
     * change nothing. For example, mask = 4 or mask = 6 forces false, while mask = 2 keeps the
     * passed value.
     */
    public static void showIntroDetailDialog$default(Context context, String source, boolean useIntroTitle, int mask, Object obj) {
        if ((mask & 4) != 0) {
            useIntroTitle = false;
        }
        showIntroDetailDialog(context, source, useIntroTitle);
    }
}
