/*
 * Keeps the activity given at construction and finishes it on any click, whichever button it was.
 */
package com.selnera.android.licensing;

import android.app.Activity;
import android.content.DialogInterface;

/** Leaves the app. */
public final class ExitListener implements DialogInterface.OnClickListener {
    final Activity activity;

    public ExitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
