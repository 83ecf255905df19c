package com.selnera.android.preferences;

import android.widget.SeekBar;

final class EloProgressUpdater implements Runnable {
    final EloSeekBarPreference preference;
    final SeekBar bar;

    EloProgressUpdater(EloSeekBarPreference activity, final SeekBar bar) {
        this.preference = activity;
        this.bar = bar;
    }

    @Override
    public final void run() {
        // Read when the posted task runs, so it reflects the progress set during onBindView.
        final int progress = bar.getProgress();
        preference.setSummary(preference.formatElo(progress));
    }
}
