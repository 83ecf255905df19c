/*
 * Shows whose turn it is in the bound game's current position, as one of two string resources in
 * light gray text. bindGame sets the text and registers a ViewRefresher; the static refreshText
 * repeats the same update for code that holds only the view.
 */
package com.selnera.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selnera.android.R;

import chess.Game;
import chess.MoveHistory;

public class MovingSideView extends TextView {

  static void refreshText(final MovingSideView view) {
    if (view.game != null) {
      view.setText(view.game.getCurrentPosition().isWhiteToMove() ? R.string.white_to_move : R.string.black_to_move);
    }
  }

  private MoveHistory game = null;

  public final void bindGame(Game g) {
    game = g;
    game.addListener(new ViewRefresher(this, 2));
    if (game != null) {
      setText(game.getCurrentPosition().isWhiteToMove() ? R.string.white_to_move : R.string.black_to_move);
    }
  }

  public MovingSideView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTextColor(Color.rgb(190, 190, 190));
    // The layout editor preview shows white to move.
    if (isInEditMode()) {
      setText(R.string.white_to_move);
    }
  }
}
