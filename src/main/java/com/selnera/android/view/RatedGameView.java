/*
 * Draws a badge for the bound game's rating state: the ratedgame bitmap while the game is ratable,
 * the ratedgamedone bitmap once rated, otherwise nothing. Both bitmaps are decoded once in the
 * constructor, and the view measures itself to the first.
 */
package com.selnera.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.selnera.android.R;

import chess.Game;

public class RatedGameView extends View {

  private Game game = null;
  private final Bitmap ratedGameBitmap;
  private final Bitmap ratedGameDoneBitmap;

  public final void setGame(Game g) {
    game = g;
    game.addListener(new ViewRefresher(this, 5));
    invalidate();
  }

  public RatedGameView(Context context, AttributeSet attrs) {
    super(context, attrs);
    ratedGameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ratedgame);
    ratedGameDoneBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ratedgamedone);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The layout editor shows the ratable badge with no game bound.
    if (isInEditMode() || (game != null && game.isRatable())) {
      canvas.drawBitmap(ratedGameBitmap, 0, 0, null);
      return;
    }
    if (game == null) {
      return;
    }
    if (game.isRated()) {
      canvas.drawBitmap(ratedGameDoneBitmap, 0, 0, null);
    }

  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The given specs are overridden; the size is that of the ratable bitmap.
    setMeasuredDimension(ratedGameBitmap.getWidth(), ratedGameBitmap.getHeight());
  }

}
