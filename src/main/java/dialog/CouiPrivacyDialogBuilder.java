/*
 * Collects settings through setters and builds the dialog only when show() runs, so every setter
 * must be called before show. show stacks the message, the optional statement line and the
 * optional check box in a vertical layout. Both buttons share one click listener that reports
 * which button was pressed and the check box state. A resource id left at 0 leaves out its title,
 * statement or button.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The privacy statement dialog: a title, the message, a statement line whose link text opens the
 * statement, an optional check box, and the two buttons, each reported to the selected listener
 * with the check box state.
 */
public class CouiPrivacyDialogBuilder {
    public interface OnLinkTextClickListener {
        void onLinkTextClick();
    }

    public interface OnSelectedListener {
        void onSelected(int which, boolean checked);
    }

    private final Context context;
    private int titleRes;
    private boolean showStatementText;
    private int statementRes;
    private int linkRes;
    private CharSequence message;
    private boolean hasCheckBox;
    private int negativeRes;
    private int positiveRes;
    private OnLinkTextClickListener linkListener;
    private OnSelectedListener selectedListener;

    public CouiPrivacyDialogBuilder(Context context) {
        this.context = context;
    }

    public void setTitleText(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setShowStatementText(boolean show) {
        this.showStatementText = show;
    }

    /** The statement line; its %1$s (or its end) holds the link text. */
    public void setStatementLinkText(int statementRes, int linkRes) {
        this.statementRes = statementRes;
        this.linkRes = linkRes;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }

    public void setNegativeText(int negativeRes) {
        this.negativeRes = negativeRes;
    }

    public void setPositiveText(int positiveRes) {
        this.positiveRes = positiveRes;
    }

    public void setOnLinkTextClickListener(OnLinkTextClickListener listener) {
        this.linkListener = listener;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    public AlertDialog show() {
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        body.addView(messageView);
        // The statement appears only when enabled and given a resource. linkRes must then be set
        // too, because getString throws for an id of 0.
        if (showStatementText && statementRes != 0) {
            String link = context.getString(linkRes);
            // The link fills the statement's format argument: statement "Read %1$s" with link
            // "Privacy" gives "Read Privacy", so start is 5.
            String statement = context.getString(statementRes, link);
            int start = statement.indexOf(link);
            // When the statement has no place for the link, the link is appended and the span
            // starts where it begins: "Read more" plus "Privacy" gives start 9.
            if (start < 0) {
                statement = statement + link;
                start = statement.length() - link.length();
            }
            SpannableStringBuilder text = new SpannableStringBuilder(statement);
            // Only the link text is clickable; linkListener is read at click time, so a listener
            // set after show still gets the click.
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (linkListener != null) {
                        linkListener.onLinkTextClick();
                    }
                }
            }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView statementView = new TextView(context);
            statementView.setText(text);
            // Without LinkMovementMethod, the TextView would not pass touches to the
            // ClickableSpan.
            statementView.setMovementMethod(LinkMovementMethod.getInstance());
            body.addView(statementView);
        }
        // Null when no check box is wanted; the listener then receives false.
        final CheckBox checkBox = hasCheckBox ? new CheckBox(context) : null;
        if (checkBox != null) {
            body.addView(checkBox);
        }
        // which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can tell
        // the two buttons apart.
        DialogInterface.OnClickListener buttons = (dialog, which) -> {
            if (selectedListener != null) {
                selectedListener.onSelected(which, checkBox != null && checkBox.isChecked());
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(body);
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        if (negativeRes != 0) {
            builder.setNegativeButton(negativeRes, buttons);
        }
        if (positiveRes != 0) {
            builder.setPositiveButton(positiveRes, buttons);
        }
        // Builder.show creates the dialog, shows it and returns it, so the caller can dismiss it
        // later.
        return builder.show();
    }
}
