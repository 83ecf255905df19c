/*
 * Runs tactics problems on a TacticsGame. startProblem loads a problem, resets the counters and
 * schedules a TacticsSolveRunnable that animates the opening move. onMove compares each user move
 * with the next move in the game tree: a match advances the game and posts the next runnable, and
 * a miss lowers the clock level. Hints, restart, next problem and handing the position to
 * GameController all come through the options menu. On restore, onCreate rebuilds the clock by
 * replaying the saved counters, because only their totals are stored.
 */
package com.selnera.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import android.app.ActionBar;
import android.preference.PreferenceManager;

import com.selnera.android.view.CapturedPiecesView;
import com.selnera.android.view.NotationView;
import com.selnera.android.view.PlayBoardView;
import com.selnera.android.view.TacticsClockView;

/**
 * Screen for tactics problems. The user plays White when game.isFlipped() is true, and progress
 * is written to shared preferences in onPause and read back in onCreate.
 */
public class TacticsController extends MyActivity implements listeners.MoveListener, dialogs.OnDialogActionListener {
    // View
    PlayBoardView boardView;
    CapturedPiecesView capturedPiecesView;
    private NotationView notationView;
    private TacticsClockView clockView;
    TextView statusView;
    /**
     * Holds the status view's original colors, so an unsolved problem can drop the green color
     * used for solved ones.
     */
    private ColorStateList statusTextColor;
    View tacticsView;

    // Preferences
    final app.games.TacticsStore tacticsStore = new app.games.TacticsStore(this);
    SharedPreferences preferences;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    /**
     * These start as true, and applyPreference passes the current value as the default, so a
     * missing key keeps whatever value was set before.
     */
    private boolean moveSoundEnabled = true;
    private boolean autoFlipBoard = true;

    // Game state
    chess.TacticsGame game;
    /**
     * Created together with the game in onCreate and kept so that onDestroy can stop its timer.
     */
    private com.selnera.android.chess.EngineListeners engineListeners;
    /** The last posted TacticsSolveRunnable, cancelled by next and restart. */
    private Runnable pendingMove;

    /**
     * Value returned by loadProblem. onPause writes it, multiplied by 23, into the saved header, but
     * only when it is nonzero.
     */
    int problemId;

    /**
     * A value above 0 means the loaded problem counts as solved. It picks the solved status text,
     * stops onPause from stepping forward, and makes a fresh open start a new problem.
     */
    int timesProblemSolved;
    /**
     * Points shown in the solved dialog. They are saved and restored with the counters and cleared
     * by startProblem when timesSolved is 0.
     */
    int pointsForSolvedProblem;

    /**
     * Restored from preferences, where each count is replayed once into the clock's recordMove.
     */
    int movesPlayed;
    /**
     * firstHintCalls counts hints that marked a square, and fullHintCalls counts hints that drew
     * an arrow.
     */
    private int firstHintCalls;
    private int fullHintCalls;
    /**
     * The number of hints since the user's last move. It decides whether the next hint is a square
     * marker (0) or an arrow (above 0).
     */
    int hintsThisPosition;

    /**
     * Each wrong move lowered the clock level once, so onCreate replays this count the same way.
     */
    private int wrongMoves;

    /**
     * Starts a fresh random problem, exactly as the next-problem menu item does.
     */
    static void startNextProblem(TacticsController controller) {
        controller.startProblem(0, 0, null);
    }

    /**
     * Clears the per-position hint count, so the next hint is again a square marker.
     */
    static void resetHintsThisPosition(TacticsController controller) {
        controller.hintsThisPosition = 0;
    }

    /**
     * Each block runs only when Utils.keyMatches accepts the key for its preference name. onCreate
     * calls this with null before any problem starts, because startProblem relies on autoFlipBoard
     * and the board flip already being set.
     */
    final void applyPreference(String key) {
        if (androidx.activity.result.Utils.keyMatches(key, "boardbitmap")) {
            int rid = preferences.getInt("boardbitmap", 0);
            int w = boardView.getSquareSize();
            // No bitmap is built while the square size is 0.
            if (w != 0) {
                boardView.setBoardImage(new app.board.ScaledBoardImage(this, rid, w));
            }
        }
        if (androidx.activity.result.Utils.keyMatches(key, "piecebitmap")) {
            int rid = preferences.getInt("piecebitmap", 0);
            int w = boardView.getSquareSize();
            if (w != 0) {
                // The field size is 6% of the square size, using integer division. For example,
                // 100 gives 6 and 75 gives 4.
                int fieldsize = w * 6 / 100;
                boardView
                        .setPieceImages(new androidx.appcompat.view.PieceImages(this, rid, w, fieldsize), fieldsize);
            }
            // The captured-pieces row uses its own piece size and a field size of 0, and is
            // skipped while that size is still 0.
            int w2 = capturedPiecesView.getPieceSize();
            if (w2 != 0) {
                capturedPiecesView
                        .setPieceImages(new androidx.appcompat.view.PieceImages(this, rid, w2, 0));
            }
        }
        if (androidx.activity.result.Utils.keyMatches(key, "movesound")) {
            moveSoundEnabled = preferences.getBoolean("movesound", moveSoundEnabled);
        }
        if (androidx.activity.result.Utils.keyMatches(key, "showcoordinates")) {
            boardView.setShowCoordinates(preferences.getBoolean("showcoordinates", true));
        }
        if (androidx.activity.result.Utils.keyMatches(key, "showlegalmoves")) {
            boardView.setShowLegalMoves(preferences.getBoolean("showlegalmoves", true));
        }
        if (androidx.activity.result.Utils.keyMatches(key, "showinputhelplines")) {
            boardView.setShowHelpLines(preferences.getBoolean("showinputhelplines", true));
        }
        if (androidx.activity.result.Utils.keyMatches(key, "fastmouseinput")) {
            boardView.setFastInput(preferences.getBoolean("fastmouseinput", false));
        }
        if (androidx.activity.result.Utils.keyMatches(key, "fliptacticsboard")) {
            // This flag is also written by startProblem when auto-flip is on, so the board follows
            // the side to move.
            boardView.setFlipped(preferences.getBoolean("fliptacticsboard", false));
        }
        if (androidx.activity.result.Utils.keyMatches(key, "autoflipboard")) {
            autoFlipBoard = preferences.getBoolean("autoflipboard", autoFlipBoard);
        }
        if (androidx.activity.result.Utils.keyMatches(key, "keepscreenon")) {
            if (preferences.getBoolean("keepscreenon", false))
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // While fullscreenDisabled is set, this preference never touches the window flag.
        if (androidx.activity.result.Utils.keyMatches(key, "fullscreen") && !fullscreenDisabled) {
            if (preferences.getBoolean("fullscreen", false))
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * status is the hash of the position to resume at, and 0 means a fresh start. A null
     * pgnString loads a new problem. A timesSolved of 0 also clears the points.
     */
    private void startProblem(int status, int timesSolved, String pgnString) {
        // Cancels the runnable left from the previous problem before the game is replaced, so an
        // old scheduled move cannot run on the new position.
        tacticsView.removeCallbacks(pendingMove);
        if (pgnString == null) {
            pgnString = app.games.TacticsReader.readRandomTactic(this);
        }

        // The status hash picks the position to resume at. The returned id is kept for onPause.
        problemId = game.loadProblem(pgnString, status);

        // Give every move of the side to move at the first node a fresh evaluation.
        chess.GameNode currPos = game.getRootNode();
        // whiteTurn is read once at the root. The loop then follows getChild until null, so it
        // visits only the main line, and the other side's moves keep their annotations.
        boolean whiteTurn = currPos.getBoard().isWhiteToMove();
        while (currPos != null) {
            chess.AnnotatedMove move = currPos.getChildAnnotation();
            if ((move != null) && (move.isWhite() == whiteTurn))
                move.setAnnotation(new chess.Score());
            currPos = currPos.getChild();
        }

        // The counters are cleared even when resuming. onCreate writes the saved counts back after
        // this call returns.
        movesPlayed = 0;
        firstHintCalls = 0;
        fullHintCalls = 0;
        hintsThisPosition = 0;
        wrongMoves = 0;

        timesProblemSolved = timesSolved;
        if (timesSolved == 0)
            pointsForSolvedProblem = 0;

        // flipped is true when Black moves first. With auto-flip on, the stored flag is rewritten
        // only when it equals flipped. For example, Black to move gives flipped true, so a stored
        // true becomes false and the board is unflipped directly.
        boolean flipped = (!game.getRootNode().getBoard().isWhiteToMove());
        boolean prevFlipped = preferences.getBoolean("fliptacticsboard", false);
        if (autoFlipBoard && (flipped == prevFlipped)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("fliptacticsboard", !flipped);
            editor.apply();
            boardView.setFlipped(!flipped);
        }

        int status_id;
        // A solved problem takes priority and turns the text green. Otherwise the prompt follows
        // game.isFlipped, not the board flip flag, and the original color comes back.
        if (timesSolved > 0) {
            status_id = R.string.tactics_problem_solved;
            statusView.setTextColor(Color.rgb(0, 192, 0));
        } else if (game.isFlipped())
            {
                status_id = R.string.tactics_find_best_for_white;
                statusView.setTextColor(statusTextColor);
            }
            else
            {
                status_id = R.string.tactics_find_best_for_black;
                statusView.setTextColor(statusTextColor);
            }
        statusView.setText(status_id);

        // Only a fresh start with a following move takes back the first move, which loadProblem
        // has played, and schedules TacticsSolveRunnable(1, 0) to animate it after 2000 ms. A
        // restored position skips this.
        if ((status == 0) && (game.getCurrentNode().getChild() != null)) {
            game.goBack();
            // pendingMove is assigned in the same expression, so a later removeCallbacks can
            // cancel exactly this runnable.
            tacticsView.postDelayed(pendingMove = new TacticsSolveRunnable(this,1,0), 2000);
        }
    }

    /**
     * With font false, only the move's from-square is marked. With font true, the marks are
     * cleared and an arrow of style 1 is drawn from the source to the target. Both paths clear the
     * marked squares first, so an earlier hint does not remain.
     */
    private void showHint(chess.AnnotatedMove hintMove, boolean font) {
        if (font) {
            boardView.setMarkedSquares(null);
            boardView.showArrow(hintMove.getFrom(), hintMove.getTo(), 1);
        } else {
            boardView.setMarkedSquares(null);
            int[] arrowfields = {hintMove.getFrom()};
            boardView.setMarkedSquares(arrowfields);
        }
    }

    /**
     * When singular is true, the text includes the points. The answer goes to TacticsCallback
     * kind 2.
     */
    final void showSolvedDialog(int points, boolean singular) {
        String solvedtext;
        if (singular) {
            solvedtext = String.format(getString(R.string.tactics_solved_x_points), points);
        } else {
            solvedtext = getString(R.string.tactics_solved);
        }
        new dialogs.AppDialog(this, solvedtext, getString(R.string.tactics_stop),
                getString(R.string.tactics_continue), new TacticsCallback(this, 2));
    }

    /**
     * Uses the shared SoundPlayer instance, and only while the movesound preference is on.
     */
    public final void playMoveSound(chess.Move m) {
        if (moveSoundEnabled) {
            app.games.SoundPlayer ms = app.games.SoundPlayer.getInstance(this);
            ms.playMove(m);
        }
    }

    @Override
    public final void onMove(chess.Move m) {
        // Input is ignored unless it is the user's turn. The child's move is the expected
        // answer, and the same move is used for hints.
        if (game.isFlipped() == game.getCurrentPosition().isWhiteToMove()) {
            // Any move on the user's turn clears the per-position hint count, whether it is right
            // or wrong.
            hintsThisPosition = 0;
            // Only a move equal to the child annotation is accepted. Any other move counts as
            // wrong, however it plays.
            if (m.equals(game.getCurrentNode().getChildAnnotation())) {
                game.goForward();
                playMoveSound(m);
                // After a correct move, TacticsSolveRunnable(0, 0) runs 1000 ms later.
                tacticsView.postDelayed(pendingMove = new TacticsSolveRunnable(this, 0, 0), 1000);
            } else {
                // A fixed Move value, used only to make playMoveSound give the error sound.
                chess.Move errorMove = new chess.Move(2, 20, 52);
                playMoveSound(errorMove);
                // Each miss is counted and lowers the clock level once, the same step onCreate
                // repeats when restoring.
                wrongMoves++;
                game.getClock().decreaseLevel();
                // isDestroyed exists only from API 17, so older devices test isFinishing alone.
                if (!isFinishing() && (Build.VERSION.SDK_INT < 17 || !isDestroyed()))
                    dialogs.MessageDialogFragment.newInstance(getString(R.string.tactics_not_right_answer), getString(R.string.tactics_try_again))
                            .show(getFragmentManager(), "tag_no_button_action");
            }
        }
    }

    /**
     * Confirming the wrong-move message needs no further action.
     */
    @Override public final void onConfirmed(dialogs.MessageDialogFragment f) {}

    /**
     * Board input is allowed only on the user's turn. This is the same test that onMove and the
     * hint menu item use.
     */
    @Override public final boolean isEnabled() {
        return (game.isFlipped() == game.getCurrentPosition().isWhiteToMove());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tactics);
        tacticsView = findViewById(R.id.tactics_view);

        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the window has no action bar, so the up button is set
        // only when one exists.
        if (actionBar != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);
        // The volume keys adjust the stream of the move sounds (game usage) while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The same EngineListeners instance is kept in a field so that onDestroy can stop its
        // timer.
        game = new chess.TacticsGame(engineListeners = new com.selnera.android.chess.EngineListeners());

        boardView = (PlayBoardView) findViewById(R.id.tacticsboard_view);
        boardView.setGame(game);
        boardView.setListener(this);
        // The board starts unflipped. applyPreference and startProblem then set the flip from
        // preferences.
        boardView.setFlipped(false);
        // TacticsCallback kinds 0 and 1 serve as the size callbacks for the board and the
        // captured-pieces view.
        boardView.setSizeCallback(new TacticsCallback(this,0));

        capturedPiecesView = (CapturedPiecesView) findViewById(R.id.capturedpieces_view);
        capturedPiecesView.setGame(game);
        capturedPiecesView.setSizeCallback(new TacticsCallback(this, 1));

        notationView = (NotationView) findViewById(R.id.notation_view);
        notationView.setGame(game);
        notationView.setShowAll(false);

        clockView = (TacticsClockView) findViewById(R.id.tacticsclock_view);
        clockView.setClock(game.getClock());

        statusView = (TextView) findViewById(R.id.tacticsstatus_view);
        statusTextColor = statusView.getTextColors();

        game.addListener(new ControllerUpdater(this, 1));

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        applyPreference(null);
        // Kept in a field: the preferences hold their listeners only weakly.
        preferenceListener = new PreferenceChangeListener(this,1);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

        // A saved bundle means the activity is being recreated rather than opened anew. No bundle
        // content is read.
        boolean restart = (savedInstanceState != null);

        timesProblemSolved = preferences.getInt("timesProblemSolved", 0);
        pointsForSolvedProblem = preferences.getInt("pointsForSolvedProblem", 0);

        String pgnString = preferences.getString("lastPGNTactics", null);
        // A new problem starts when nothing was saved, or when the saved problem is solved and
        // this is a fresh open. For example, reopening after solving brings a new problem, while
        // recreation after solving restores the solved one.
        if ((pgnString == null) || ((timesProblemSolved != 0) && (!restart))) {
            startProblem(0, 0, null);
        } else {
            long clock = preferences.getLong("clockTactics", 0);
            int status = preferences.getInt("lastPositionTactics", 0);
            int moves = preferences.getInt("numMovesPlayedTactics", 0);
            int firstHints = preferences.getInt("numFirstHintCalled", 0);
            int fullHints = preferences.getInt("numFullHintCalled", 0);
            int hintsPos = preferences.getInt("numFullHintCalledThisPos", 0);
            int wrong = preferences.getInt("numWrongMoveEntered", 0);

            int timesSolved = timesProblemSolved;
            // Loads the saved game at its saved position. The per-position hint count is set back
            // afterwards, because startProblem zeroes it.
            startProblem(status, timesSolved, pgnString);
            hintsThisPosition = hintsPos;

            // Only totals are saved, so the clock counters are rebuilt by replaying each count.
            // The while loops use up the local copies, which is why the counters are assigned
            // first.
            game.getClock().addElapsed(clock);
            movesPlayed = moves;
            while (moves-- > 0)
                game.getClock().recordMove();
            wrongMoves = wrong;
            while (wrong-- > 0)
                game.getClock().decreaseLevel();
            firstHintCalls = firstHints;
            while (firstHints-- > 0)
                game.getClock().applyPenalty(false);
            fullHintCalls = fullHints;
            while (fullHints-- > 0)
                game.getClock().applyPenalty(true);
            // A saved hint count redraws the hint: one hint gives the square marker, and two or
            // more give the arrow.
            if ((hintsPos > 0) && (game.getCurrentNode().getChildAnnotation() != null))
                showHint(game.getCurrentNode().getChildAnnotation(), (hintsPos > 1));
            // Left within 1 s of the last move, the problem is solved now, as after that move.
            if ((timesSolved == 0) && !isEnabled())
                tacticsView.postDelayed(pendingMove = new TacticsSolveRunnable(this, 0, 0), 1000);
            // A solved problem with no current variation shows the solved dialog again. A count of
            // exactly 1 shows the points, and more shows the plain text.
            if ((timesSolved > 0) && (game.getCurrentVariation() == null)) {
                game.getClock().cacheLevel();
                showSolvedDialog(pointsForSolvedProblem, (timesSolved == 1));
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_tacticshint) {
            // Hints use the same turn test as isEnabled and also need a next move to point at.
            if ((game.getCurrentNode().getChildAnnotation() != null) && (game.isFlipped() == game.getCurrentPosition().isWhiteToMove())) {
                // The penalty flag is false for the first hint at a position and true after that,
                // in the same order onCreate replays.
                game.getClock().applyPenalty(hintsThisPosition > 0);
                if (hintsThisPosition == 0) {
                    firstHintCalls++;
                    showHint(game.getCurrentNode().getChildAnnotation(), false);
                } else {
                    fullHintCalls++;
                    showHint(game.getCurrentNode().getChildAnnotation(), true);
                }
                hintsThisPosition++;
            }
            return true;
        } else if (id == R.id.menu_restarttactics) {
            // The pending move is cancelled before returning to the start, so an old runnable
            // cannot act on the reset game.
            tacticsView.removeCallbacks(pendingMove);
            game.goToStart();
            game.getClock().restart();
            // The counters start again with the clock.
            movesPlayed = firstHintCalls = fullHintCalls = hintsThisPosition = wrongMoves = 0;
            // As after a fresh start, TacticsSolveRunnable(1, 0) plays the opening move again
            // after 2000 ms.
            tacticsView.postDelayed(pendingMove = new TacticsSolveRunnable(this,1,0), 2000);
            return true;
        } else if (id == R.id.menu_nexttactics) {
            startProblem(0, 0, null);
            return true;
        } else if (id == R.id.menu_playposition) {
            // Unlike the header in onPause, this one gets no problem id, so the handed-over text
            // carries no header values.
            chess.GameInfo emptyHeader = new chess.GameInfo();
            // Switch to the play mode with the tactics position.
            Intent intent = new Intent(this, GameController.class);
            // The action has the form "play;<flipped>;<position hash>;<game text>", for example
            // "play;false;-1234567;" followed by the output of Utils.toPgn.
            String action = "play;";
            action += preferences.getBoolean("fliptacticsboard", false);
            action += ";";
            action += game.getCurrentPosition().getHash();
            action += ";";
            action += androidx.activity.result.Utils.toPgn(game, emptyHeader);
            intent.setAction(action);
            startActivity(intent);
            return true;
        } else if (id == R.id.menu_preferences) {
            startActivity(new Intent(this, PreferencesTacticsController.class));
            return true;
        }
        // Any other item falls through to MyActivity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tactics, menu);
        return true;
    }


    /**
     * Stops the clock view and the engine timer, and unregisters the listener registered in
     * onCreate, before the superclass tears down.
     */
    @Override protected final void onDestroy() {
        clockView.stop();
        engineListeners.stopTimer();
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        SharedPreferences.Editor editor = preferences.edit();
        chess.GameInfo emptyHeader = new chess.GameInfo();
        // A zero id leaves the white player unset. For example, an id of 10 is written as "230".
        if (problemId != 0)
            emptyHeader.setWhitePlayer(String.valueOf(problemId * 23));

        // When the problem is unsolved and it is not the user's turn, the next move is played
        // forward first, if one exists. The saved position is then the user's turn.
        if ((timesProblemSolved == 0) && (game.isFlipped() != game.getCurrentPosition().isWhiteToMove())) {
            if (game.getCurrentNode().getChild() != null)
                game.goForward();
        }

        // onCreate passes this text, with the hash saved below, back into startProblem.
        editor.putString("lastPGNTactics", androidx.activity.result.Utils.toPgn(game, emptyHeader));
        // This position hash comes back as the status argument of startProblem.
        editor.putInt("lastPositionTactics", game.getCurrentPosition().getHash());
        // The elapsed time returns through addElapsed. Each count that follows returns through one
        // of the replay loops in onCreate.
        editor.putLong("clockTactics", game.getClock().getElapsedMillis());
        editor.putInt("numMovesPlayedTactics", movesPlayed);
        editor.putInt("numFirstHintCalled", firstHintCalls);
        editor.putInt("numFullHintCalled", fullHintCalls);
        editor.putInt("numFullHintCalledThisPos", hintsThisPosition);
        editor.putInt("numWrongMoveEntered", wrongMoves);
        editor.putInt("timesProblemSolved", timesProblemSolved);
        editor.putInt("pointsForSolvedProblem", pointsForSolvedProblem);
        editor.apply();
    }


    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem hintMenuItem = menu.findItem(R.id.menu_tacticshint);
        if (hintMenuItem != null) {
            hintMenuItem.setEnabled((game.getCurrentNode().getChildAnnotation() != null) && (game.isFlipped() == game.getCurrentPosition().isWhiteToMove()));
        }

        return true;
    }

    /**
     * Nothing is added to the bundle. onCreate only checks whether a bundle exists, and the
     * problem state itself lives in the preferences.
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
