package r2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the maker's UI kit alert dialog builder: an appcompat AlertDialog.Builder with the
 * kit's title, message, picture and styled-button setters. updateViewAfterShown lays the shown
 * dialog out again after the kit's setters changed it.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
    private AlertDialog dialog;

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AlertDialogBuilder setTitleRes(int titleId) {
        setTitle(titleId);
        return this;
    }

    public AlertDialogBuilder setTitleText(CharSequence title) {
        setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessageText(CharSequence message) {
        setMessage(message);
        return this;
    }

    /** The picture at the top of the dialog. */
    public AlertDialogBuilder setDrawable(Drawable drawable) {
        setIcon(drawable);
        return this;
    }

    /** The positive button, in the kit's emphasised style. */
    public AlertDialogBuilder setStyledPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setStyledPositiveButton(textId, listener, true);
    }

    /** The positive button; emphasised draws it in the kit's accent style (a plain button here). */
    public AlertDialogBuilder setStyledPositiveButton(int textId, DialogInterface.OnClickListener listener,
            boolean emphasised) {
        setPositiveButton(textId, listener);
        return this;
    }

    // The platform setters, returning this builder so that chains keep the kit's setters.
    @Override
    public AlertDialogBuilder setTitle(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    @Override
    public AlertDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public AlertDialogBuilder setMessage(int messageId) {
        super.setMessage(messageId);
        return this;
    }

    @Override
    public AlertDialogBuilder setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        return dialog;
    }

    public void updateViewAfterShown() {
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View decor = dialog.getWindow().getDecorView();
            decor.requestLayout();
        }
    }
}
