package com.selnera.android.licensing;

import android.app.Activity;
import android.content.DialogInterface;

/** Leaves the app after a licence access error. */
public final class ErrorExitListener implements DialogInterface.OnClickListener {
    final Activity activity;

    public ErrorExitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
