package intro;

import alertdialog.AlertDialogBuilder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.oplus.solleto.DrawableResources;
import com.oplus.solleto.IdResources;
import com.oplus.solleto.LayoutIds;
import com.oplus.solleto.StringResources;

import image.QrImageUtil;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import stringres.CommonStrings;

import app.resource.DialogStyleIds;

import app.share.DeviceUtil;
import app.share.DisplayUtils;
import app.share.OLiveUtil;
import app.share.SolleToLog;

/**
 * Both dialogs are static state, so only one of each is tracked at a time. Creating a new one
 * replaces the reference but does not dismiss the earlier dialog.
 */
public abstract class IosIntroDialog {
    /**
     * These references stay set after a dialog is dismissed. Only the QR Close button clears
     * qrDialog, and nothing here clears introDialog, so checks must use isShowing and not null.
     */
    public static AlertDialog introDialog;
    public static AlertDialog qrDialog;

    public static final boolean isQrDialogShowing() {
        Dialog dialog = qrDialog;
        return dialog != null ? dialog.isShowing() : false;
    }

    public static final boolean isIntroDialogShowing() {
        Dialog dialog = introDialog;
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Does nothing when no QR dialog was created or it is already hidden.
     */
    public static final void dismissQrDialog() {
        Dialog dialog = qrDialog;
        if (dialog != null && dialog.isShowing()) {
            AppCompatDialog appCompatDialog = qrDialog;
            if (appCompatDialog != null) {
                appCompatDialog.dismiss();
            }
        }
    }

    public static final void dismissIntroDialog() {
        Dialog dialog = introDialog;
        if (dialog != null && dialog.isShowing()) {
            AppCompatDialog appCompatDialog = introDialog;
            if (appCompatDialog != null) {
                appCompatDialog.dismiss();
            }
        }
    }



    // Default-argument bridge: bit 2 of the mask means the second argument was left out.
    public static AlertDialog createQrDialog$default(Context context, boolean showIntroOnDismiss, int mask, Object obj) {
        if ((mask & 2) != 0) {
            showIntroOnDismiss = false;
        }
        return createQrDialog(context, showIntroOnDismiss);
    }

    /**
     * Shows the QR dialog right away and records it in qrDialog. With showIntroOnDismiss true, any
     * dismissal, by Close or otherwise, reopens the intro at step SECOND.
     */
    public static final AlertDialog createQrDialog(Context context, boolean showIntroOnDismiss) {
        Intrinsics.checkNotNullParameter(context, "context");
        SolleToLog.logDebug("IOSIntroDialog_iPhone", "createQrDialog");
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.ios_qr_dialog, null);
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Custom);
        builder.setView(contentView);
        ImageView imageView = (ImageView) contentView.findViewById(IdResources.sample);
        if (imageView != null) {
            imageView.setImageDrawable(QrImageUtil.createSampleDrawable(context));
        }

        TextView titleView = (TextView) contentView.findViewById(IdResources.title);
        if (titleView != null) {
            titleView.setText(context.getString(StringResources.ios_intro_qr_title, context.getString(StringResources.oppo_oplus_name)));
        }

        TextView contentTextView = (TextView) contentView.findViewById(IdResources.content);
        if (contentTextView != null) {
            contentTextView.setText(context.getString(StringResources.ios_intro_qr_content, context.getString(StringResources.oppo_oplus_name)));
        }

        // On Realme or export builds, the title and content set above are overwritten with the iOS
        // app name in place of the brand name.
        if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
            SolleToLog.logDebug("IOSIntroDialog_iPhone", "isRealme or isExVersion");
            TextView iosTitleView = (TextView) contentView.findViewById(IdResources.title);
            if (iosTitleView != null) {
                iosTitleView.setText(context.getString(StringResources.ios_intro_qr_title, context.getString(StringResources.ios_app_name)));
            }

            TextView iosContentTextView = (TextView) contentView.findViewById(IdResources.content);
            if (iosContentTextView != null) {
                iosContentTextView.setText(context.getString(StringResources.ios_intro_qr_content, context.getString(StringResources.ios_app_name)));
            }
        }

        // Close dismisses first. The dismiss listener below still runs, and this is the only path
        // that clears qrDialog.
        builder.setNegativeButton(CommonStrings.toolbar_close, (dialog, which) -> onQrCloseClick(dialog, which));
        builder.setOnDismissListener(dialog -> onQrDialogDismissed(showIntroOnDismiss, context, dialog));
        AlertDialog dialog = builder.show();
        qrDialog = dialog;
        Intrinsics.checkNotNullExpressionValue(dialog, "apply(...)");
        return dialog;
    }

    public static final void onQrCloseClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        qrDialog = null;
    }

    /**
     * Builds a new intro dialog, which replaces the introDialog reference, so the one dismissed
     * earlier is not reused.
     */
    public static final void onQrDialogDismissed(boolean showIntroOnDismiss, Context context, DialogInterface dialog) {
        if (showIntroOnDismiss) {
            // Return to the step whose link opened the QR dialog.
            createIntroDetailDialog(context, IntroStep.SECOND);
        }
    }

    // Default-argument bridge: bit 2 of the mask means the second argument was left out.
    public static AlertDialog createIntroDetailDialog$default(Context context, IntroStep introStep, int mask, Object obj) {
        if ((mask & 2) != 0) {
            introStep = IntroStep.FIRST;
        }
        return createIntroDetailDialog(context, introStep);
    }

    /**
     * Builds the three-step intro starting at order. It is not cancelable, so the back key and
     * outside taps do nothing and only the buttons close it.
     */
    public static final AlertDialog createIntroDetailDialog(Context context, IntroStep order) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(order, "order");
        SolleToLog.logDebug("IOSIntroDialog_iPhone", "createIntroDetailDialog");
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.tap_with_ios_intro_dialog, null);
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Custom);
        builder.setCancelable(false);
        // Both buttons are declared here only so they exist. Their real labels and handlers are
        // set in updateButtons after show().
        builder.setPositiveButton(StringResources.ios_intro_btn_next, (DialogInterface.OnClickListener) null);
        builder.setNegativeButton(CommonStrings.toolbar_close, (DialogInterface.OnClickListener) null);
        Intrinsics.checkNotNull(contentView);
        updateStepContent(builder, contentView, order);
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
        dialog.setCancelable(false);
        dialog.show();
        // getButton returns null until the dialog has been shown, so this call must come after
        // show().
        updateButtons(dialog, builder, contentView, order);
        builder.refreshLayout();
        introDialog = dialog;
        return dialog;
    }

    /**
     * Sets labels and click handlers for the given step. The handlers go directly on the button
     * views and replace the dialog's own handler, which would dismiss on every click, so the
     * dialog stays open across steps. Each handler captures order, so every step change must call
     * this again or clicks will act on the old step.
     */
    public static final void updateButtons(AlertDialog dialog, AlertDialogBuilder builder, View adapter, IntroStep order) {
        int nextTextRes;
        int backTextRes;
        TextView buttonNext = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonNext != null) {
            // Next reads as an acknowledgement only on THIRD. Back reads Close only on FIRST,
            // where it dismisses.
            switch (order) {
                case FIRST:
                case SECOND:
                    nextTextRes = StringResources.ios_intro_btn_next;
                    break;
                case THIRD:
                    nextTextRes = StringResources.ios_intro_known;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            buttonNext.setText(nextTextRes);
        }

        TextView buttonBack = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (buttonBack != null) {
            switch (order) {
                case FIRST:
                    backTextRes = CommonStrings.toolbar_close;
                    break;
                case SECOND:
                case THIRD:
                    backTextRes = StringResources.ios_intro_btn_back;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            buttonBack.setText(backTextRes);
        }

        View nextView = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (nextView != null) {
            nextView.setOnClickListener(view -> onNextClick(order, builder, adapter, dialog, view));
        }

        View backView = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (backView != null) {
            backView.setOnClickListener(view -> onBackClick(order, dialog, builder, adapter, view));
        }
    }

    /**
     * Advances one step, or on THIRD closes the dialog. Content and buttons are updated together
     * so the labels and handlers match the step on screen.
     */
    public static final void onNextClick(IntroStep order, AlertDialogBuilder builder, View adapter, AlertDialog dialog, View clicked) {
        switch (order) {
            case FIRST:
                updateStepContent(builder, adapter, IntroStep.SECOND);
                updateButtons(dialog, builder, adapter, IntroStep.SECOND);
                break;
            case SECOND:
                updateStepContent(builder, adapter, IntroStep.THIRD);
                updateButtons(dialog, builder, adapter, IntroStep.THIRD);
                break;
            case THIRD:
                dialog.dismiss();
                break;
        }
        builder.refreshLayout();
    }

    /**
     * Mirrors onNextClick: on FIRST it closes the dialog, otherwise it steps back one.
     */
    public static final void onBackClick(IntroStep order, AlertDialog dialog, AlertDialogBuilder builder, View adapter, View clicked) {
        switch (order) {
            case FIRST:
                dialog.dismiss();
                break;
            case SECOND:
                updateStepContent(builder, adapter, IntroStep.FIRST);
                updateButtons(dialog, builder, adapter, IntroStep.FIRST);
                break;
            case THIRD:
                updateStepContent(builder, adapter, IntroStep.SECOND);
                updateButtons(dialog, builder, adapter, IntroStep.SECOND);
                break;
        }
        builder.refreshLayout();
    }

    /**
     * The same views are reused for every step, so anything one step changes on them has to be
     * reset by the other steps.
     */
    public static final void updateStepContent(AlertDialogBuilder builder, View adapter, IntroStep order) {
        String string;
        ImageView imageView = (ImageView) adapter.findViewById(IdResources.sample);
        if (imageView != null) {
            switch (order) {
                case FIRST:
                    imageView.setImageResource(DrawableResources.ios_intro_sample1);
                    break;
                case SECOND:
                    imageView.setImageResource(DrawableResources.ios_intro_sample2);
                    break;
                case THIRD:
                    imageView.setImageResource(DrawableResources.ios_intro_sample3);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        TextView titleView = (TextView) adapter.findViewById(IdResources.title);
        if (titleView != null) {
            switch (order) {
                case FIRST:
                    string = titleView.getContext().getString(StringResources.ios_intro_title1);
                    break;
                case SECOND:
                    string = titleView.getContext().getString(StringResources.ios_intro_title2, titleView.getContext().getString(StringResources.oppo_oplus_name));
                    break;
                case THIRD:
                    string = titleView.getContext().getString(StringResources.ios_intro_title3, titleView.getContext().getString(StringResources.oppo_oplus_name));
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            titleView.setText(string);

            // Realme or export builds replace the brand name in the titles set above. The FIRST
            // title has no placeholder, so its text stays the same.
            if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
                SolleToLog.logDebug("IOSIntroDialog_iPhone", "isRealme or isExVersion");
                switch (order) {
                    case FIRST:
                        string = titleView.getContext().getString(StringResources.ios_intro_title1);
                        break;
                    case SECOND:
                        string = titleView.getContext().getString(StringResources.ios_intro_title2, titleView.getContext().getString(StringResources.ios_app_name));
                        break;
                    case THIRD:
                        string = titleView.getContext().getString(StringResources.ios_intro_title3, titleView.getContext().getString(StringResources.ios_app_name));
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                titleView.setText(string);
            }
        }

        TextView contentTextView = (TextView) adapter.findViewById(IdResources.content);
        if (contentTextView != null) {
            switch (order) {
                case FIRST:
                    // The FIRST text depends on whether gain-map images are supported.
                    contentTextView.setText(OLiveUtil.INSTANCE.isGainmapSupported()
                            ? contentTextView.getContext().getString(StringResources.ios_intro_content1)
                            : contentTextView.getContext().getString(StringResources.ios_intro_content));
                    // Clears the link handling that step SECOND installs on this same view.
                    // Without this, the text would keep reacting to taps.
                    contentTextView.setMovementMethod(null);
                    break;
                case SECOND:
                    // The same ios_click_to_qr string fills the placeholder and is passed as the
                    // link text, so the two always match.
                    String string_content = contentTextView.getContext().getString(StringResources.ios_intro_content2, contentTextView.getContext().getString(StringResources.ios_click_to_qr));
                    Intrinsics.checkNotNullExpressionValue(string_content, "getString(...)");
                    String string_linkText = contentTextView.getContext().getString(StringResources.ios_click_to_qr);
                    Intrinsics.checkNotNullExpressionValue(string_linkText, "getString(...)");
                    
                    contentTextView.setText(string_content);
                    Context context = contentTextView.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    DisplayUtils.setLinkText(context, contentTextView, string_content, string_linkText,
                        () -> showQrFromLink(contentTextView));
                    break;
                case THIRD:
                    contentTextView.setText(contentTextView.getContext().getString(StringResources.ios_intro_content3));
                    contentTextView.setMovementMethod(null);
                    break;
            }
        }

        builder.setView(adapter);
        builder.refreshLayout();
    }

    /**
     * Opens the QR dialog with showIntroOnDismiss true, then closes the intro. Closing the QR
     * dialog later rebuilds the intro as a new dialog at step SECOND.
     */
    public static final void showQrFromLink(TextView textView) {
        Context context = textView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        createQrDialog(context, true);
        AppCompatDialog appCompatDialog = introDialog;
        if (appCompatDialog != null) {
            appCompatDialog.dismiss();
        }
    }
}
