/*
 * Board background preference. After the base class looks up the views, it sets BoardArrowListener
 * on both arrows and shows the board for the current index in a new BoardPreview.
 */
package com.selnera.android.preferences;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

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
    public final void onBindView(final View view) {
        super.onBindView(view);

        leftButton.setListener(new BoardArrowListener(this, 0));
        rightButton.setListener(new BoardArrowListener(this, 1));

        boardPreview = new BoardPreview(this.getContext(), imageSize);
        boardPreview.setBoard(new ScaledBoardImage(getContext(), currentIndex, boardPreview.getSize()));
        // Removing the old children first keeps exactly one preview when the view is bound again.
        imageContainer.removeAllViews();
        imageContainer.addView(boardPreview);
    }
}
