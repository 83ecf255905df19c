/*
 * Shows two piece bitmaps from a PieceImages set side by side on a grey background, each in its
 * own size-wide cell. The view always measures itself 2·size wide and size high.
 */
package com.selnera.android.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.view.PieceImages;

/**
 * Custom view to preview a pieces set
 */
public class PiecesPreview extends View {

    private PieceImages pieces;
    private final int size;

    public PiecesPreview(final Context context, int size) {
        super(context);
        this.size = size;
    }

    public PiecesPreview(final Context context, final AttributeSet attrs, int size) {
        super(context, attrs);
        this.size = size;
    }

    @Override protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (pieces != null) {
            // The grey fill is painted only once pieces are set. Before that the view shows its
            // default background.
            canvas.drawColor(Color.rgb(128, 128, 128));
            canvas.drawBitmap(pieces.getBitmap(1), 0, 0, null);
            // Bitmaps 1 and 15 are drawn at x 0 and x size. With size 40, the second starts at x
            // 40.
            canvas.drawBitmap(pieces.getBitmap(15), size, 0, null);
        }
    }

    @Override protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(2 * size, size);
    }

    public final void setPieces(PieceImages bitmaps) {
        this.pieces = bitmaps;
        // postInvalidate allows setPieces to be called from a non-UI thread and still get a
        // redraw.
        postInvalidate();
    }

    public final int getSize() {
        return size;
    }
}
