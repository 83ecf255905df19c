/*
 * Static shortcut for a one-button message dialog that shows as soon as it is built.
 */
package com.selnera.android.view;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogUtils {

  /** A one-button message dialog; see MessageDialog. */
  public static void showMessage(Activity activity, String msg, String buttonText,
      DialogInterface.OnClickListener listener) {
    // Building the dialog shows it; the object itself is not kept.
    new MessageDialog(activity, msg, buttonText, listener);
  }
}
