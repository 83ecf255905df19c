/*
 * Shows the tactics preference screen, inflated from its XML resource, with no summary updates or
 * change listening.
 */
package com.selnera.android.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.selnera.android.R;

public class SettingsTacticsFragment extends PreferenceFragment {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_tactics);
	}

}
