package com.selnera.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.selnera.android.licensing.BuyLicenseListener;
import com.selnera.android.licensing.ExitListener;
import com.selnera.android.view.MessageDialog;

/**
 * This class is used to show license related messages (the unlicensed warning and license access errors).
 */
public class LicenseActivity extends Activity {
	/**
	 * Shows the message matching the intent action: "i" means the app is not licensed,
	 * any other action is shown as a license access error.
	 * @param savedInstanceState saved activity state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		// Only the exact action "i" selects the unlicensed message, which also offers a buy
		// option.
		if (intent.getAction().equals("i")) {
			new MessageDialog(LicenseActivity.this,
					"This version of Shredder Chess is not licensed. Please purchase it from Android Market.",
					"Exit",
					"Buy License",
					new BuyLicenseListener(LicenseActivity.this));
		} else {
			// Any action other than "i" is treated as error detail and appended to the message
			// text, so the action string is what the user sees.
			new MessageDialog(LicenseActivity.this,
					"There was an error when trying to access your license information for Shredder. " + intent.getAction(),
					"Exit",
					new ExitListener(LicenseActivity.this));
		}
	}
}
