/*
 * Shows a license-problem dialog chosen by the action string of the intent that started the
 * activity: action "i" offers OK and buy-license buttons, while "x" and any other action get an
 * exit button.
 */
package com.selnera.android.licensing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnera.android.R;
import com.selnera.android.view.DialogUtils;
import com.selnera.android.view.MessageDialog;

public class LicenseActivity extends Activity
{
    @Override
    public void onCreate(final Bundle icicle)
    {
        super.onCreate(icicle);

        // The action of the starting intent tells which license problem to report.
        final Intent intent = getIntent();
        // Actions other than "i" and "x" fall to the last branch, which appends the raw action
        // text to the error message.
        if (intent.getAction().equals("i"))
            new MessageDialog(this, getString(R.string.license_not_licensed), getString(R.string.ok_button),
                                    getString(R.string.button_buy_license), new BuyLicenseListener(this));

        else if (intent.getAction().equals("x"))
            DialogUtils.showMessage(this, getString(R.string.license_play_app_not_found), getString(R.string.button_exit), new ExitListener(this));

        else
            DialogUtils.showMessage(this, getString(R.string.license_error_accessing)+intent.getAction(), getString(R.string.button_exit), new ExitListener(this));
    }
}
