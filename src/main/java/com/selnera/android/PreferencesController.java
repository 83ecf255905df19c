/*
 * Fills the whole content area with a SettingsFragment, added in a transaction on first creation
 * only.
 */
package com.selnera.android;

import android.app.Activity;
import android.os.Bundle;

import com.selnera.android.preferences.SettingsFragment;

/**
 * Hosts the play settings.
 */
public class PreferencesController extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // replace leaves just this fragment in the content area.
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
