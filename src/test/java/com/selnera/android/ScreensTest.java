/*
 * Drives the app's screens in Robolectric and checks what the user sees and what each button
 * starts. Every test opens activities through open, which runs the full setup lifecycle, then
 * inspects views, dialogs and the intents recorded by the activity shadows. Dialog answers go
 * through answerReset and licence. Both idle the main looper after the click so posted work runs
 * before the assertions. The rating test writes to RatingStore and TacticsStore before building
 * the screen, so the screen reads those stored values when it starts.
 */
package com.selnera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.games.RatingStore;
import app.games.TacticsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The launcher, every screen's start, the rating, info and licence screens (issues 3 and 9). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static <T extends Activity> T open(Class<T> type, String action) {
        // The intent carries only the action, which may be null; setup runs onCreate through
        // onResume, so views exist and are filled before the caller looks at them.
        return Robolectric.buildActivity(type, new Intent(action)).setup().get();
    }

    @Test
    public void everyScreenOpensWithItsMainView() {
        // Each row pairs a screen class with the id of a view its layout must contain; the two
        // preference screens use the framework list id because their content is a preference list.
        Object[][] screens = {
            {SplashController.class, R.id.splash_play_button},
            {GameController.class, R.id.playboard_view},
            {TacticsController.class, R.id.tacticsboard_view},
            {SetupController.class, R.id.setupboard_view},
            {GamesListController.class, R.id.games_list},
            {PreferencesController.class, android.R.id.list},
            {PreferencesTacticsController.class, android.R.id.list},
            {RatingController.class, R.id.rating_view},
            {InfoController.class, R.id.info_home_button},
        };
        for (Object[] screen : screens) {
            // The table holds Object, so asSubclass restores the Activity type that open needs,
            // and it throws ClassCastException for a class that is not an activity.
            Activity activity = open(((Class<?>) screen[0]).asSubclass(Activity.class), null);
            // The class name is the failure message, so a missing view names the screen that lacks
            // it.
            assertNotNull(screen[0].toString(), activity.findViewById((Integer) screen[1]));
        }
        // The licence screens' main view is their message dialog.
        open(LicenseActivity.class, "i");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        open(com.selnera.android.licensing.LicenseActivity.class, "i");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        SplashController splash = open(SplashController.class, Intent.ACTION_MAIN);
        int[] buttons = {R.id.splash_play_button, R.id.splash_tactics_button, R.id.splash_rating_button, R.id.splash_info_button};
        Class<?>[] screens = {GameController.class, TacticsController.class, RatingController.class, InfoController.class};
        // buttons and screens are parallel arrays, so index i pairs each button with the screen it
        // must start.
        for (int i = 0; i < buttons.length; i++) {
            splash.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
        // Starting the other screens must not finish the launcher.
        assertFalse(splash.isFinishing());
    }

    /** Clicks the reset button and answers its question with the dialog button. */
    private static void answerReset(Activity activity, int button, int answer) {
        activity.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
        // Idling the main looper runs what the click posted, such as the dialog's handler and
        // dismissal, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingShowsStoredResultsAndResetsOnlyWhenConfirmed() {
        // A draw against a 1500 engine rates 1500; one solved puzzle worth 3 points.
        new RatingStore(RuntimeEnvironment.getApplication()).save(0.5f, true, 1500, false);
        // One tactics record worth 3 points gives 1 problem solved and 3 points in the last 50 on
        // the screen.
        new TacticsStore(RuntimeEnvironment.getApplication()).saveRecord(3, 17);
        RatingController screen = open(RatingController.class, null);
        TextView rating = screen.findViewById(R.id.rating_view);
        TextView score = screen.findViewById(R.id.score_view);
        assertEquals("Your rating: 1500 Elo (Experienced player)\nRated games: 1", rating.getText().toString());
        assertEquals("Tactics problems solved: 1\nPoints in the last 50 problems: 3", score.getText().toString());

        // Answering no to both questions must leave both stores and the shown texts as they were.
        answerReset(screen, R.id.rating_reset_button, DialogInterface.BUTTON_NEGATIVE);
        answerReset(screen, R.id.score_reset_button, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, new RatingStore(screen).count());
        assertEquals(1, new TacticsStore(screen).getRecordCount());
        assertEquals("Tactics problems solved: 1\nPoints in the last 50 problems: 3", score.getText().toString());

        // Yes on the rating reset empties only the rating store while the tactics record survives,
        // so each reset touches its own store.
        answerReset(screen, R.id.rating_reset_button, DialogInterface.BUTTON_POSITIVE);
        assertEquals("No rated games against the computer yet.", rating.getText().toString());
        assertEquals(0, new RatingStore(screen).count());
        assertEquals(1, new TacticsStore(screen).getRecordCount());
        answerReset(screen, R.id.score_reset_button, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Tactics problems solved: 0\nPoints in the last 50 problems: 0", score.getText().toString());
        assertEquals(0, new TacticsStore(screen).getRecordCount());
    }

    @Test
    public void infoHomeButtonOpensTheLink() {
        InfoController info = open(InfoController.class, null);
        info.findViewById(R.id.info_home_button).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link comes from the string resource, so the test holds whatever value the resources
        // give it.
        assertEquals(info.getString(R.string.info_about_button_home_link), intent.getDataString());
    }

    /**
     * Opens the licence screen, checks that its message holds the text, presses the button and
     * checks that the screen leaves; returns what it started.
     */
    private static Intent licence(Class<? extends Activity> type, String action, int button, String... texts) {
        Activity activity = open(type, action);
        // The latest dialog is the one the screen showed on opening; the cast to AlertDialog
        // reaches its message and buttons.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        for (String text : texts) {
            // The full message is the failure text, so a miss shows what was actually displayed.
            assertTrue(message, message.contains(text));
        }
        dialog.getButton(button).performClick();
        // Idling runs the button's handler, which finishes the activity and may start another,
        // before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Returns null when the button started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void licenceScreensShowTheirMessageAndLeave() {
        Class<? extends Activity> root = LicenseActivity.class;
        Class<? extends Activity> licensing = com.selnera.android.licensing.LicenseActivity.class;
        // The licensing screen's not-licensed text is matched against the string resource, while
        // the root screen's messages are matched by literal fragments.
        String notLicensed = RuntimeEnvironment.getApplication().getString(R.string.license_not_licensed);

        // Cancel on the not-licensed dialog, and the positive button on the missing-store and
        // error dialogs, all finish without starting anything, so each result is null; the error
        // code e42 must appear in the message.
        assertNull(licence(root, "i", DialogInterface.BUTTON_NEGATIVE, "is not licensed. Please purchase it"));
        assertNull(licence(licensing, "i", DialogInterface.BUTTON_NEGATIVE, notLicensed));
        assertNull(licence(licensing, "x", DialogInterface.BUTTON_POSITIVE, "The store app needed for the licence check was not found."));
        assertNull(licence(licensing, "e42", DialogInterface.BUTTON_POSITIVE, "The licence could not be checked: e42"));
        assertNull(licence(root, "e42", DialogInterface.BUTTON_POSITIVE, "error when trying to access your license information", ". e42"));

        // Buy opens the store listing, then leaves too.
        for (Class<? extends Activity> type : java.util.Arrays.asList(root, licensing)) {
            // The ternary picks the message fragment for each class: a literal for the root
            // screen, the resource text for the licensing one.
            Intent store = licence(type, "i", DialogInterface.BUTTON_POSITIVE, type == root ? "is not licensed" : notLicensed);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.selnera.android", store.getDataString());
        }
    }
}
