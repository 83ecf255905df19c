/*
 * Elo picker backed by a SeekBar whose progress is the Elo minus 850, so progress 0..1750 covers
 * 850..2600 Elo. onSetInitialValue reads the stored value, or persists the default, and turns it
 * into progressValue. That value is applied when the view binds. Each progress change then
 * refreshes the summary and writes progress + 850 back to shared preferences.
 */
package com.selnera.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import android.preference.Preference;

import com.selnera.android.R;

import app.games.RatingStore;

/**
 * A preference that lets the user select an Elo rating using a {@link SeekBar}.
 * The value is stored as an integer.
 */

public class EloSeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private TextView summaryView;
    /**
     * Holds progress, not Elo. 350 corresponds to the 1200 Elo fallback until onSetInitialValue
     * runs.
     */
    private float progressValue = 350;

    public EloSeekBarPreference(final Context context) {
        this(context, null);
    }

    public EloSeekBarPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EloSeekBarPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    final String formatElo(final int progress) {
        // For example, progress 350 yields 1200 Elo, shown with its strength name on a second
        // line.
        final int elo = progress + 850;
        return elo + " Elo\n(" + RatingStore.strengthName(this.getContext().getResources(), elo) + ")";
    }

    @Override
    public final void onBindView(final View view) {
        // Kept so that onProgressChanged can update the text directly. It stays null until the
        // first bind.
        summaryView = (TextView) view.findViewById(android.R.id.summary);

        // Add slider
        final SeekBar seekBar = view.findViewById(R.id.seek_bar);
        if (seekBar != null) {
            seekBar.setMax(1750);
            seekBar.setProgress((int) progressValue);
            seekBar.setOnSeekBarChangeListener(this);

            // Posted so the summary is set after onBindView returns, from the progress just set.
            view.post(new EloProgressUpdater(this, seekBar));
        }

        super.onBindView(view);
    }

    @Override
    protected final Object onGetDefaultValue(final TypedArray a, final int index) {
        // Defaults are clamped to the slider's range: 3000 becomes 2600 and 500 becomes 850.
        int level = a.getInt(index, 1200);
        if (level > 2600)
            level = 2600;
        else if (level < 850)
            level = 850;
        return level;
    }

    @Override
    protected final void onSetInitialValue(final boolean restorePersistedValue, final Object defaultValue) {
        // A persisted value is used as stored, without the clamp that onGetDefaultValue applies to
        // defaults.
        int level = restorePersistedValue ? getPersistedInt(1200) : (Integer) defaultValue;
        if (!restorePersistedValue)
            persistInt(level);

        // Converts Elo to progress, for example 1200 becomes 350.
        level -= 850;
        progressValue = level;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        seekBar.setProgress(progress);
        // Kept so that a later bind puts the slider back at this position.
        progressValue = progress;

        if (summaryView != null) {
            summaryView.setText(formatElo(progress));
        }

        // Save value.
        final SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        // Saved on every change, including the setProgress call in onBindView, because fromUser is
        // not checked.
        editor.putInt(this.getKey(), progress + 850);
        // apply writes the change asynchronously and does not report failures.
        editor.apply();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }
}
