/*
 * Holds the activity that showed the dialog; on a click it may start a view intent for a market:
 * URI built from the package name at click time, then finishes that activity.
 */
package com.selnera.android.licensing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The positive button opens the app's store listing; either button then leaves the app.
 */
public final class BuyLicenseListener implements DialogInterface.OnClickListener {
    final Activity activity;

    public BuyLicenseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        }
        // finish runs after startActivity too, so the store opens while this activity closes.
        activity.finish();
    }
}
