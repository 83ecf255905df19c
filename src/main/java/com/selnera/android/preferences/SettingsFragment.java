/*
 * Shows the playername, leveltime and levelinc preferences with their current values in their
 * summaries, as the summary string resource, " : ", then the value. onCreate inflates the
 * preference XML and fills all three summaries once. While resumed, the fragment listens for
 * changes and refreshes the matching summary through the same updateSummary path.
 */
package com.selnera.android.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.selnera.android.R;

public class SettingsFragment extends PreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		updateSummary(R.string.prefs_playername_summary, "playername");
		updateSummary(R.string.prefs_leveltime_summary, "leveltime");
		updateSummary(R.string.prefs_levelinc_summary, "levelinc");
	}

	@Override
	public void onResume() {
		// Registering only between onResume and onPause keeps the listener from firing while the
		// fragment is not visible.
		getPreferenceScreen()
				.getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		getPreferenceScreen()
				.getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		int resourceId;
		if (key.equals("playername")) {
			resourceId = R.string.prefs_playername_summary;
		} else if (key.equals("leveltime")) {
			resourceId = R.string.prefs_leveltime_summary;
		} else if (key.equals("levelinc")) {
			resourceId = R.string.prefs_levelinc_summary;
		} else {
			// Other keys have no summary to refresh, so they are ignored.
			return;
		}
		updateSummary(resourceId, key);
	}

	private void updateSummary(final int titleResId, final String key) {
		Preference preference;
		SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
		preference = findPreference(key);
		String itemValue;
		// A list preference shows the label of the chosen entry rather than its stored value;
		// other preferences show the stored string, or "" when it is unset.
		if (preference instanceof ListPreference) {
			itemValue = ((ListPreference)preference).getEntry().toString();
		} else {
			itemValue = sharedPreferences.getString(key, "");
		}
		preference.setSummary(getString(titleResId) + " : " + itemValue);
	}

}
