/*
 * Draws a 2:1 crop of a ScaledBoardImage. The view always measures itself 2·size wide and size
 * high, whatever its parent asks.
 */
package com.selnera.android.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.board.ScaledBoardImage;

/**
 * Custom view to display a section of a chess board
 */
public class BoardPreview extends View {
    private ScaledBoardImage board;
    private Rect dstRect;
    private Rect srcRect;

    private final int size;

    public BoardPreview( final Context context, int size) {
        super(context);
        this.size = size;
        initRects();
    }

    public BoardPreview(final Context context, final AttributeSet attrs, int size) {
        super(context, attrs);
        this.size = size;
        initRects();
    }

    private void initRects() {
        // The source spans x 3·size to 5·size and y 2.5·size to 3.5·size of the board bitmap. For
        // example, size 40 gives (120,100)-(200,140), which is drawn into the destination
        // (0,0)-(80,40).
        srcRect = new Rect(3 * size, (int) (2.5 * size), 5 * size, (int) (3.5 * size));
        dstRect = new Rect(0, 0, 2 * size, size);
    }


    @Override protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Until setBoard is called, only the default background is drawn.
        if (board != null)
            canvas.drawBitmap(board.getBitmap(), srcRect, dstRect, null);
    }

    @Override protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(2 * size, size);
    }

    public final void setBoard(ScaledBoardImage bitmaps) {
        this.board = bitmaps;
        // postInvalidate allows setBoard to be called from a non-UI thread and still get a redraw.
        postInvalidate();
    }

    public final int getSize() {
        return size;
    }
}
