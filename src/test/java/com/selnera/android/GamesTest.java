/*
 * Drives the play screen's import/export menu end to end under Robolectric. Each test opens a
 * GameController, picks a menu item by its position, works the dialog, picker or activity result
 * that follows, and then checks toasts, the clipboard, started intents, files and the game
 * rendered back to PGN. The only shared state is the screen controller field, which open creates
 * and close tears down around every test, plus the PGN fixtures. Tests that load a game then call
 * playOn to check that play goes on from the loaded position and that the engine still answers.
 */
package com.selnera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.Utils;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Saving, loading, copying, pasting, sending, writing and reading games from the play screen's import/export menu. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Positions of the items in the import/export list dialog. The menu helper clicks by index, so
     * these values must follow the order in which the dialog lists the items.
     */
    private static final int LOAD = 0, SAVE = 1, COPY = 2, PASTE = 3, SEND = 4, WRITE = 5, READ = 6;

    /** White to move at the end. */
    private static final String ITALIAN = "[Event \"Club\"]\n[Site \"Town\"]\n[Date \"2024.05.17\"]\n[Round \"3\"]\n"
            + "[White \"Anna\"]\n[Black \"Ben\"]\n[WhiteElo \"1850\"]\n[BlackElo \"1720\"]\n[Result \"*\"]\n\n"
            + "1.e4 e5 2.Nf3 Nc6 3.Bc4 Bc5 *\n";
    /** Black to move at the end. */
    private static final String SICILIAN = "[Event \"Open\"]\n[Site \"City\"]\n[Date \"2023.11.02\"]\n[Round \"1\"]\n"
            + "[White \"Carla\"]\n[Black \"Dan\"]\n[Comment \"sharp\"]\n[Result \"*\"]\n\n1.e4 c5 2.Nf3 d6 3.d4 *\n";
    /**
     * Empty Event, Site and Round tags and a WhiteElo with no BlackElo: in the load list this
     * gives an Elo on the White side only, and the result is decisive rather than "*".
     */
    private static final String FOOLS_MATE = "[Event \"\"]\n[Site \"\"]\n[Date \"2022.01.09\"]\n[Round \"\"]\n"
            + "[White \"Eve\"]\n[Black \"Finn\"]\n[WhiteElo \"2000\"]\n[Result \"0-1\"]\n\n1.f3 e5 2.g4 Qh4# 0-1\n";
    /** From a set-up position, Black to move. */
    private static final String ENDGAME = "[Event \"Study\"]\n[Site \"\"]\n[Date \"2020.07.30\"]\n[Round \"\"]\n"
            + "[White \"Gus\"]\n[Black \"Hana\"]\n[SetUp \"1\"]\n[FEN \"4k3/8/8/8/8/8/4P3/4K3 b - -\"]\n[Result \"*\"]\n\n1...Kd7 2.e4 *\n";
    /** An unknown piece in the FEN. */
    private static final String BAD = "[White \"Mallory\"]\n[SetUp \"1\"]\n[FEN \"4k3/8/8/8/8/8/8/4K2X w - -\"]\n[Result \"*\"]\n\n*\n";

    /**
     * Set only by open, so every test must call open first; close dereferences it after each test.
     */
    private ActivityController<GameController> screen;

    /**
     * Runs the lifecycle down in order, pause then stop then destroy, so nothing from one test's
     * activity carries into the next.
     */
    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    private GameController open() {
        // setup takes the activity through create, start and resume, so the options menu and its
        // dialogs can be used at once.
        screen = Robolectric.buildActivity(GameController.class).setup();
        return screen.get();
    }

    /** Picks an item of the play screen's import/export menu. */
    private static void menu(GameController activity, int item) {
        // Opens the import/export entry, then clicks the numbered row of the list dialog it shows.
        shadowOf(activity).clickMenuItem(R.id.menu_importexport);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Idling runs whatever the click posted, such as a follow-up dialog, toast or started
        // intent, before the caller inspects it.
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog latestDialog() {
        // Every dialog the tests fetch this way is an AlertDialog; the date picker is one too,
        // which is why press also accepts it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without idling, the button's listener work and any toast it raises would not yet be
        // visible to the assertions.
        ShadowLooper.idleMainLooper();
    }

    private static String pgn(GameController activity) {
        // The comparison form for every assertion, so fixtures equal this output only if their tag
        // order and line breaks match what toPgn writes.
        return Utils.toPgn(activity.game, activity.game.getGameInfo());
    }

    private static File file(File dir, String name, String text, long modified) throws Exception {
        File file = new File(dir, name);
        // Writes UTF-8 and then sets the modification time, which the load list orders games by;
        // the result of setLastModified is not checked.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(modified);
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The user moves on the board, and the engine answers with the other side. */
    private static void playOn(GameController activity, String san) throws Exception {
        // After the user's move and the engine's reply the same side has the move again, so the
        // wait below compares against this value.
        boolean white = activity.game.getCurrentPosition().isWhiteToMove();
        assertTrue("the user has the move", activity.isEnabled());
        activity.onMove(Utils.parseSan(activity.game.getCurrentPosition(), san));
        // The condition holds only once the side to move is back and the screen accepts input
        // again, meaning the engine has replied.
        assertTrue("the engine answers", TestSupport.waitUntil(
                () -> activity.game.getCurrentPosition().isWhiteToMove() == white && activity.isEnabled(), 15000));
    }

    private static File[] savedGames(Activity activity) {
        // Only names ending in .pgn in private storage count as saved games; other files there are
        // ignored.
        return activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".pgn"));
    }

    @Test
    public void saveGivesANewFileThenUpdatesIt() throws Exception {
        GameController activity = open();
        menu(activity, SAVE);
        // Cancelling the first save dialog must write nothing.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, savedGames(activity).length);

        // After a cancelled dialog the game has still never been saved.
        menu(activity, SAVE);
        // Black's Elo is left blank, so no BlackElo tag is expected. Result spinner index 2 is
        // expected to become "0-1".
        AlertDialog details = latestDialog();
        ((EditText) details.findViewById(R.id.detailswhite_edit)).setText("Anna");
        ((EditText) details.findViewById(R.id.detailswhiteelo_edit)).setText("1850");
        ((EditText) details.findViewById(R.id.detailsblack_edit)).setText("Ben");
        ((EditText) details.findViewById(R.id.detailsblackelo_edit)).setText("");
        ((Spinner) details.findViewById(R.id.detailsresult_spinner)).setSelection(2);
        ((EditText) details.findViewById(R.id.detailscomment_edit)).setText("won");
        details.findViewById(R.id.detailsdate_button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is saved as the fifth month, "05".
        picker.updateDate(2024, 4, 17);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        press(details, DialogInterface.BUTTON_POSITIVE);
        // The first confirmed save of a never-saved game creates a new file and says so.
        assertEquals(activity.getString(R.string.game_saved_as_a_new_game), ShadowToast.getTextOfLatestToast());
        File[] files = savedGames(activity);
        assertEquals(1, files.length);
        String saved = read(files[0]);
        assertTrue(saved, saved.contains("[White \"Anna\"]\n[Black \"Ben\"]\n[WhiteElo \"1850\"]\n[Comment \"won\"]\n"));
        assertTrue(saved, saved.contains("[Date \"2024.05.17\"]") && saved.contains("[Result \"0-1\"]"));

        // A second save reopens the dialog filled from the game, then rewrites the same file: one
        // file, new comment, and the earlier result kept.
        menu(activity, SAVE);
        details = latestDialog();
        assertEquals("Anna", ((EditText) details.findViewById(R.id.detailswhite_edit)).getText().toString());
        ((EditText) details.findViewById(R.id.detailscomment_edit)).setText("won on time");
        press(details, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.game_updated_in_file_store), ShadowToast.getTextOfLatestToast());
        assertEquals(files[0], savedGames(activity)[0]);
        assertEquals(1, savedGames(activity).length);
        saved = read(files[0]);
        assertTrue(saved, saved.contains("[Comment \"won on time\"]") && saved.contains("[Result \"0-1\"]"));
    }

    @Test
    public void loadListsGamesNewestFirstAndPlayGoesOnFromThePick() throws Exception {
        GameController activity = open();
        long now = System.currentTimeMillis();
        // Modification times: b.pgn is newest, c.pgn is 30 s older and a.pgn is 60 s older, so the
        // expected order is SICILIAN, FOOLS_MATE, ITALIAN. notes.txt is newest too but is not
        // listed because of its extension.
        file(activity.getFilesDir(), "a.pgn", ITALIAN, now - 60000);
        file(activity.getFilesDir(), "b.pgn", SICILIAN, now);
        file(activity.getFilesDir(), "c.pgn", FOOLS_MATE, now - 30000);
        file(activity.getFilesDir(), "notes.txt", ENDGAME, now);
        menu(activity, LOAD);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 belongs to the load list; a read is 2 and a write is 3.
        assertEquals(1, request.requestCode);
        GamesListController list = Robolectric.buildActivity(GamesListController.class, request.intent).setup().get();
        ListView rows = list.findViewById(R.id.games_list);
        // Makes the ListView build its rows so getChildAt returns them.
        shadowOf(rows).populateItems();
        assertEquals(3, rows.getChildCount());
        // Each row shows " (N Elo)" only where that Elo tag exists, and prefixes the Black name
        // with " - ". SICILIAN has no Elo tags.
        String[][] shown = {{"Carla", " - Dan", "*"}, {"Eve (2000 Elo)", " - Finn", "0-1"}, {"Anna (1850 Elo)", " - Ben (1720 Elo)", "*"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(shown[i][0], ((TextView) rows.getChildAt(i).findViewById(R.id.gamelist_playerwhite)).getText().toString());
            assertEquals(shown[i][1], ((TextView) rows.getChildAt(i).findViewById(R.id.gamelist_playerblack)).getText().toString());
            assertEquals(shown[i][2], ((TextView) rows.getChildAt(i).findViewById(R.id.gamelist_result)).getText().toString());
        }
        String comment = ((TextView) rows.getChildAt(0).findViewById(R.id.gamelist_comment)).getText().toString();
        // The comment line ends with two spaces and the Comment tag, with other text in front of
        // it.
        assertTrue(comment, comment.endsWith("  sharp") && comment.length() > "  sharp".length());

        // Picking a row finishes the list. Its result is then handed to the play screen by hand,
        // because the two activities were built separately.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(SICILIAN, pgn(activity));
        // The picked name is remembered so a later save updates that file.
        assertEquals("b.pgn", activity.lastFileName);
        // SICILIAN ends with Black to move after 3.d4, so cxd4 is legal; the header must survive
        // the new moves.
        playOn(activity, "cxd4");
        assertEquals("Carla", activity.game.getGameInfo().getWhitePlayer());
    }

    @Test
    public void copyAndImportThroughTheClipboard() throws Exception {
        GameController activity = open();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("game", ITALIAN));
        // Paste first shows the clipboard text in a confirmation; nothing is imported until the
        // positive button.
        menu(activity, PASTE);
        AlertDialog confirm = latestDialog();
        assertEquals(ITALIAN, shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(ITALIAN, pgn(activity));

        // Cleared so the assertion below can only see text written by Copy.
        clipboard.clearPrimaryClip();
        menu(activity, COPY);
        assertEquals(activity.getString(R.string.current_game_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        assertEquals(ITALIAN, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // ITALIAN ends after 3...Bc5 with White to move, so c3 is legal.
        playOn(activity, "c3");
        assertEquals("Anna", activity.game.getGameInfo().getWhitePlayer());
    }

    @Test
    public void clipboardWithoutAGameOrWithABadOneKeepsTheGame() throws Exception {
        GameController activity = open();
        String before = pgn(activity);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clipboard and a clip holding only a URI both carry no text, and both give the
        // same toast.
        clipboard.clearPrimaryClip();
        menu(activity, PASTE);
        assertEquals(activity.getString(R.string.no_game_in_clipboard), ShadowToast.getTextOfLatestToast());
        clipboard.setPrimaryClip(ClipData.newRawUri("game", Uri.parse("content://games/1")));
        // Reset so the second check cannot pass on the first toast.
        ShadowToast.reset();
        menu(activity, PASTE);
        assertEquals(activity.getString(R.string.no_game_in_clipboard), ShadowToast.getTextOfLatestToast());

        // BAD gets through the confirmation but fails on import because of the unknown piece
        // letter, and the game stays as it was.
        clipboard.setPrimaryClip(ClipData.newPlainText("game", BAD));
        menu(activity, PASTE);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.illegal_pgn_in_clipboard), ShadowToast.getTextOfLatestToast());
        assertEquals(before, pgn(activity));
    }

    @Test
    public void sendOffersThePgnToAChooser() {
        GameController activity = open();
        menu(activity, SEND);
        // Send wraps a plain-text ACTION_SEND, holding the current PGN and the app's subject
        // string, in a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(pgn(activity), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.game_from_shredder_chess), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void documentPickersWriteAndReadTheGame() throws Exception {
        GameController activity = open();
        File dir = Files.createTempDirectory("games").toFile();
        File written = new File(dir, "game.pgn");
        menu(activity, WRITE);
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        // The create-document intent suggests game.pgn as its title; the URI sent back is where
        // the game gets written.
        assertEquals(3, create.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        assertEquals("game.pgn", create.intent.getStringExtra(Intent.EXTRA_TITLE));
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(written)));
        assertEquals(activity.getString(R.string.game_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(pgn(activity), read(written));

        menu(activity, READ);
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        // The picker read loads at once, with no confirmation, unlike paste and the dialog read.
        assertEquals(2, open.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        Uri endgame = Uri.fromFile(file(dir, "endgame.pgn", ENDGAME, 0));
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(endgame));
        assertEquals(ENDGAME, pgn(activity));
        // From the FEN, 1...Kd7 moves the king e8 to d7 and 2.e4 moves the pawn e2 to e4, leaving
        // Black to move, as this EPD shows.
        assertEquals("8/3k4/8/8/4P3/8/8/4K3 b - -", Utils.toEpd(activity.game.getCurrentPosition()));

        // A game longer than one 5000-byte read comes back whole.
        String longGame = SICILIAN.replace("sharp", "sharp".repeat(1200));
        menu(activity, READ);
        open = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(dir, "long.pgn", longGame, 0))));
        assertEquals(longGame, pgn(activity));
    }

    @Test
    public void aFailedReadOrABadFileKeepsTheGameAndItsFile() throws Exception {
        GameController activity = open();
        // A known name, to show that failed reads leave it untouched.
        activity.lastFileName = "mine.pgn";
        String before = pgn(activity);
        File dir = Files.createTempDirectory("games").toFile();
        menu(activity, READ);
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(dir, "missing.pgn"))));
        // A document that cannot be opened gives this toast; the dialog path below gives
        // file_not_found instead.
        assertEquals(activity.getString(R.string.cannot_read_from_file), ShadowToast.getTextOfLatestToast());
        assertEquals(before, pgn(activity));
        assertEquals("mine.pgn", activity.lastFileName);

        file(activity.getFilesDir(), "bad.pgn", BAD, 0);
        menu(activity, LOAD);
        ShadowActivity.IntentForResult load = shadowOf(activity).getNextStartedActivityForResult();
        // The load list hands back the picked file name as the intent action, so an Intent built
        // from just the name acts as a pick.
        shadowOf(activity).receiveResult(load.intent, Activity.RESULT_OK, new Intent("bad.pgn"));
        assertEquals(activity.getString(R.string.illegal_pgn_in_file), ShadowToast.getTextOfLatestToast());
        assertEquals(before, pgn(activity));
        assertEquals("mine.pgn", activity.lastFileName);
    }

    /** Platforms before the document pickers (API 19) name the file in a dialog. */
    @Test
    public void fileNameDialogWritesAndReadsTheGame() throws Exception {
        GameController activity = open();
        File dir = Files.createTempDirectory("games").toFile();
        File written = new File(dir, "mine.pgn");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field and stays changed across tests in the same JVM, which is why
        // the finally block restores it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        try {
            menu(activity, WRITE);
            AlertDialog name = latestDialog();
            ((EditText) name.findViewById(R.id.filename_edit)).setText(written.getPath());
            press(name, DialogInterface.BUTTON_POSITIVE);
            assertEquals(activity.getString(R.string.game_saved), ShadowToast.getTextOfLatestToast());
            assertEquals(pgn(activity), read(written));

            menu(activity, READ);
            name = latestDialog();
            // The read dialog comes up filled with the path last written.
            assertEquals(written.getPath(), ((EditText) name.findViewById(R.id.filename_edit)).getText().toString());
            ((EditText) name.findViewById(R.id.filename_edit)).setText(new File(dir, "missing.pgn").getPath());
            press(name, DialogInterface.BUTTON_POSITIVE);
            assertEquals(activity.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());

            String sicilian = file(dir, "sicilian.pgn", SICILIAN, 0).getPath();
            menu(activity, READ);
            name = latestDialog();
            ((EditText) name.findViewById(R.id.filename_edit)).setText(sicilian);
            press(name, DialogInterface.BUTTON_POSITIVE);
            // On this path a readable file is shown in a confirmation whose positive button reads
            // Import, and the game changes only on that press.
            AlertDialog confirm = latestDialog();
            assertEquals(SICILIAN, shadowOf(confirm).getMessage().toString());
            assertEquals(activity.getString(R.string.button_import), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            press(confirm, DialogInterface.BUTTON_POSITIVE);
            assertEquals(SICILIAN, pgn(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
