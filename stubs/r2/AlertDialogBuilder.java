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
        setPositiveButton(textId, listener);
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
