/*
 * Loads a board bitmap through BoardImage and resizes it so that each of its eight squares per row
 * is target_size pixels wide. Its own style numbers are remapped before being passed on, so this
 * class and BoardImage number styles differently.
 */
package app.board;

import android.content.Context;
import android.graphics.Bitmap;

public final class ScaledBoardImage {
    private Bitmap bitmap;

    public ScaledBoardImage(Context context, int board_style, int target_size) {
        // If memory runs out, bitmap keeps its last assigned value: null when decoding failed, or
        // the unscaled image when scaling failed.
        try {
            BoardImage image;
            // The mapping is 1→2, 2→0 (BoardImage's default blue), 3→6, 4→7, 5→8, 6→4, 7→5, 8→9
            // and 9→3; any other value, including 0, maps to 1.
            if (board_style == 1)
                image = new BoardImage(context, target_size, 2);
            else if(board_style == 2)
                image = new BoardImage(context, target_size, 0);
            else if (board_style == 3)
                image = new BoardImage(context, target_size, 6);
            else if (board_style == 4)
                image = new BoardImage(context, target_size, 7);
            else if (board_style == 5)
                image = new BoardImage(context, target_size, 8);
            else if (board_style == 6)
                image = new BoardImage(context, target_size, 4);
            else if (board_style == 7)
                image = new BoardImage(context, target_size, 5);
            else if (board_style == 8)
                image = new BoardImage(context, target_size, 9);
            else if (board_style == 9)
                image = new BoardImage(context, target_size, 3);
            else
                image = new BoardImage(context, target_size, 1);
            bitmap = image.getBitmap();
            // the source image holds 8 squares per row
            float scale = target_size / (bitmap.getWidth() / 8.0f);
            // For example, a 768-pixel-wide image with a target of 48 gives scale = 48 / 96 = 0.5,
            // and the result is 384 pixels wide. Adding 0.5f rounds to the nearest pixel instead
            // of truncating. A scale of exactly 1.0 keeps the decoded bitmap unchanged.
            if (scale != 1.0f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale + 0.5f), (int)(bitmap.getHeight() * scale + 0.5f), true);
            }
        } catch(OutOfMemoryError oom) { }
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }
}
