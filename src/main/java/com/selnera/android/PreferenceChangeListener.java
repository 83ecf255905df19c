/*
 * Forwards each changed shared preference key to the screen that registered it. Kind 0 casts the
 * activity to GameController and other kinds cast it to TacticsController, and each screen applies
 * the key itself.
 */
package com.selnera.android;

import android.content.SharedPreferences;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    final MyActivity activity;

    public PreferenceChangeListener(MyActivity myActivity, int kind) {
        this.kind = kind;
        this.activity = myActivity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The kind must fit the activity type, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0: {
                GameController gameController = (GameController) this.activity;
                gameController.applyPreference(key);
                return;
            }
            default: {
                TacticsController tacticsController = (TacticsController) this.activity;
                tacticsController.applyPreference(key);
                return;
            }
        }
    }
}
