/*
 * Checks that the two settings screens write each change to the default SharedPreferences and that
 * an already open play or tactics screen picks it up at once. openSettings follows the menu path
 * and the lifecycle order of the real app. fragment finds the PreferenceFragment after idling, row
 * builds a preference's list row, and press touches a picker arrow. picture renders a view to a
 * bitmap so the drawings before and after a change can be compared. Native graphics mode makes
 * drawing real, so a changed board, piece set or orientation yields different pixels.
 */
package com.selnera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screens, opened from the play and tactics screens' menus while those stay open:
 * each change that a user makes lands in the preferences through its Preference and reaches the
 * open screen at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Test
    public void playSettingsReachTheOpenPlayScreen() throws Exception {
        // The controller is kept, not only the activity, so openSettings can pause and stop the
        // play screen the way a covering activity does.
        ActivityController<GameController> play = Robolectric.buildActivity(GameController.class).setup();
        GameController game = play.get();
        PreferenceFragment settings = openSettings(play, PreferencesController.class);
        // SharedPreferences holds its listeners weakly: the play screen must keep its own.
        for (int i = 0; i < 3; i++) {
            // Several collections give the collector a chance to clear weakly held listeners; a
            // play screen that held its listener only through the preferences would then miss
            // every change below.
            System.gc();
        }

        // Each picture is compared with the next, so every step must change the drawing: first the
        // board image, then the piece set, then the flip.
        Bitmap board = picture(game.playBoard);
        press(settings, "boardbitmap", R.id.button_right);
        Bitmap pieces = picture(game.playBoard);
        assertFalse(board.sameAs(pieces));
        press(settings, "piecebitmap", R.id.button_right);
        Bitmap flip = picture(game.playBoard);
        assertFalse(pieces.sameAs(flip));
        ((CheckBoxPreference) settings.findPreference("flipplayboard")).setChecked(true);
        assertFalse(flip.sameAs(picture(game.playBoard)));

        ((CheckBoxPreference) settings.findPreference("useclock")).setChecked(true);
        ((ListPreference) settings.findPreference("leveltime")).setValue("5");
        ((ListPreference) settings.findPreference("levelinc")).setValue("0");
        // Idling lets the play screen apply the clock settings it was notified of before they are
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(game.game.getClock().isArmed());
        // A height above zero shows the clock view is laid out and visible once the clock is
        // switched on.
        assertTrue(game.findViewById(R.id.chessclock_view).getHeight() > 0);
        // A base time of "5" minutes becomes 5 × 60 × 1000 = 300000 milliseconds remaining on the
        // fresh clock.
        assertEquals(5 * 60 * 1000, game.game.getClock().getRemainingTime());
        assertEquals("Base time : 5 minutes", settings.findPreference("leveltime").getSummary());
        assertEquals("Increment : 0 seconds", settings.findPreference("levelinc").getSummary());

        // The Elo bar runs from 850 to 2600; the engine plays at what it stores.
        View elo = row(settings, "engineelo");
        SeekBar bar = elo.findViewById(R.id.seek_bar);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(game);
        // Progress 0 is the bottom of the bar and stores 850; SeekBar clamps 5000 to its maximum,
        // which stores 2600.
        bar.setProgress(0);
        assertEquals(850, preferences.getInt("engineelo", 0));
        assertEquals("850 Elo\n(Beginner)", ((TextView) elo.findViewById(android.R.id.summary)).getText().toString());
        // engineElo on the still open play screen shows the stored value without the class label
        // that the summary adds.
        assertEquals("850 Elo", game.engineElo.getText().toString());
        bar.setProgress(5000);
        assertEquals(2600, preferences.getInt("engineelo", 0));
        assertEquals("2600 Elo\n(Grandmaster)", ((TextView) elo.findViewById(android.R.id.summary)).getText().toString());
        assertEquals("2600 Elo", game.engineElo.getText().toString());
    }

    @Test
    public void tacticsFlipReachesTheOpenTacticsScreen() throws Exception {
        ActivityController<TacticsController> tactics = Robolectric.buildActivity(TacticsController.class).setup();
        PreferenceFragment settings = openSettings(tactics, PreferencesTacticsController.class);
        for (int i = 0; i < 3; i++) {
            System.gc();
        }

        Bitmap board = picture(tactics.get().boardView);
        CheckBoxPreference flip = (CheckBoxPreference) settings.findPreference("fliptacticsboard");
        // Inverting the current value guarantees a change whatever the stored state was, so the
        // board must be drawn differently.
        flip.setChecked(!flip.isChecked());
        assertFalse(board.sameAs(picture(tactics.get().boardView)));
    }

    @Test
    public void pickersWrapAround() {
        // Opened directly, not from a play screen, since only the stored values are checked.
        PreferenceFragment settings = fragment(Robolectric.buildActivity(PreferencesController.class).setup().get());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings.getActivity());

        // Left from the first board wraps to the last index, 9, and right from there wraps back to
        // 0; the piece picker does the same with 17 as its last index.
        press(settings, "boardbitmap", R.id.button_left);
        assertEquals(9, preferences.getInt("boardbitmap", -1));
        press(settings, "boardbitmap", R.id.button_right);
        assertEquals(0, preferences.getInt("boardbitmap", -1));
        press(settings, "piecebitmap", R.id.button_left);
        assertEquals(17, preferences.getInt("piecebitmap", -1));
        press(settings, "piecebitmap", R.id.button_right);
        assertEquals(0, preferences.getInt("piecebitmap", -1));
    }

    @Test
    public void summariesShowTheValues() {
        // Values are committed before the screen opens, so the summaries are built from stored
        // text; levelinc is left unset and its summary shows 1 second, singular, where the clock
        // test's 0 shows "seconds".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("playername", "Ann").putString("leveltime", "10").commit();
        PreferenceFragment settings = fragment(Robolectric.buildActivity(PreferencesController.class).setup().get());

        assertEquals("Your name : Ann", settings.findPreference("playername").getSummary());
        assertEquals("Base time : 10 minutes", settings.findPreference("leveltime").getSummary());
        assertEquals("Increment : 1 second", settings.findPreference("levelinc").getSummary());
        ((EditTextPreference) settings.findPreference("playername")).setText("Bob");
        assertEquals("Your name : Bob", settings.findPreference("playername").getSummary());
    }

    /** Opens the settings from the screen's menu, as the user does; the screen stays alive below. */
    private static PreferenceFragment openSettings(ActivityController<? extends Activity> screen, Class<? extends Activity> type) {
        // The menu handler must start the expected settings class; its intent is reused so the
        // settings screen gets what the menu sent.
        shadowOf(screen.get()).clickMenuItem(R.id.menu_preferences);
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Pause, then create the settings screen, then stop: this is the order Android uses when a
        // new activity covers an old one, so the old screen stays created while the settings
        // change.
        screen.pause();
        PreferenceFragment settings = fragment(Robolectric.buildActivity(type, intent).setup().get());
        screen.stop();
        return settings;
    }

    private static PreferenceFragment fragment(Activity activity) {
        // Idling first lets the fragment transaction made during onCreate commit, so
        // findFragmentById finds the fragment in the content view.
        ShadowLooper.idleMainLooper();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The preference's row as its list shows it. */
    private static View row(PreferenceFragment settings, String key) {
        // With no view to recycle, getView inflates and binds a fresh row inside the fragment's
        // list, so its buttons and summary reflect the preference's current state.
        return settings.findPreference(key).getView(null, (ViewGroup) settings.getView().findViewById(android.R.id.list));
    }

    /** Touches a picker's arrow button. */
    private static void press(PreferenceFragment settings, String key, int button) {
        // Only an ACTION_DOWN at (1, 1) is sent, so the arrow must react to the touch going down,
        // not to a full click.
        row(settings, key).findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    private static Bitmap picture(View view) {
        ShadowLooper.idleMainLooper();
        // The view must already be laid out with a non-zero size, or createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
