/*
 * Piece-set preference. Once the base class has found the views, it sets PieceArrowListener on
 * both arrows and shows the pieces for the current index in a new PiecesPreview, at the preview's
 * size.
 */
package com.selnera.android.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.PieceImages;
import android.view.View;

/**
 * This class is pieces set preference
 */
public class PieceBitmapPreference extends BitmapPreference {
    PiecesPreview piecesPreview;

    public PieceBitmapPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onBindView(final View view) {
        super.onBindView(view);

        leftButton.setListener(new PieceArrowListener(this, 0));
        rightButton.setListener(new PieceArrowListener(this, 1));

        piecesPreview = new PiecesPreview(this.getContext(), imageSize);
        piecesPreview.setPieces(new PieceImages(this.getContext(), currentIndex, piecesPreview.getSize(), 0));
        // Clearing the container first keeps exactly one preview when the view is bound again.
        imageContainer.removeAllViews();
        imageContainer.addView(piecesPreview);
    }
}
