/*
 * The Builder stores the title, message and message colour, and create hands them to a new dialog;
 * show colours the platform message view only after super.show has run. canShow is true only for
 * an Activity that is neither finishing nor destroyed.
 */
package vc;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the maker's UI kit alert dialog: an appcompat AlertDialog whose Builder takes the
 * kit's message colour. canShow tells whether the dialog's context can still hold a window.
 */
public class CoUiAlertDialog extends AlertDialog {
    private final Context ownerContext;
    private Integer messageColor;

    protected CoUiAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.ownerContext = context;
    }

    /** An activity that is neither finishing nor destroyed; other contexts hold no window. */
    public boolean canShow() {
        if (!(ownerContext instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) ownerContext;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void show() {
        super.show();
        if (messageColor != null) {
            TextView message = findViewById(android.R.id.message);
            if (message != null) {
                message.setTextColor(messageColor);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        private CharSequence title;
        private CharSequence message;
        private Integer messageColor;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        public CoUiAlertDialog create() {
            CoUiAlertDialog dialog = new CoUiAlertDialog(context, themeResId);
            dialog.setTitle(title);
            if (message != null) {
                dialog.setMessage(message);
            }
            dialog.messageColor = messageColor;
            return dialog;
        }
    }
}
