/*
 * Thin wrapper over AlertDialog.Builder for dialogs the user cannot cancel; no dialog reference is
 * kept, so callers react only through the listener.
 */
package com.selnera.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a message dialog at once, with one or two buttons that both go to the listener. Back and
 * outside touches do not dismiss it, so only its buttons close it.
 */
public final class MessageDialog {

  /**
   * Both buttons share one listener, which tells them apart by its which argument, BUTTON_NEGATIVE
   * or BUTTON_POSITIVE.
   */
  public MessageDialog(Context context, String msg, String negativeText, String positiveText,
      DialogInterface.OnClickListener listener) {
    new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
        .setNegativeButton(negativeText, listener).setPositiveButton(positiveText, listener).show();
  }

  public MessageDialog(Context context, String msg, String buttonText,
      DialogInterface.OnClickListener listener) {
    // The single button reports BUTTON_POSITIVE to the listener.
    new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
        .setPositiveButton(buttonText, listener).show();
  }
}
