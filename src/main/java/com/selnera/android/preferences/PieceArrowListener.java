package com.selnera.android.preferences;

import androidx.activity.result.Utils;
import androidx.appcompat.view.PieceImages;

/**
 * Listener of movement button
 */
final class PieceArrowListener extends Utils {
    public final int direction;
    final PieceBitmapPreference preference;

    /**
     * @param pref     The parent preference
     * @param newState The direction is either
     *                 <ul>
     *                 <li> 0 = left
     *                 <li> anything else = right
     *                 </ul>
     */
    public PieceArrowListener(PieceBitmapPreference pref, int newState) {
        this.direction = newState;
        this.preference = pref;
    }

    @Override
    public final void onPress() {
        // Any direction other than 0 steps right.
        switch (direction) {
            case 0:
                // Indices wrap over 0 to 17, so left from 0 goes to 17.
                preference.currentIndex = preference.currentIndex > 0 ? preference.currentIndex - 1 : 17;
                preference.piecesPreview.setPieces(new PieceImages(preference.getContext(), preference.currentIndex, preference.piecesPreview.getSize(), 0));
                // Show the new set, persist the index, then call notifyChanged.
                preference.saveIndex(preference.currentIndex);
                preference.notifyChanged();
                return;
            default:
                // Right from 17 wraps back to 0.
                if (preference.currentIndex < 17)
                    preference.currentIndex++;
                else
                    preference.currentIndex = 0;
                preference.piecesPreview.setPieces(new PieceImages(preference.getContext(), preference.currentIndex, preference.piecesPreview.getSize(), 0));
                preference.saveIndex(preference.currentIndex);
                preference.notifyChanged();
                return;
        }
    }
}
