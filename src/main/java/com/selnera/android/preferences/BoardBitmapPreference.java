package com.selnera.android.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.f0_2;

import app.board.ScaledBoardImage;

/**
 * This class is board background preference
 */
public class BoardBitmapPreference extends BitmapPreference {
    BoardPreview boardPreview;

    public BoardBitmapPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void H(final f0_2 holder) {
        super.H(holder);

        // Direction 0 steps left and 1 steps right.
        leftButton.setListener(new BoardArrowListener(this, 0));
        rightButton.setListener(new BoardArrowListener(this, 1));

        // The preview is imageSize tall and twice as wide.
        boardPreview = new BoardPreview(this.d(), imageSize);
        boardPreview.setBoard(new ScaledBoardImage(d(), currentIndex, boardPreview.getSize()));
        // Cleared first, so rebinding replaces the preview instead of adding another.
        imageContainer.removeAllViews();
        imageContainer.addView(boardPreview);
    }
}
