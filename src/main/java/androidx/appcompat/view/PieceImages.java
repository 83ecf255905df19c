/*
 * Builds a 16-slot table of square piece bitmaps for one set, indexed by piece code, from
 * PieceSprites drawn at the target size. The second constructor leaves every slot null. Lookups
 * mask the code to four bits, so slots 0, 4, 8 and 12, which get no sprite, always return null.
 */
package androidx.appcompat.view;

import android.content.Context;
import android.graphics.Bitmap;

import app.board.PieceSprites;

/**
 * The piece images of one set, scaled to squareSize - 2 * offset pixels, looked up by piece code
 * (1 K, 2 P, 3 N, 5 B, 6 R, 7 Q; black 8 above).
 */
public final class PieceImages {
    private final Bitmap[] bitmaps = new Bitmap[16];

    /**
     * pieceSet is the preference "piecebitmap" (0..17) and picks PieceSprites' skin: 1, 2, 4 and 5
     * have their own pieces, every other set the default ones.
     */
    public PieceImages(Context context, int pieceSet, int squareSize, int offset) {
        // Subtracting the offset on both sides can reach zero or below, for example square 20 with
        // offset 10. The floor of 1 keeps createScaledBitmap from getting a zero size.
        int size = Math.max(1, squareSize - 2 * offset);
        PieceSprites s = new PieceSprites(context, size, pieceSet, 0);
        Bitmap[] source = {null, s.getWhiteKing(), s.getWhitePawn(), s.getWhiteKnight(), null, s.getWhiteBishop(), s.getWhiteRook(), s.getWhiteQueen(),
            null, s.getBlackKing(), s.getBlackPawn(), s.getBlackKnight(), null, s.getBlackBishop(), s.getBlackRook(), s.getBlackQueen()};
        for (int code = 0; code < 16; code++) {
            if (source[code] != null) {
                bitmaps[code] = Bitmap.createScaledBitmap(source[code], size, size, true);
            }
        }
    }

    /**
     * An empty set: every lookup gives null.
     */
    public PieceImages(int unused) {
    }

    public final Bitmap getBitmap(int pieceCode) {
        return bitmaps[pieceCode & 15];
    }
}
