package com.selnera.android.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.a_2;
import androidx.preference.f0_2;

/**
 * This class is pieces set preference
 */
public class PieceBitmapPreference extends BitmapPreference {
    PiecesPreview piecesPreview;

    public PieceBitmapPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void H(final f0_2 holder) {
        super.H(holder);

        // Direction 0 steps left and 1 steps right.
        leftButton.setListener(new PieceArrowListener(this, 0));
        rightButton.setListener(new PieceArrowListener(this, 1));

        // The preview is imageSize tall and twice as wide.
        piecesPreview = new PiecesPreview(this.d(), imageSize);
        piecesPreview.setPieces(new a_2(this.d(), currentIndex, piecesPreview.getSize(), 0));
        // Cleared first, so rebinding replaces the preview instead of adding another.
        imageContainer.removeAllViews();
        imageContainer.addView(piecesPreview);
    }
}
