package app.tips;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oplus.solleto.DrawableResources;
import com.oplus.solleto.IdResources;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.StyleResources;
import com.oplus.solleto.ui.HelpActivity;

import kotlin.jvm.functions.Function0;

import r2.AlertDialogBuilder;

import app.share.ActivityExtsKt;
import app.share.DeviceUtil;

public final class ContactGuideDialog {
  public static final ContactGuideDialog INSTANCE = new ContactGuideDialog();

  /**
   * Shows the guide and returns the shown dialog. Both buttons call onClose once per click.
   */
  public final AlertDialog showContactGuide(final Context context, final Function0 onClose) {
    // Tablets get a separate dialog style.
    AlertDialogBuilder builder = new AlertDialogBuilder(context,
        DeviceUtil.isTablet() ? StyleResources.WithMacSharePadStyle : StyleResources.WithMacShareStyle);
    builder.setDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, DrawableResources.contact_guide));
    builder.setTitleText(context.getString(StringResources.contact_intro_titles));
    builder.setMessageText(context.getString(StringResources.contact_intro_description));
    builder.setNegativeButton(StringResources.know_more, (dialog, which) -> {
      onKnowMoreClick(context, onClose, dialog, which);
    });
    builder.setPositiveButton(StringResources.ios_intro_known, (dialog, which) -> {
      onKnownClick(onClose, dialog, which);
    });
    AlertDialog dialog = builder.create();
    dialog.show();
    builder.updateViewAfterShown();
    // Looked up after show(), since the dialog's content views are installed when it is first
    // shown.
    TextView messageView = (TextView) dialog.findViewById(IdResources.customMessage);
    if (messageView != null) {
      // Aligning to view start makes the message follow the layout direction.
      messageView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }
    return dialog;
  }

  // Opens the help screen, then closes the guide
  public static final void onKnowMoreClick(Context context, Function0 onClose,
      DialogInterface it, int id) {
    Intent helpIntent = new Intent(context, HelpActivity.class);
    // onClose runs after the help screen is requested, whatever startActivitySafely does with the
    // intent.
    ActivityExtsKt.startActivitySafely(context, helpIntent);
    onClose.invoke();
  }

  public static final void onKnownClick(Function0 onClose, DialogInterface it,
      int id) {
    onClose.invoke();
  }
}
