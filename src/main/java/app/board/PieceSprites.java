/*
 * Loads the twelve chess piece bitmaps, one for each colour and kind, from Android drawable
 * resources and keeps them for drawing. The first constructor cuts both colours out of two
 * sprite-sheet resources that the caller names. The second picks a resource family from a skin
 * number. Within that family it uses a cell-size threshold to choose either separate per-piece
 * images or the same sheet cutting, which serves the largest cells. Every path assigns all twelve
 * final fields before returning, so afterwards the getters just return stored bitmaps and nothing
 * changes.
 */
package app.board;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnera.android.R;

/**
 * Immutable holder: the twelve bitmaps are fixed during construction, and each getter returns the
 * stored reference. Every caller that draws a given piece from one instance therefore shares one
 * Bitmap object for it.
 */
public final class PieceSprites {
    /**
     * All twelve fields are final, so Java requires every constructor path, including every switch
     * branch and every size band below, to assign each one exactly once. A new branch that forgets
     * a field, or assigns one twice, will not compile.
     */
    private final Bitmap whitePawn, blackPawn;
    private final Bitmap whiteKnight, blackKnight;
    private final Bitmap whiteBishop, blackBishop;
    private final Bitmap whiteRook, blackRook;
    private final Bitmap whiteQueen, blackQueen;
    private final Bitmap whiteKing, blackKing;

    /**
     * Each getter returns the same Bitmap object on every call rather than a new one. Anything a
     * caller does to it, such as recycling it, affects every other user of this instance.
     */
    public final Bitmap getBlackBishop() { return this.blackBishop; }
    public final Bitmap getBlackKing() { return this.blackKing; }
    public final Bitmap getBlackKnight() { return this.blackKnight; }
    public final Bitmap getBlackPawn() { return this.blackPawn; }
    public final Bitmap getBlackQueen() { return this.blackQueen; }
    public final Bitmap getBlackRook() { return this.blackRook; }
    public final Bitmap getWhiteBishop() { return this.whiteBishop; }
    public final Bitmap getWhiteKing() { return this.whiteKing; }
    public final Bitmap getWhiteKnight() { return this.whiteKnight; }
    public final Bitmap getWhitePawn() { return this.whitePawn; }
    public final Bitmap getWhiteQueen() { return this.whiteQueen; }
    public final Bitmap getWhiteRook() { return this.whiteRook; }

    /**
     * Builds all pieces from two horizontal strips, sheetRes for white and blackSheetRes for
     * black. The tile size is measured only on the white strip and reused for black, so both
     * strips are expected to share one layout and height.
     */
    public PieceSprites(Context ctx, int sheetRes, int blackSheetRes) {
        // The Resources object is fetched once here and shared by both decodes below.
        Resources r = ctx.getResources();
        // If this resource cannot be decoded, BitmapFactory returns null and the height read on
        // the next line throws, so a bad resource id makes construction fail at once. The height
        // is read from the decoded bitmap, so any density scaling applied during decoding is
        // already counted.
        Bitmap whiteSheet = BitmapFactory.decodeResource(r, sheetRes);
        // Each sheet holds six square pieces in a row, separated by 1-pixel borders.
        int side = whiteSheet.getHeight() - 2;
        // Distance from the left edge of one tile to the next: the tile width plus the single
        // border pixel after it. Worked example: a 62-pixel-high sheet gives side 60 and a stride
        // of 61.
        int xxx = 1 + side;
        // Starts one pixel in, past the left border. Every tile is also cut from y = 1 to skip the
        // top border, so it covers rows 1 to side inclusive and leaves the bottom border row out.
        int x = 1;

        // Tiles are read left to right in the fixed order pawn, knight, bishop, rook, queen, king.
        // A sheet drawn in any other order would silently put the wrong image in each field,
        // because nothing here checks the content.
        this.whitePawn = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
        // With side 60 the x positions run 1, 62, 123, 184, 245 and 306. The king tile therefore
        // ends at column 365, and the sheet must be at least 366 pixels wide, or
        // Bitmap.createBitmap throws IllegalArgumentException.
        x += xxx;
        this.whiteKnight = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
        x += xxx;
        this.whiteBishop = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
        x += xxx;
        this.whiteRook = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
        x += xxx;
        this.whiteQueen = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
        x += xxx;
        // The sixth and last tile starts at 1 + 5 * (side + 1). Any pixels to its right, including
        // a trailing border, are ignored.
        this.whiteKing = Bitmap.createBitmap(whiteSheet, x, 1, side, side);

        // The black sheet is never measured; it reuses side and the stride taken from the white
        // sheet. A black sheet shorter or narrower than that layout makes createBitmap throw, and
        // a larger one is simply cropped to the white tile size.
        Bitmap blackSheet = BitmapFactory.decodeResource(r, blackSheetRes);
        // The white pass left x at the king's offset, so it must be reset before the first black
        // tile or every cut would start five tiles too far right.
        x = 1;
        // Same order and offsets as the white pass, so each black piece lands in the field that
        // matches its white counterpart.
        this.blackPawn = Bitmap.createBitmap(blackSheet, x, 1, side, side);
        x += xxx;
        this.blackKnight = Bitmap.createBitmap(blackSheet, x, 1, side, side);
        x += xxx;
        this.blackBishop = Bitmap.createBitmap(blackSheet, x, 1, side, side);
        x += xxx;
        this.blackRook = Bitmap.createBitmap(blackSheet, x, 1, side, side);
        x += xxx;
        this.blackQueen = Bitmap.createBitmap(blackSheet, x, 1, side, side);
        x += xxx;
        // After this last assignment all twelve final fields are set, which is what lets this
        // constructor compile.
        this.blackKing = Bitmap.createBitmap(blackSheet, x, 1, side, side);
    }

    /**
     * Chooses a piece set from skin and cellSize. Skins 1, 2, 4 and 5 each have their own resource
     * family, and every other value goes to the default family. Within a family, cellSize is
     * compared with ascending thresholds to choose a group of per-piece resources; the top band
     * cuts tiles from full sheets instead. In the sheet case the tile size comes from the sheet
     * height, not from cellSize.
     */
    public PieceSprites(Context ctx, int cellSize, int skin, int theme) {
        // The default label sits between cases 2 and 4, but Java switch semantics do not depend on
        // label order. Any skin other than 1, 2, 4 or 5, for example 0 or 3, runs the default
        // branch. Every branch ends in break, so none falls into the next.
        switch (skin) {
            // Skin 1 uses the berlin_ resources in six bands: up to 30, 31 to 40, 41 to 60, 61 to
            // 80, 81 to 96, and above 96, the last one served from the two sheets.
            case 1:
                // The thresholds are inclusive and tested in ascending order, so the first one
                // that holds wins. For example, cellSize 30 takes the _30 resources while 31 moves
                // on to the _40 ones. Zero and negative sizes also end up here.
                if (cellSize <= 30) {
                    // Kings and queens are loaded first and pawns last here; the order of the
                    // decodes does not matter, since each writes only its own field.
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wk_30);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bk_30);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wq_30);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bq_30);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wr_30);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_br_30);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wb_30);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bb_30);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wn_30);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bn_30);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wp_30);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bp_30);
                } else if (cellSize <= 40) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wk_40);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bk_40);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wq_40);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bq_40);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wr_40);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_br_40);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wb_40);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bb_40);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wn_40);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bn_40);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wp_40);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bp_40);
                } else if (cellSize <= 60) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wk_60);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bk_60);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wq_60);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bq_60);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wr_60);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_br_60);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wb_60);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bb_60);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wn_60);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bn_60);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wp_60);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bp_60);
                } else if (cellSize <= 80) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wk_80);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bk_80);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wq_80);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bq_80);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wr_80);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_br_80);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wb_80);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bb_80);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wn_80);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bn_80);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wp_80);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bp_80);
                } else if (cellSize > 96) {
                    // Above 96 no fixed-size resources are used; the pieces are cut from berlin_w
                    // and berlin_b. The resulting tile size is whatever the sheet height gives,
                    // however large cellSize is.
                    Bitmap whiteSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_w);
                    // The sheet layout matches the first constructor's: a one-pixel border around
                    // and between six square tiles in a single row.
                    int side = whiteSheet.getHeight() - 2;
                    // For example, a sheet 130 pixels high gives side 128 and stride 129, so the
                    // tiles start at x = 1, 130, 259, 388, 517 and 646.
                    int xxx = 1 + side;
                    int x = 1;

                    this.whitePawn = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteKnight = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteBishop = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteRook = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteQueen = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteKing = Bitmap.createBitmap(whiteSheet, x, 1, side, side);

                    // The local named whiteSheet is reused to hold the black strip. side and the
                    // stride still come from the white sheet, so both strips must have matching
                    // tile sizes.
                    whiteSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_b);
                    // Reset so the black pawn is cut from the first tile, not from the white
                    // king's offset.
                    x = 1;
                    this.blackPawn = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackKnight = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackBishop = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackRook = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackQueen = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackKing = Bitmap.createBitmap(whiteSheet, x, 1, side, side);

                } else {
                    // The 81 to 96 band: the _96 resources are chosen for any cell in this range,
                    // including 81.
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wk_96);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bk_96);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wq_96);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bq_96);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wr_96);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_br_96);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wb_96);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bb_96);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wn_96);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bn_96);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_wp_96);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.berlin_bp_96);

                }
                // Leaves the switch once skin 1 is loaded. Without the break, control would run
                // into the skin 2 branch and assign final fields a second time, which the compiler
                // rejects.
                break;
            // Skin 2 uses the media_ resources with the same six bands as skin 1, including the
            // sheet cutting above 96.
            case 2:
                // As for skin 1, the inclusive test means 30 and below, including zero or negative
                // sizes, take the _30 resources.
                if (cellSize <= 30) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wk_30);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bk_30);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wq_30);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bq_30);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wr_30);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_br_30);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wb_30);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bb_30);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wn_30);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bn_30);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wp_30);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bp_30);
                } else if (cellSize <= 40) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wk_40);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bk_40);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wq_40);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bq_40);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wr_40);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_br_40);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wb_40);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bb_40);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wn_40);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bn_40);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wp_40);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bp_40);
                } else if (cellSize <= 60) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wk_60);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bk_60);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wq_60);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bq_60);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wr_60);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_br_60);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wb_60);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bb_60);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wn_60);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bn_60);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wp_60);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bp_60);
                } else if (cellSize <= 80) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wk_80);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bk_80);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wq_80);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bq_80);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wr_80);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_br_80);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wb_80);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bb_80);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wn_80);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bn_80);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wp_80);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bp_80);
                } else if (cellSize > 96) {
                    // The tile size is taken from this sheet's height minus the two border rows.
                    Bitmap whiteSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_w);
                    int side = whiteSheet.getHeight() - 2;
                    int xxx = 1 + side;
                    int x = 1;

                    this.whitePawn = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteKnight = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteBishop = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteRook = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteQueen = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteKing = Bitmap.createBitmap(whiteSheet, x, 1, side, side);

                    // The black strip is read into the same local and cut with the white sheet's
                    // side and stride.
                    whiteSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_b);
                    // Reset so cutting restarts at the first black tile.
                    x = 1;
                    this.blackPawn = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackKnight = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackBishop = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackRook = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackQueen = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackKing = Bitmap.createBitmap(whiteSheet, x, 1, side, side);

                } else {
                    // The 81 to 96 band for this skin uses the _96 resources.
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wk_96);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bk_96);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wq_96);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bq_96);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wr_96);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_br_96);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wb_96);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bb_96);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wn_96);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bn_96);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_wp_96);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.media_bp_96);

                }
                // Ends skin 2 so control does not reach the default branch.
                break;
            // Fallback family alpha_. It handles any skin number that has no case of its own,
            // including any new skin value until one is added.
            default:
                // Same six-band layout as skins 1 and 2: _30, _40, _60, _80 and _96 resources,
                // then sheets above 96.
                if (cellSize <= 30) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wk_30);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bk_30);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wq_30);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bq_30);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wr_30);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_br_30);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wb_30);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bb_30);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wn_30);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bn_30);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wp_30);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bp_30);
                } else if (cellSize <= 40) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wk_40);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bk_40);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wq_40);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bq_40);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wr_40);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_br_40);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wb_40);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bb_40);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wn_40);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bn_40);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wp_40);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bp_40);
                } else if (cellSize <= 60) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wk_60);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bk_60);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wq_60);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bq_60);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wr_60);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_br_60);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wb_60);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bb_60);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wn_60);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bn_60);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wp_60);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bp_60);
                } else if (cellSize <= 80) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wk_80);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bk_80);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wq_80);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bq_80);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wr_80);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_br_80);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wb_80);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bb_80);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wn_80);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bn_80);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wp_80);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bp_80);
                } else if (cellSize > 96) {
                    // As in the other sheet branches, the tiles come out at the sheet's own size,
                    // not at cellSize.
                    Bitmap whiteSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_w);
                    int side = whiteSheet.getHeight() - 2;
                    int xxx = 1 + side;
                    int x = 1;

                    this.whitePawn = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteKnight = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteBishop = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteRook = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteQueen = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteKing = Bitmap.createBitmap(whiteSheet, x, 1, side, side);

                    // The black strip goes into the same local and is cut with the stride measured
                    // on the white one.
                    whiteSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_b);
                    // Reset to the first tile before cutting black.
                    x = 1;
                    this.blackPawn = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackKnight = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackBishop = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackRook = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackQueen = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackKing = Bitmap.createBitmap(whiteSheet, x, 1, side, side);

                } else {
                    // 81 to 96 uses the _96 resources for this family.
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wk_96);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bk_96);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wq_96);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bq_96);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wr_96);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_br_96);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wb_96);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bb_96);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wn_96);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bn_96);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_wp_96);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alpha_bp_96);

                }
                // This break is what stops the default branch from running into case 4 below it.
                break;
            // Skin 4 (holzseite_) has only three fixed groups: _30, _40 and _60. It has no _80 or
            // _96 band, so every cell above 60 uses the sheets.
            case 4:
                // Inclusive threshold: 30 and below, including zero or negative sizes.
                if (cellSize <= 30) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wk_30);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bk_30);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wq_30);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bq_30);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wr_30);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_br_30);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wb_30);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bb_30);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wn_30);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bn_30);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wp_30);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bp_30);
                } else if (cellSize <= 40) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wk_40);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bk_40);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wq_40);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bq_40);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wr_40);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_br_40);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wb_40);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bb_40);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wn_40);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bn_40);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wp_40);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bp_40);
                } else if (cellSize <= 60) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wk_60);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bk_60);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wq_60);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bq_60);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wr_60);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_br_60);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wb_60);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bb_60);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wn_60);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bn_60);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_wp_60);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_bp_60);
                } else {
                    // The tile size is derived from this sheet's height and then reused for the
                    // black sheet.
                    Bitmap whiteSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_w);
                    int side = whiteSheet.getHeight() - 2;
                    int xxx = 1 + side;
                    int x = 1;

                    this.whitePawn = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteKnight = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteBishop = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteRook = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteQueen = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteKing = Bitmap.createBitmap(whiteSheet, x, 1, side, side);

                    // The black strip goes into the same local; it must match the white strip's
                    // tile size or createBitmap throws.
                    whiteSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holzseite_b);
                    // Reset so black cutting starts at the first tile.
                    x = 1;
                    this.blackPawn = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackKnight = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackBishop = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackRook = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackQueen = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackKing = Bitmap.createBitmap(whiteSheet, x, 1, side, side);

                }
                // Ends skin 4 before the skin 5 branch.
                break;
            // Skin 5 (holztop_) follows skin 4: fixed resources for up to 30, 31 to 40 and 41 to
            // 60, and sheet cutting above 60.
            case 5:
                // As in every branch, 30 and below, including zero or negative sizes, take the
                // smallest group.
                if (cellSize <= 30) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wk_30);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bk_30);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wq_30);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bq_30);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wr_30);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_br_30);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wb_30);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bb_30);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wn_30);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bn_30);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wp_30);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bp_30);
                } else if (cellSize <= 40) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wk_40);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bk_40);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wq_40);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bq_40);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wr_40);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_br_40);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wb_40);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bb_40);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wn_40);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bn_40);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wp_40);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bp_40);
                } else if (cellSize <= 60) {
                    this.whiteKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wk_60);
                    this.blackKing = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bk_60);
                    this.whiteQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wq_60);
                    this.blackQueen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bq_60);
                    this.whiteRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wr_60);
                    this.blackRook = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_br_60);
                    this.whiteBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wb_60);
                    this.blackBishop = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bb_60);
                    this.whiteKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wn_60);
                    this.blackKnight = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bn_60);
                    this.whitePawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_wp_60);
                    this.blackPawn = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_bp_60);
                } else {
                    // If this sheet cannot be decoded, decodeResource returns null and the height
                    // read below throws.
                    Bitmap whiteSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_w);
                    int side = whiteSheet.getHeight() - 2;
                    int xxx = 1 + side;
                    int x = 1;

                    this.whitePawn = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteKnight = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteBishop = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteRook = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteQueen = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.whiteKing = Bitmap.createBitmap(whiteSheet, x, 1, side, side);

                    // The black strip goes into the same local; the side and stride measured on
                    // the white sheet are kept.
                    whiteSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.holztop_b);
                    // Reset so black cutting starts at the first tile.
                    x = 1;
                    this.blackPawn = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackKnight = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackBishop = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackRook = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackQueen = Bitmap.createBitmap(whiteSheet, x, 1, side, side);
                    x += xxx;
                    this.blackKing = Bitmap.createBitmap(whiteSheet, x, 1, side, side);

                }
                // Last case. The break does nothing for control flow now, but it keeps this case
                // from falling into any case added after it.
                break;
        }
    }
}
