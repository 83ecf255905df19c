/*
 * Edits a position on a board view with a piece palette. onCreate parses the starting position,
 * wraps it in a PositionEditor shared by the board view and a status listener, and wires three
 * buttons to onClick. The palette calls setSelectedPiece, which only forwards the piece to the
 * board. Done turns the editor's state into a Position and hands it back to the caller; the other
 * buttons change the editor, whose listener refreshes the status lines.
 */
package com.selnera.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.Utils;

import callbacks.SetupTarget;
import chess.EngineException;
import chess.Position;
import chess.PositionEditor;

import com.selnera.android.view.SelectPieceView;
import com.selnera.android.view.SetupBoardView;

/**
 * Position setup. The position comes as an EPD in the intent action and goes back the same way,
 * only when it is legal; back leaves the game unchanged.
 */
public class SetupController extends Activity implements SetupTarget, View.OnClickListener {
    PositionEditor position;
    SetupBoardView boardView;
    SelectPieceView paletteView;
    TextView sideToMoveView;
    TextView legalityView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup);
        Position start;
        try {
            start = Utils.parseEpd(getIntent().getAction());
        } catch (EngineException e) {
            // No or a bad EPD starts from the initial position.
            start = new Position();
        }
        position = new PositionEditor(start);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        boardView = (SetupBoardView) findViewById(R.id.setupboard_view);
        boardView.setPosition(position);
        // The size callbacks get 0 for the board and 1 for the palette, and both hold the
        // preferences.
        boardView.setSizeCallback(new BitmapSetupCallback(this, preferences, 0));
        // The palette reports its selection at once, so the board must be bound first.
        paletteView = (SelectPieceView) findViewById(R.id.selectpiece_view);
        paletteView.setController(this);
        paletteView.setSizeCallback(new BitmapSetupCallback(this, preferences, 1));

        sideToMoveView = (TextView) findViewById(R.id.setup_sidetomove_view);
        legalityView = (TextView) findViewById(R.id.setup_legality_view);
        findViewById(R.id.setup_toggleside_button).setOnClickListener(this);
        findViewById(R.id.setup_clear_button).setOnClickListener(this);
        findViewById(R.id.setup_done_button).setOnClickListener(this);
        // Registering fills the status lines at once.
        position.addListener(new SetupStatusUpdater(this));
    }

    @Override
    public final void setSelectedPiece(int piece) {
        boardView.setSelectedPiece(piece);
    }

    @Override
    public final void onClick(View v) {
        // Any id other than the toggle and clear buttons is treated as done.
        int id = v.getId();
        if (id == R.id.setup_toggleside_button) {
            position.toggleSide();
        } else if (id == R.id.setup_clear_button) {
            position.clearBoard();
        } else if (position.isValidSetup()) {
            // The result is rebuilt field by field: board, side to move, the four castling rights
            // and the en passant square.
            Position edited = new Position(position.copyBoard(), position.isWhiteToMove(),
                    position.canWhiteCastleKing(), position.canWhiteCastleQueen(),
                    position.canBlackCastleKing(), position.canBlackCastleQueen(), position.getEnPassantSquare());
            // The caller reads the edited position back from the result intent's action.
            setResult(RESULT_OK, new Intent().setAction(Utils.toEpd(edited)));
            finish();
        } else {
            // An illegal setup keeps the screen open with a short toast.
            Toast.makeText(this, R.string.setup_position_is_not_legal, Toast.LENGTH_SHORT).show();
        }
    }
}
