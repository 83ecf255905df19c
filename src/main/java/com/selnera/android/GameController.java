/*
 * Runs a game between the user and a native engine. The board, clock, notation and engine views
 * are all bound to one shared Game. User moves arrive through onMove, and engine results arrive
 * through onMoveSelected, showMainLine and updateEngineEval; searches are started with a rating
 * and a mode. A StateTracker holds the play mode (playing, entering moves or analyzing), which
 * gates board input, engine starts and menu items. Preferences are applied by key in
 * applyPreference, and the game, clocks and hint arrow go to preferences in onPause and come back
 * in onCreate. Play mode, engine output and open dialogs go through the instance-state Bundle, and
 * showGameResult rates finished games and may move the stored engine Elo.
 */
package com.selnera.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.Utils;
import androidx.activity.result.GameResults;
import android.preference.PreferenceManager;

import app.board.ScaledBoardImage;
import com.selnera.android.chess.EngineListeners;
import com.selnera.android.chess.JNIEngine;
import com.selnera.android.view.CapturedPiecesView;
import com.selnera.android.view.ChessClockView;
import com.selnera.android.view.EngineAnalysisView;
import com.selnera.android.view.EngineEloView;
import com.selnera.android.view.EngineEvalView;
import com.selnera.android.view.EngineMainLineView;
import com.selnera.android.view.MovingSideView;
import com.selnera.android.view.NotationView;
import com.selnera.android.view.PlayBoardView;
import com.selnera.android.view.RatedGameView;
import dialogs.AppDialog;
import dialogs.MessageDialogFragment;
import dialogs.OnDialogActionListener;
import app.games.GameStorage;
import app.games.RatingStore;
import app.games.SoundPlayer;
import callbacks.EngineCallbacks;
import listeners.MoveListener;
import chess.UciInfoParser;
import chess.EngineException;
import chess.Game;
import chess.GameInfo;
import chess.GameNode;
import chess.Move;
import chess.Position;
import chess.Score;
import chess.StateTracker;

import java.util.Date;
import java.util.Locale;

/**
 * Fields without the private modifier are read directly by the static helpers navigateBack,
 * navigateForward and showGameResult, which take the controller as an argument.
 */
public class GameController extends MyActivity implements EngineCallbacks, MoveListener, OnDialogActionListener
{
    /**
     * Built as a field initializer, so it exists before onCreate runs. It receives each rated
     * result in showGameResult and supplies the player estimate through estimateRating(50).
     */
    private final RatingStore rating = new RatingStore(this);
    /**
     * Assigned in onCreate just before applyPreference(null). fillGameHeaders, setWhiteAtBottom
     * and applyPreference read it, so none of them may run before that point.
     */
    SharedPreferences preferences;
    View playgamesView;
    PlayBoardView playBoard;
    CapturedPiecesView capturedPieces;
    private ChessClockView chessClock;
    private NotationView notation;
    ProgressBar engineStatus;
    EngineEvalView engineEval;
    EngineAnalysisView engineAnalysis;
    EngineMainLineView engineMainLine;
    EngineEloView engineElo;
    RatedGameView ratedGame;
    /**
     * Empty while the game is not tied to a named file. saveGame and request code 1 in
     * onActivityResult set it. The new-game dialog, a set-up position, an imported play intent and
     * a request-code-2 load clear it. onPause stores it under "lastFileName".
     */
    String lastFileName = "";
    private boolean moveSound = true;
    private boolean coachEnabled = true;
    private boolean autoAdjustStrength = true;
    private boolean autoFlipBoard = true;
    boolean showEngineEval = true;
    boolean alwaysShowAnalysis = false;
    /**
     * Replaced from the "engineelo" preference in applyPreference. showGameResult writes a new
     * value only to that preference, so this field changes only when applyPreference runs again
     * for that key.
     */
    private int engineRating = 1200;
    private boolean playFullShredder = false;
    private AppDialog newGameDialog;
    AppDialog coachDialog;
    private AppDialog resignDialog;
    private AppDialog drawDialog;
    ImageButton redoButton;
    ImageButton undoButton;
    /**
     * Set to true just before engine.onEngineStopped() when navigating, starting a new game,
     * entering moves or leaving analysis. While it is true, onMoveSelected drops whatever move the
     * engine reports. startEngineSearch resets it.
     */
    boolean engineStopRequested = false;
    /**
     * While true, isEnabled returns false and board input is refused.
     */
    boolean hintPending = false;
    private EngineListeners engineListeners;
    Game game;
    StateTracker playMode;
    JNIEngine engine;
    /**
     * These four engine outputs are cached so onSaveInstanceState can put them in the Bundle;
     * onCreate writes them back through updateEngineEval and engineMainLineText.
     */
    int engineEvalScore = 0;
    String engineEvalText = "";
    int engineDepth = 0;
    String engineMainLineText = "";
    /**
     * The value 8 marks "no arrow". onCreate redraws the saved hint arrow only when both squares
     * differ from 8, and playHint overwrites both when it shows a stored move.
     */
    int helpFromArrow = 8;
    int helpToArrow = 8;
    /** Kept here because SharedPreferences holds its listeners only weakly. */
    private PreferenceChangeListener changeListener;

    final void showStatusToast()
    {
        // Goes through runOnUiThread, so it can be called from any thread; MoveHintRunnable with
        // argument 0 decides what is shown.
        runOnUiThread(new MoveHintRunnable(this, 0));
    }

    /**
     * Callers in this file use mode 1 for the engine's own move, mode 2 for a hint and mode 3 for
     * analysis. Rating 0 is passed for full strength and for analysis.
     */
    final void startEngineSearch(final int rating, final int mode)
    {
        // Old analysis and main-line text are cleared first, so output from the previous search is
        // not shown beside the new one.
        engineAnalysis.clear();
        engineMainLine.setText("");
        // Cleared before the search starts, so onMoveSelected accepts the move this search
        // returns.
        engineStopRequested = false;
        engine.search(game, rating, mode);
    }

    /**
     * Serves as both "stop" and "switch sides". A running search is only stopped, and unlike the
     * navigation helpers this leaves engineStopRequested false. Otherwise the engine takes the
     * side to move, the clock is started, the board is turned and a mode-1 search begins.
     */
    final void switchSides()
    {
        if (engine.isRunning())
        {
            engine.onEngineStopped();
        }
        else
        {
            playMode.setPlaying();
            // Ensures the engine owns the side to move in the current position before the search
            // is started.
            if (!game.isEngineToMove())
            {
                game.swapSides();
            }

            game.getClock().ensureRunning();
            // The side to move is the engine's, so the user's side goes to the bottom. Example:
            // with White to move, whiteAtBottom is false and Black is shown at the bottom.
            setWhiteAtBottom(!game.getCurrentPosition().isWhiteToMove());
            // Uses Elo 0 only when the full-strength flag is set and the clock is armed; otherwise
            // the engine plays at engineRating. updateEngineEloText and showGameResult test the
            // same condition.
            startEngineSearch(playFullShredder && game.getClock().isArmed() ? 0 : engineRating, 1);
        }
    }

    /**
     * Uses the same condition as the search rating in switchSides and onMove, so the label matches
     * the strength the engine actually plays.
     */
    private void updateEngineEloText()
    {
        if (playFullShredder && game.getClock().isArmed())
        {
            engineElo.setText(R.string.engine_full_shredder);
        }
        else
        {
            engineElo.setText(String.format(getString(R.string.engine_x_elo), engineRating));
        }
    }

    /**
     * The search is stopped and flagged before the game moves, so a result arriving late is
     * ignored by onMoveSelected instead of being added to a different position.
     */
    static void navigateBack(GameController controller, boolean toStart)
    {
        if (controller.engine.isRunning())
        {
            controller.engineStopRequested = true;
            controller.engine.onEngineStopped();
        }

        if (toStart)
        {
            controller.game.goToStart();
        }
        else
        {
            controller.game.goBack();
        }
    }

    /**
     * Stops and flags the engine in the same way as navigateBack; unlike it, this helper refreshes
     * the status through showStatusToast after moving.
     */
    static void navigateForward(GameController controller, boolean toEnd)
    {
        if (controller.engine.isRunning())
        {
            controller.engineStopRequested = true;
            controller.engine.onEngineStopped();
        }

        if (toEnd)
        {
            controller.game.goToEnd();
        }
        else
        {
            controller.game.goForward();
        }

        controller.showStatusToast();
    }

    /**
     * Headers always name the user as White and the engine as Black, whatever colours are actually
     * being played.
     */
    final void fillGameHeaders(final GameInfo info)
    {
        info.setWhitePlayer(preferences.getString("playername", getString(R.string.player_user)));
        info.setBlackPlayer(getString(R.string.player_shredder));
        // White's Elo is the user's current estimate from RatingStore; Black's is 0 in
        // full-strength mode, matching the rating sent to the engine.
        info.setWhiteElo(rating.estimateRating(50));
        info.setBlackElo(playFullShredder && game.getClock().isArmed() ? 0 : engineRating);
        info.setEvent("");
        info.setSite(getString(R.string.pgn_header_site));
        Date now = new Date();
        // The Round header holds the local time as hours and two-digit minutes, so 9:05 gives
        // "9:05". Locale.ENGLISH keeps the digits ASCII whatever the device language.
        info.setRound(String.format(Locale.ENGLISH, "%d:%02d", now.getHours(), now.getMinutes()));
    }

    /**
     * Ensures the stored orientation ends up as !whiteAtBottom. If the stored flag already differs
     * from the argument, nothing is written. Example: stored true and setWhiteAtBottom(true) writes
     * false; stored false and setWhiteAtBottom(true) does nothing. With auto-flip off, this never
     * changes the board.
     */
    final void setWhiteAtBottom(boolean whiteAtBottom)
    {
        if (!autoFlipBoard || whiteAtBottom != preferences.getBoolean("flipplayboard", false))
        {
            return;
        }

        boolean newValue = !whiteAtBottom;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("flipplayboard", newValue);
        editor.apply();
        // The board is turned directly as well as through the preference, so the view changes
        // without waiting for any listener.
        playBoard.setFlipped(newValue);
    }

    /**
     * Maps a result code to an end-of-game message. Codes 5/6 and 7/8 are read relative to the
     * engine's colour: 5 with the engine playing White gives the congratulations text, and with
     * the engine playing Black the thank-you text.
     */
    final String getGameOverMessage(final int result)
    {
        int resId;
        // Codes 3 and 4 both give the same checkmate text, whichever side was mated.
        if (result == 3 || result == 4)
        {
            resId = R.string.eog_checkmate;
        }
        else if (result == 5 && game.isEngineWhite() || result == 6 && !game.isEngineWhite())
        {
            resId = R.string.eog_congratulations;
        }
        else if (result == 5 && !game.isEngineWhite() || result == 6 && game.isEngineWhite())
        {
            resId = R.string.eog_thank_you;
        }
        else if (result == 7 && game.isEngineWhite() || result == 8 && !game.isEngineWhite())
        {
            resId = R.string.eog_i_have_lost_on_time;
        }
        else if (result == 7 && !game.isEngineWhite() || result == 8 && game.isEngineWhite())
        {
            resId = R.string.eog_you_have_lost_on_time;
        }
        else if (result == 15)
        {
            resId = R.string.eog_draw_agreed;
        }
        else if (result == 16)
        {
            resId = R.string.eog_stalemate_draw;
        }
        else if (result == 17)
        {
            resId = R.string.eog_low_material_draw;
        }
        else if (result == 19)
        {
            resId = R.string.eog_threefold_repetition_draw;
        }
        else if (result == 18)
        {
            resId = R.string.eog_draw_because_of_50_moves_rule;
        }
        else if (result == 10 || result == 11 || result == 12)
        {
            resId = R.string.eog_adjudicate;
        }
        else
        {
            // Any code outside the listed ones returns an empty string, so showGameResult may show
            // only the rating summary, or an empty message.
            if (result != 13 && result != 14)
            {
                return "";
            }

            resId = R.string.eog_disconnect;
        }

        return getString(resId);
    }

    private void showDrawDialog()
    {
        // Kept in drawDialog so onSaveInstanceState can record whether it is showing and onCreate
        // can reopen it. Its buttons go to GameCallbacks with argument 2.
        drawDialog = new AppDialog(this, getString(R.string.do_you_want_a_draw),
            getString(R.string.button_decline_draw), getString(R.string.button_accept_draw), new GameCallbacks(this, 2));
    }

    private void showResignDialog()
    {
        // Stored in resignDialog for the same save-and-restore path as the draw dialog; its
        // buttons go to GameCallbacks with argument 3.
        resignDialog = new AppDialog(this, getString(R.string.engine_resign_want_continue),
            getString(R.string.button_accept_resign), getString(R.string.button_continue_playing), new GameCallbacks(this, 3));
    }

    /**
     * Each block runs when Utils.keyMatches accepts the key, and several blocks can run in one
     * call. onCreate calls this once with null, before the change listener is registered.
     */
    final void applyPreference(final String key)
    {
        int value;
        int size;

        if (Utils.keyMatches(key, "boardbitmap"))
        {
            value = preferences.getInt("boardbitmap", 0);
            size = playBoard.getSquareSize();
            // A square size of 0 skips building the image, so nothing is scaled before the board
            // has a size.
            if (size != 0)
            {
                playBoard.setBoardImage(new ScaledBoardImage(this, value, size));
            }
        }

        if (Utils.keyMatches(key, "piecebitmap"))
        {
            value = preferences.getInt("piecebitmap", 0);

            size = playBoard.getSquareSize();
            if (size != 0)
            {
                // The tile size is 6% of the square size, using integer division. A 50 px square
                // gives 300/100 = 3. Any square under 17 px gives 0, because 16 * 6 = 96 and 96 /
                // 100 = 0.
                int tileSize = size * 6 / 100;
                playBoard.setPieceImages(new androidx.appcompat.view.PieceImages(this, value, size, tileSize), tileSize);
            }

            size = capturedPieces.getPieceSize();
            if (size != 0)
            {
                // Captured pieces use their own piece size and a tile size of 0.
                capturedPieces.setPieceImages(new androidx.appcompat.view.PieceImages(this, value, size, 0));
            }
        }

        if (Utils.keyMatches(key, "movesound"))
        {
            // These boolean settings use the current field as the default, so a missing key keeps
            // the value already held. Settings passed straight to the board use fixed defaults
            // instead.
            moveSound = preferences.getBoolean("movesound", moveSound);
        }

        if (Utils.keyMatches(key, "showcoordinates"))
        {
            playBoard.setShowCoordinates(preferences.getBoolean("showcoordinates", true));
        }

        if (Utils.keyMatches(key, "autoadjuststrength"))
        {
            autoAdjustStrength = preferences.getBoolean("autoadjuststrength", autoAdjustStrength);
        }

        if (Utils.keyMatches(key, "coach"))
        {
            coachEnabled = preferences.getBoolean("coach", coachEnabled);
        }

        if (Utils.keyMatches(key, "showlegalmoves"))
        {
            playBoard.setShowLegalMoves(preferences.getBoolean("showlegalmoves", true));
        }

        if (Utils.keyMatches(key, "showinputhelplines"))
        {
            playBoard.setShowHelpLines(preferences.getBoolean("showinputhelplines", true));
        }

        if (Utils.keyMatches(key, "fastmouseinput"))
        {
            playBoard.setFastInput(preferences.getBoolean("fastmouseinput", false));
        }

        if (Utils.keyMatches(key, "flipplayboard"))
        {
            playBoard.setFlipped(preferences.getBoolean("flipplayboard", false));
        }

        if (Utils.keyMatches(key, "useclock"))
        {
            // Arming the clock changes whether full-strength mode applies, so the Elo label is
            // refreshed along with the clock view.
            game.getClock().setArmed(preferences.getBoolean("useclock", false));
            updateEngineEloText();
            chessClock.requestLayout();
        }

        if (Utils.keyMatches(key, "leveltime"))
        {
            // The stored string is in minutes: "3" becomes 3 * 60 * 1000 = 180000 ms. A
            // non-numeric string makes parseInt throw NumberFormatException, which is not caught
            // here.
            game.getClock().setBaseTime(Integer.parseInt(preferences.getString("leveltime", "3")) * 60 * 1000);
        }

        if (Utils.keyMatches(key, "levelinc"))
        {
            // The increment is stored in seconds and scaled to milliseconds: "1" becomes 1000.
            game.getClock().setIncrement(Integer.parseInt(preferences.getString("levelinc", "1")) * 1000);
        }

        if (Utils.keyMatches(key, "autoflipboard"))
        {
            autoFlipBoard = preferences.getBoolean("autoflipboard", autoFlipBoard);
        }

        if (Utils.keyMatches(key, "engineelo"))
        {
            engineRating = preferences.getInt("engineelo", engineRating);
            updateEngineEloText();
        }

        if (Utils.keyMatches(key, "playfullshredder"))
        {
            playFullShredder = preferences.getBoolean("playfullshredder", false);
            updateEngineEloText();
        }

        if (Utils.keyMatches(key, "showengineeval"))
        {
            showEngineEval = preferences.getBoolean("showengineeval", true);
            // Skipped while entering moves, so in that mode this setting does not change the
            // evaluation view's visibility.
            if (!playMode.isEnteringMoves())
            {
                engineEval.setVisibility(showEngineEval ? View.VISIBLE : View.INVISIBLE);
            }
        }

        if (Utils.keyMatches(key, "alwaysshowanalysis"))
        {
            alwaysShowAnalysis = preferences.getBoolean("alwaysshowanalysis", false);
            // Skipped while analyzing, so turning the setting off never hides the analysis views
            // during analysis.
            if (!playMode.isAnalyzing())
            {
                engineAnalysis.setVisibility(alwaysShowAnalysis ? View.VISIBLE : View.GONE);
                engineMainLine.setVisibility(alwaysShowAnalysis ? View.VISIBLE : View.GONE);
            }
        }

        if (Utils.keyMatches(key, "keepscreenon"))
        {
            if (preferences.getBoolean("keepscreenon", false))
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        // fullscreenDisabled is not declared in this class. While it is true, the fullscreen
        // window flag is left as it is.
        if (Utils.keyMatches(key, "fullscreen") && !fullscreenDisabled)
        {
            if (preferences.getBoolean("fullscreen", false))
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private void showNewGameDialog()
    {
        // The file name is cleared as soon as the dialog is prepared, before the user has picked a
        // colour.
        lastFileName = "";
        // A running search is stopped and flagged, so its result is dropped rather than played
        // into the new game.
        if (engine.isRunning())
        {
            engineStopRequested = true;
            engine.onEngineStopped();
        }

        engineAnalysis.clear();
        engineMainLine.setText("");
        // The Elo and strength-name line is left out whenever the full-strength flag is set; the
        // clock is not checked here.
        String msg = playFullShredder ? getString(R.string.please_select_your_color)
            : getString(R.string.please_select_your_color) + "\n\n"
            + String.format(getString(R.string.engine_plays_x_elo), engineRating, RatingStore.strengthName(getResources(), engineRating));

        // The two colour buttons go to GameCallbacks with argument 1, and the dialog is kept so
        // its open state can be saved.
        newGameDialog = new AppDialog(this, msg, getString(R.string.play_white), getString(R.string.play_black), new GameCallbacks(this, 1));
    }

    private void showCoachHint(final Move hint)
    {
        // Refuses board input through isEnabled while the arrow (style 2) is shown. Nothing in
        // this method clears the flag; the posted runnable fires 1200 ms later on playgamesView.
        hintPending = true;
        playBoard.showArrow(hint.getFrom(), hint.getTo(), 2);
        playgamesView.postDelayed(new TakebackRunnable(this), 1200L);
    }

    static void showGameResult(GameController controller, int result)
    {
        String summary = null;
        // The Elo the engine's own moves are searched at, as in switchSides; 0 is full strength.
        int engineElo = controller.playFullShredder && controller.game.getClock().isArmed() ? 0 : controller.engineRating;

        // Games are rated only while rating is still allowed and the engine plays at a nonzero Elo.
        if (controller.game.isRatable() && engineElo != 0)
        {
            // whiteScore gives White's score. It is turned into the user's score by flipping it
            // when the engine plays White, so a White win of 1.0 becomes 0.0.
            float score = GameResults.whiteScore(result);
            if (controller.game.isEngineWhite())
            {
                score = 1.0f - score;
            }

            boolean playedWhite = !controller.game.isEngineWhite();
            int opponentRating = engineElo;
            // The last argument to save is whether the clock is armed, not whether the
            // full-strength flag is set.
            boolean fullShredder = controller.game.getClock().isArmed();
            controller.rating.save(score, playedWhite, opponentRating, fullShredder);
            // Marks the game as rated; onPause stores this flag as "gameAlreadyRated".
            controller.game.markRated();
            controller.ratedGame.invalidate();
            int adjusted = controller.rating.estimateRating(50);
            summary = String.format(controller.getString(R.string.your_new_rating_is_X_elo), adjusted);

            if (controller.autoAdjustStrength)
            {
                // Move the engine strength towards the player's rating, limited to 850..2600
                int currentStrength = engineElo;
                int target = engineElo;
                // This is read after rating.save, so the player rating already includes this
                // game.
                int playerRating = controller.rating.estimateRating(50);
                // Worked examples with the engine at 1200. Draw with the player at 1400: (3600 +
                // 1400) / 4 = 1250. Win with the player at 1400: (1200 + 1400) / 2 = 1300. Win
                // with the player at 1100: no change. Loss with the player at 1100: 1150. Loss
                // with the player at 1400: no change.
                if (score == 0.5f)
                {
                    target = (target * 3 + playerRating) / 4;
                }
                else if (score == 1.0f ? playerRating > target : playerRating <= target)
                {
                    target = (target + playerRating) / 2;
                }

                // The clamp is applied after the average, so a computed 820 becomes 850 and a
                // computed 2700 becomes 2600.
                if (target < 850)
                {
                    target = 850;
                }
                else if (target > 2600)
                {
                    target = 2600;
                }

                // Only the preference is written; the engineRating field follows only when
                // applyPreference runs for "engineelo". The summary text therefore speaks of the
                // next game.
                if (target != currentStrength)
                {
                    SharedPreferences.Editor editor = controller.preferences.edit();
                    editor.putInt("engineelo", target);
                    editor.apply();
                }

                if (target > currentStrength)
                {
                    summary = summary + String.format(controller.getString(R.string.increase_elo_in_next_game_from_x_to_y), currentStrength, target);
                }
                else if (target < currentStrength)
                {
                    summary = summary + String.format(controller.getString(R.string.decrease_elo_in_next_game_from_x_to_y), currentStrength, target);
                }
                else
                {
                    summary = summary + String.format(controller.getString(R.string.elo_constant_next_game_at_x), currentStrength);
                }
            }
        }

        // No dialog is shown for an activity that is finishing or destroyed. isDestroyed exists
        // only from API 17, hence the version guard.
        if (!controller.isFinishing() && !(Build.VERSION.SDK_INT >= 17 && controller.isDestroyed()))
        {
            String message = controller.getGameOverMessage(result);
            if (summary != null)
            {
                // A blank line separates the game-over text from the rating summary; unrated games
                // show the game-over text alone.
                message = message + "\n\n" + summary;
            }

            MessageDialogFragment.newInstance(message, controller.getString(R.string.ok_button))
                .show(controller.getFragmentManager(), "tag_no_button_action");
        }
    }

    /**
     * Has three outcomes. With no legal move, a toast is shown. With a move already stored on the
     * current node, that move is animated and drawn as an arrow (style 1). Otherwise, with the
     * engine idle, a mode-2 search starts, and its move comes back through onMoveSelected, which
     * stores it and calls this method again.
     */
    private void playHint()
    {
        if (game.getCurrentPosition().getLegalMoves().size() == 0)
        {
            Toast.makeText(this, R.string.no_legal_move, Toast.LENGTH_SHORT).show();
        }
        else if (game.getCurrentNode().getMove() != null)
        {
            playBoard.animateMove(game.getCurrentNode().getMove(), null);
            // The arrow squares are kept in fields so onPause can save them and onCreate can
            // redraw the arrow.
            helpFromArrow = game.getCurrentNode().getMove().getFrom();
            helpToArrow = game.getCurrentNode().getMove().getTo();
            playBoard.showArrow(helpFromArrow, helpToArrow, 1);
        }
        else if (!engine.isRunning())
        {
            // A hint uses 2100 in full-strength mode rather than 0. Either value is passed through
            // adjustedRating before the search starts.
            int target = playFullShredder && game.getClock().isArmed() ? 2100 : engineRating;
            target = UciInfoParser.adjustedRating(target);
            startEngineSearch(target, 2);
        }
    }

    @Override
    public final void onMove(Move move)
    {
        // A move is accepted when it is not the engine's turn, or when the user is entering moves
        // or analyzing.
        if (!game.isEngineToMove() || playMode.isEnteringMoves() || playMode.isAnalyzing())
        {
            if (game.getCurrentInfo() == null)
            {
                showStatusToast();
            }

            // The move is added with a null score; only engine moves in onMoveSelected carry a
            // score.
            game.addMove(move, null);
            playMoveSound(move);
            showStatusToast();

            // The engine replies only in playing mode, with the game not over and the engine to
            // move after this move.
            if (!game.getCurrentNode().isGameOver() && game.isEngineToMove() && playMode.isPlaying())
            {
                setWhiteAtBottom(!game.getCurrentPosition().isWhiteToMove());
                startEngineSearch(playFullShredder && game.getClock().isArmed() ? 0 : engineRating, 1);
            }
        }
    }

    @Override
    public final void onConfirmed(MessageDialogFragment dialog)
    {
    }

    @Override
    public final boolean isEnabled()
    {
        // In playing mode, input is allowed only when the side to move differs from the engine's
        // colour, that is, on the user's turn.
        return !hintPending && (playMode.isEnteringMoves() || playMode.isAnalyzing() || game.isEngineWhite() != game.getCurrentPosition().isWhiteToMove());
    }

    public final void showEngineDepth(final int depth)
    {
        engineAnalysis.setDepthText(String.format(getString(R.string.engine_depth_x), depth));
    }

    public final void updateEngineEval(final int score, final int depth, final String text)
    {
        // The values are cached before the views are updated, so a later onSaveInstanceState
        // stores what is on screen.
        engineEvalScore = score;
        engineEvalText = text;
        engineDepth = depth;
        engineEval.setEval(score, depth);
        engineAnalysis.setEvalText(String.format(getString(R.string.engine_eval_x), text));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.play);
        playgamesView = findViewById(R.id.playgames_view);

        if (getActionBar() != null)
        {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        engineListeners = new EngineListeners();
        new androidx.appcompat.view.PieceImages(6);
        // A single Game is shared by the board, captured pieces, clock, notation, evaluation and
        // rated-game views bound below.
        game = new Game(engineListeners);
        playMode = new StateTracker();
        engine = new JNIEngine(this);

        // When the native engine fails to load, MoveHintRunnable with argument 1 is posted through
        // a Handler on this thread, so it runs after onCreate returns.
        if (!engine.isLoaded())
        {
            new Handler()
                .post(new MoveHintRunnable(this, 1));
        }

        playBoard = (PlayBoardView) findViewById(R.id.playboard_view);
        playBoard.setGame(game);
        playBoard.setListener(this);
        playBoard.setFlipped(false);
        playBoard.setSizeCallback(new GameCallbacks(this, 4));

        capturedPieces = (CapturedPiecesView) findViewById(R.id.capturedpieces_view);
        capturedPieces.setGame(game);
        capturedPieces.setSizeCallback(new GameCallbacks(this, 5));

        chessClock = (ChessClockView) findViewById(R.id.chessclock_view);
        chessClock.setClock(game.getClock());

        notation = (NotationView) findViewById(R.id.notation_view);
        notation.setGame(game);
        notation.setShowAll(true);

        View infoView = findViewById(R.id.info_view);
        // The info view is optional, and its layout listener is attached only when the current
        // layout contains it.
        if (infoView != null)
        {
            infoView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, infoView));
        }

        ((MovingSideView) findViewById(R.id.movingside_view)).bindGame(game);

        engineEval = (EngineEvalView) findViewById(R.id.engineeval_view);
        engineEval.setGame(game);
        engineEval.setActionListener(new GameCallbacks(this, 0));

        ratedGame = (RatedGameView) findViewById(R.id.ratedgame_view);
        ratedGame.setGame(game);

        engineElo = (EngineEloView) findViewById(R.id.engineelo_view);
        engineAnalysis = (EngineAnalysisView) findViewById(R.id.engineanalysis_view);
        engineMainLine = (EngineMainLineView) findViewById(R.id.enginemainline_view);

        engineStatus = (ProgressBar) findViewById(R.id.enginestatus_view);
        engineStatus.setVisibility(View.INVISIBLE);

        undoButton = (ImageButton) findViewById(R.id.button_undomove);
        undoButton.setOnClickListener(new ClickHandler(this, 0));
        undoButton.setOnLongClickListener(new LongClickHandler(this, 0));

        redoButton = (ImageButton) findViewById(R.id.button_redomove);
        redoButton.setOnClickListener(new ClickHandler(this, 1));
        redoButton.setOnLongClickListener(new LongClickHandler(this, 1));

        game.addListener(new GameTurnChecker(this));
        game.addListener(new ControllerUpdater(this, 0));
        // These set the starting button state only: undo needs a current info and redo needs a
        // current variation.
        undoButton.setEnabled(game.getCurrentInfo() != null);
        redoButton.setEnabled(game.getCurrentVariation() != null);
        playMode.addObserver(new PlayModeViewUpdater(this));
        engine.addListener(new AnalysisVisibilityUpdater(this));

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Preferences are applied before the saved game is read. The saved PGN is read next, then
        // the saved position, then the clock times.
        applyPreference(null);
        changeListener = new PreferenceChangeListener(this, 0);
        preferences.registerOnSharedPreferenceChangeListener(changeListener);

        String lastPgn = preferences.getString("lastPGN", null);

        // A PGN that does not parse throws EngineException, which is ignored. In that case the
        // headers are not refilled by fillGameHeaders.
        if (lastPgn != null)
        {
            try
            {
                Utils.readPgn(game, game.getGameInfo(), lastPgn);
            }
            catch (EngineException ignored)
            {
            }
        }
        else
        {
            fillGameHeaders(game.getGameInfo());
        }

        // A position hash of 0 leaves the position where the PGN import put it.
        int positionHash = preferences.getInt("lastPosition", 0);
        if (positionHash != 0)
        {
            game.selectChild(positionHash);
        }

        // After a restore the user always has the move; the engine is not restarted here.
        if (game.isEngineToMove())
        {
            game.swapSides();
        }

        // The clock is paused before the elapsed times are restored. The keys map by method rather
        // than by colour: "clockWhite" is restored through setRunningElapsed and "clockBlack"
        // through setIdleElapsed, mirroring onPause.
        game.getClock().pauseClock();
        long whiteTime = preferences.getLong("clockWhite", 0L);
        game.getClock().setRunningElapsed(whiteTime);
        long blackTime = preferences.getLong("clockBlack", 0L);
        game.getClock().setIdleElapsed(blackTime);

        if (preferences.getBoolean("gameAlreadyRated", false))
        {
            game.markRated();
        }

        // The default true means that a first run, with no stored key, leaves rating enabled.
        if (!preferences.getBoolean("gameCanStillBeRated", true))
        {
            game.disableRating();
        }

        lastFileName = preferences.getString("lastFileName", "");
        helpFromArrow = preferences.getInt("helpFromArrow", 8);
        helpToArrow = preferences.getInt("helpToArrow", 8);
        // The arrow is redrawn only when both squares were saved with a value other than 8.
        if (helpFromArrow != 8 && helpToArrow != 8)
        {
            playBoard.showArrow(helpFromArrow, helpToArrow, 1);
        }

        String action = getIntent().getAction();
        // The action is read as "play;<flip>;<index>;<pgn>". Field 1 goes through Boolean.valueOf,
        // so any text other than "true" in any case gives false. Field 2 is parsed as an int for
        // selectChild, and field 3 is the PGN.
        if (action != null && action.startsWith("play"))
        {
            // if this fails, it's interpreted as normal action
            String[] fields = action.split(";");
            // A short action string or a bad position hash throws here and is swallowed. The flip
            // preference may already have been written by then.
            try
            {
                boolean flip = Boolean.valueOf(fields[1]);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("flipplayboard", flip);
                editor.apply();
                playBoard.setFlipped(flip);

                // Notifications are off while fields[3] is parsed with the same importer as the
                // stored game, and back on before selectChild, or in the catch when this throws.
                game.setNotifyEnabled(false);
                Utils.readPgn(game, game.getGameInfo(), fields[3]);
                // Reached only when the PGN import did not throw, so a failed import keeps the
                // previous file name.
                lastFileName = "";

                game.setNotifyEnabled(true);
                int moveIdx = Integer.valueOf(fields[2]);
                game.selectChild(moveIdx);
                if (game.isEngineToMove())
                {
                    game.swapSides();
                }
            }
            catch (Exception ignored)
            {
                // Notifications are turned back on in the catch, so the game keeps notifying its
                // listeners even after a failed import.
                game.setNotifyEnabled(true);
            }
        }

        showStatusToast();

        // onSaveInstanceState writes at most one of the three mode flags, so at most one of these
        // branches acts.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.getBoolean("entermoves", false))
            {
                playMode.setEnteringMoves();
            }
            else if (savedInstanceState.getBoolean("analysis", false))
            {
                playMode.setAnalyzing();
                // Analysis is restarted at Elo 0 in mode 3, the same call as in the menu handler.
                startEngineSearch(0, 3);
            }
            else if (savedInstanceState.getBoolean("comptomove", false))
            {
                // Goes through switchSides, which starts the engine's search unless it finds the
                // engine already running.
                switchSides();
            }

            if (savedInstanceState.getBoolean("clockrunning", false))
            {
                game.getClock().ensureRunning();
            }

            updateEngineEval(savedInstanceState.getInt("engine_eval"), savedInstanceState.getInt("engine_depth"), savedInstanceState.getString("engine_eval_str", ""));
            engineMainLineText = savedInstanceState.getString("engine_pv_str", "");
            engineMainLine.setText(engineMainLineText);

            if (game.getCurrentInfo() != null && savedInstanceState.getBoolean("lastcompmove", false))
            {
                // Only the presence of the last engine annotation is saved, so a fresh Score is
                // put in its place.
                game.getCurrentInfo().setAnnotation(new Score());
            }

            // At most one dialog is reopened, tested in this order. The coach hint is redrawn with
            // the current info as its move.
            if (savedInstanceState.getBoolean("dlg_newgame", false))
            {
                showNewGameDialog();
            }
            else if (savedInstanceState.getBoolean("dlg_coach", false))
            {
                showCoachHint(game.getCurrentInfo());
            }
            else if (savedInstanceState.getBoolean("dlg_engine_resign", false))
            {
                showResignDialog();
            }
            else if (savedInstanceState.getBoolean("dlg_engine_draw", false))
            {
                showDrawDialog();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.menu_playhint)
        {
            playHint();
        }
        else if (id == R.id.menu_newgame)
        {
            showNewGameDialog();
        }
        else if (id == R.id.menu_resign)
        {
            // Resigning is possible only while the result is 1. The argument is true when the user
            // plays White.
            if (game.getResult() == 1)
            {
                game.resign(!game.isEngineWhite());
            }
        }
        else if (id == R.id.menu_offerdraw)
        {
            if (game.getResult() == 1)
            {
                String mainText;
                int buttonRes;
                // The engine's answer is decided at once and a message is shown; no dialog is kept
                // for save and restore.
                if (game.engineAcceptsDraw())
                {
                    game.agreeDraw();
                    // agreeDraw ends the game, so the dialog is shown only while the activity
                    // is alive.
                    if (isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed())
                    {
                        return true;
                    }

                    mainText = getString(R.string.engine_agrees_draw);
                    buttonRes = R.string.ok_button;
                }
                else
                {
                    if (isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed())
                    {
                        return true;
                    }

                    mainText = getString(R.string.draw_declined);
                    buttonRes = R.string.continue_playing;
                }

                MessageDialogFragment.newInstance(mainText, getString(buttonRes))
                    .show(getFragmentManager(), "tag_no_button_action");
            }
        }
        else if (id == R.id.menu_setupposition)
        {
            Intent intent = new Intent(this, SetupController.class);
            // The current position goes to the setup screen as an EPD string in the intent action.
            // The edited position comes back under request code 0.
            intent.setAction(Utils.toEpd(game.getCurrentPosition()));
            startActivityForResult(intent, 0);
        }
        else if (id == R.id.menu_preferences)
        {
            startActivity(new Intent(this, PreferencesController.class));
        }
        else if (id == R.id.menu_entermoves)
        {
            if (!playMode.isEnteringMoves())
            {
                // Entering moves turns rating off for this game. onPause saves this as
                // "gameCanStillBeRated", so it stays off after a restart.
                game.disableRating();
                if (engine.isRunning())
                {
                    engineStopRequested = true;
                    engine.onEngineStopped();
                }

                playMode.setEnteringMoves();
            }
            else
            {
                // Going back to playing only makes the user the side to move; the engine is not
                // started.
                playMode.setPlaying();
                if (game.isEngineToMove())
                {
                    game.swapSides();
                }
            }
        }
        else if (id == R.id.menu_analyis)
        {
            if (!playMode.isAnalyzing())
            {
                game.disableRating();
                playMode.setAnalyzing();
                // Analysis also turns rating off, then searches at Elo 0 in mode 3.
                startEngineSearch(0, 3);
            }
            else
            {
                engineStopRequested = true;
                engine.onEngineStopped();
                // Leaving analysis returns to whichever mode was active before it, and the user
                // again has the move.
                playMode.restorePreviousStage();
                if (game.isEngineToMove())
                {
                    game.swapSides();
                }
            }
        }
        else if (id == R.id.menu_stop_or_switch)
        {
            switchSides();
        }
        else if (id == R.id.menu_importexport)
        {
            // The dialog passes the list index to GameMenuListener, so reordering these items
            // changes which action each one runs.
            CharSequence[] items = new CharSequence[] {getString(R.string.menu_load_game),
                getString(R.string.menu_save_game), getString(R.string.menu_copy_to_clipboard), getString(R.string.menu_import_from_clipboard),
                getString(R.string.menu_send_game), getString(R.string.menu_write_to_sd_card), getString(R.string.menu_read_from_sd_card)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.menu_title_import_export_game);
            builder.setItems(items, new GameMenuListener(this));
            AlertDialog menu = builder.create();
            menu.show();
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public final void showMoveStatus(final Move move, final int ply, final int maxPly)
    {
        // The node depth is used as the move number, with ".." added when Black is to move. At
        // depth 12 with Black to move, the line reads like "12...Nf6 (3/28)".
        String prefix = game.getCurrentNode().getDepth() + ".";
        if (!game.getCurrentPosition().isWhiteToMove())
        {
            prefix = prefix + "..";
        }

        String text = prefix + move.toSan(getString(R.string.language));
        engineAnalysis.setMoveText(text + " (" + ply + "/" + maxPly + ")");
    }

    public final void onMoveSelected(Move move, Score score)
    {
        // A move reported after the user stopped the engine, by navigating or changing mode, is
        // dropped here.
        if (!engineStopRequested)
        {
            if (game.isEngineToMove() && playMode.isPlaying())
            {
                if (game.getCurrentInfo() == null)
                {
                    showStatusToast();
                }

                // The animation is started before the move is added to the game, and the score is
                // attached to the new node.
                playBoard.animateMove(move, new PgnImportCallback(this, 2, move));
                game.addMove(move, score);

                // At most one follow-up is handled per move. Resignation is checked first, then a
                // draw offer, then the coach.
                if (game.engineResigns())
                {
                    showResignDialog();
                }
                else if (game.engineOffersDraw())
                {
                    showDrawDialog();
                }
                else if (coachEnabled && !game.getCurrentNode().isGameOver())
                {
                    // Coach: compare the player's last move with the earlier hint and its evaluation
                    GameNode node = game.getCurrentNode().getParent();
                    boolean shouldAsk = false;

                    if (node != null)
                    {
                        GameNode parent = node.getParent();
                        if (parent != null && !node.getAnnotation().equals(parent.getMove()) && !parent.getChildAnnotation().hasAnnotation())
                        {
                            GameNode grandParent = parent.getParent();
                            if (grandParent != null && node.getChildAnnotation().getAnnotation() != null)
                            {
                                int engineElo = node.getChildAnnotation().getAnnotation().getEngineElo();
                                shouldAsk = node.getChildAnnotation().getAnnotation().isWinningOver(grandParent.getChildAnnotation().getAnnotation(), engineElo);
                            }
                        }
                    }

                    if (shouldAsk)
                    {
                        // The arrow is drawn for the engine's reply that was just played.
                        showCoachHint(move);
                    }
                }
            }
            else if (!playMode.isAnalyzing())
            {
                // Outside playing and analysis this is a hint result. It is stored on the current
                // node, so playHint now takes its stored-move branch.
                game.getCurrentNode().setMove(move);
                playHint();
            }
        }
    }

    public final void showMainLine(final Move[] moves)
    {
        // In analysis, the first move is stored on the node and drawn as a style-3 arrow, so a
        // later hint request can show it without a new search.
        if (moves.length > 0 && playMode.isAnalyzing())
        {
            game.getCurrentNode().setMove(moves[0]);
            playBoard.showArrow(moves[0].getFrom(), moves[0].getTo(), 3);
        }

        Position position = game.getCurrentNode().getBoard();
        boolean white = true;
        String text = "";
        // The numbering starts at the node depth. A line that begins with Black to move at depth 5
        // starts "5...", and the number becomes 6 after each Black move.
        int moveNumber = game.getCurrentNode().getDepth();

        for (Move move : moves)
        {
            if (!white)
            {
                text = text + " ";
            }

            if (move.isWhite())
            {
                text = text + moveNumber + ".";
            }
            else if (white)
            {
                text = text + moveNumber + "...";
            }

            // A new Position is built for each move, so the check and mate marks describe the
            // position after that move.
            position = new Position(position, move);
            text = text + move.toSan(getString(R.string.language));

            if (position.isInCheck())
            {
                // A check with at least one legal reply gets "+"; a check with none gets "#".
                if (position.getLegalMoves().size() > 0)
                {
                    text = text + "+";
                }
                else
                {
                    text = text + "#";
                }
            }

            if (move.isBlack())
            {
                moveNumber++;
                text = text + " ";
            }

            white = false;
        }

        engineMainLineText = text;
        engineMainLine.setText(text);
    }

    public final void playMoveSound(final Move move)
    {
        if (moveSound)
        {
            SoundPlayer.getInstance(this).playMove(move);
        }
    }

    public final void saveGame(final GameInfo info, final String filename, final boolean overwrite)
    {
        // The headers are copied into the game before the write, so they stay changed even when
        // the save fails.
        game.getGameInfo().copyFrom(info);
        String successMessage = getString(overwrite ? R.string.game_updated_in_file_store : R.string.game_saved_as_a_new_game);
        String message;
        if (!GameStorage.saveGame(this, game, filename, null))
        {
            message = getString(R.string.cannot_save_game);
        }
        else
        {
            message = successMessage;
            // The file name is remembered only after a successful save.
            lastFileName = filename;
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes used here: 0 is the setup screen returning an EPD in the action, 1 is a
        // named file load, 2 is a load from the intent's data Uri, and 3 is a save to that Uri.
        if (requestCode == 0)
        {
            if (resultCode == RESULT_OK)
            {
                String epd = intent.getAction();
                try
                {
                    Position position = Utils.parseEpd(epd);
                    // parseEpd throws before these lines run, so a bad EPD leaves both the game
                    // and the file name unchanged.
                    lastFileName = "";
                    game.setPosition(position);
                }
                catch (EngineException ignored)
                {
                }
            }

            // Code 0 returns whether or not the result was OK.
            return;
        }

        if (requestCode == 1 || requestCode == 2)
        {
            String pgn;
            if (resultCode != RESULT_OK)
            {
                return;
            }

            if (requestCode == 1)
            {
                pgn = GameStorage.readGameText(this, intent.getAction(), null);
            }
            else
            {
                pgn = GameStorage.readGameText(this, null, intent.getData());
            }

            // Holds the illegal-PGN message that the catch below shows.
            int successResId = R.string.illegal_pgn_in_file;
            if (pgn.length() == 0)
            {
                // A failed read keeps the current game, as FileCallback does.
                Toast.makeText(this, R.string.cannot_read_from_file, Toast.LENGTH_SHORT).show();
                return;
            }
            try
            {
                // The text is read into a scratch history first, since Utils.readPgn clears the game.
                Utils.readPgn(new chess.MoveHistory(), new GameInfo(), pgn);
                Utils.readPgn(game, game.getGameInfo(), pgn);
                // Only a load from a named file (code 1) keeps a file name; a Uri load clears it.
                lastFileName = requestCode == 1 ? intent.getAction() : "";
                game.disableRating();
                // The orientation comes from the position current right after the import, before
                // goToEnd moves to the last position.
                setWhiteAtBottom(game.getCurrentPosition().isWhiteToMove());
                // As after a restore, the user has the move in the loaded game.
                game.goToEnd();
            }
            catch (EngineException e)
            {
                Toast.makeText(this, successResId, Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == 3 && resultCode == RESULT_OK)
        {
            // Saving to a Uri does not change lastFileName.
            int messageId = GameStorage.saveGame(this, game, null, intent.getData()) ? R.string.game_saved : R.string.cannot_save_game;
            Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.play_games, menu);
        return true;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // The engine thread is stopped before the engine is disposed. The preference listener is
        // unregistered here to match its registration in onCreate.
        engineListeners.stopTimer();
        engine.stopThread();
        engine.dispose();
        chessClock.stopUpdates();
        preferences.unregisterOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // This stop leaves engineStopRequested unchanged.
        if (engine.isRunning())
        {
            engine.onEngineStopped();
        }

        SharedPreferences.Editor editor = preferences.edit();
        // Every key written here is read back in onCreate; the PGN is written first, so the hash
        // below can select a position inside it.
        editor.putString("lastPGN", Utils.toPgn(game, game.getGameInfo()));
        // The position is restored through selectChild after the PGN has been parsed.
        editor.putInt("lastPosition", game.getCurrentPosition().getHash());
        editor.putLong("clockWhite", game.getClock().getRunningElapsed());
        editor.putLong("clockBlack", game.getClock().getIdleElapsed());
        editor.putBoolean("gameAlreadyRated", game.isRated());
        editor.putBoolean("gameCanStillBeRated", game.isRatable());
        editor.putString("lastFileName", lastFileName);
        editor.putInt("helpFromArrow", helpFromArrow);
        editor.putInt("helpToArrow", helpToArrow);
        editor.apply();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu)
    {
        // Resign and draw offers are enabled only while playing a game whose result is still 1.
        menu.setGroupEnabled(R.id.group_etiquette, playMode.isPlaying() && game.getResult() == 1);
        MenuItem enterItem = menu.findItem(R.id.menu_entermoves);
        if (enterItem != null)
        {
            // Each title names the mode the item switches to, so it flips with the current state.
            enterItem.setTitle(!playMode.isEnteringMoves() ? R.string.menu_enter_moves : R.string.menu_play_shredder);
        }

        MenuItem analysisItem = menu.findItem(R.id.menu_analyis);
        if (analysisItem != null)
        {
            analysisItem.setTitle(!playMode.isAnalyzing() ? R.string.menu_analysis_on : R.string.menu_analysis_off);
        }

        MenuItem switchItem = menu.findItem(R.id.menu_stop_or_switch);
        if (switchItem != null)
        {
            // The item's title and icon follow the two branches of switchSides: stop while the
            // engine runs, switch sides otherwise.
            if (engine.isRunning())
            {
                switchItem.setTitle(R.string.menu_stop_engine);
                switchItem.setIcon(R.drawable.ic_action_stop);
            }
            else
            {
                switchItem.setTitle(R.string.menu_switch_sides);
                switchItem.setIcon(R.drawable.ic_action_computer);
            }
        }

        return true;
    }

    @Override
    protected final void onSaveInstanceState(final Bundle outState)
    {
        // The checks run in order (analysis, then entering moves, then engine to move), so at most
        // one mode flag is written.
        if (playMode.isAnalyzing())
        {
            outState.putBoolean("analysis", true);
        }
        else if (playMode.isEnteringMoves())
        {
            outState.putBoolean("entermoves", true);
        }
        else if (game.isEngineToMove())
        {
            outState.putBoolean("comptomove", true);
        }

        // The clock is recorded as running if either side's clock runs; onCreate then calls
        // ensureRunning.
        if (game.getClock().isSelfRunning() || game.getClock().isOpponentRunning())
        {
            outState.putBoolean("clockrunning", true);
        }

        outState.putInt("engine_eval", engineEvalScore);
        outState.putInt("engine_depth", engineDepth);
        outState.putString("engine_eval_str", engineEvalText);
        outState.putString("engine_pv_str", engineMainLineText);
        if (game.getCurrentInfo() != null && game.getCurrentInfo().hasAnnotation())
        {
            outState.putBoolean("lastcompmove", true);
        }

        // A dialog counts only while it is showing, and onCreate reopens at most one of them.
        outState.putBoolean("dlg_newgame", newGameDialog != null && newGameDialog.isShowing());
        outState.putBoolean("dlg_coach", coachDialog != null && coachDialog.isShowing());
        outState.putBoolean("dlg_engine_resign", resignDialog != null && resignDialog.isShowing());
        outState.putBoolean("dlg_engine_draw", drawDialog != null && drawDialog.isShowing());
        super.onSaveInstanceState(outState);
    }
}
