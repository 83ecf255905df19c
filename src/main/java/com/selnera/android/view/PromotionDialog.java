/*
 * Builds the promotion choice for the side to move and shows it at once; the index of the chosen
 * item goes to PromotionListener.
 */
package com.selnera.android.view;

import android.app.AlertDialog;
import android.content.Context;

import com.selnera.android.R;

/**
 * Shows at once a list of queen, rook, bishop and knight; a choice goes to the listener.
 */
final class PromotionDialog {

  PromotionDialog(Context context, boolean whiteToMove, PromotionListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(whiteToMove ? R.string.promotion_white : R.string.promotion_black);
    // The item order must match PromotionListener's table, where index 1 is a rook. Cancelling the
    // dialog calls no listener, so no move is made.
    builder.setItems(R.array.promotion_pieces, listener);
    builder.create().show();
  }
}
