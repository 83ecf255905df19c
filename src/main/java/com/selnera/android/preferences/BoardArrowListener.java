package com.selnera.android.preferences;

import androidx.activity.result.Utils;

import app.board.ScaledBoardImage;

/**
 * Listener of movement button
 */
final class BoardArrowListener extends Utils {
    public final int direction;
    final BoardBitmapPreference preference;

    /**
     * @param pref     The parent preference
     * @param newState The direction is either
     *                 <ul>
     *                 <li> 0 = left
     *                 <li> anything else = right
     *                 </ul>
     */
    public BoardArrowListener(BoardBitmapPreference pref, int newState) {
        this.direction = newState;
        this.preference = pref;
    }

    @Override
    public final void onPress() {
        // Any direction other than 0 steps right.
        switch (direction) {
            case 0:
                // Indices wrap over 0 to 9, so left from 0 goes to 9.
                preference.currentIndex = preference.currentIndex > 0 ? preference.currentIndex - 1 : 9;
                preference.boardPreview.setBoard(new ScaledBoardImage(preference.getContext(), preference.currentIndex, preference.boardPreview.getSize()));
                // Show the new board, persist the index, then call notifyChanged.
                preference.saveIndex(preference.currentIndex);
                preference.notifyChanged();
                return;
            default:
                // Right from 9 wraps back to 0.
                preference.currentIndex = preference.currentIndex < 9 ? preference.currentIndex + 1 : 0;
                preference.boardPreview.setBoard(new ScaledBoardImage(preference.getContext(), preference.currentIndex, preference.boardPreview.getSize()));
                preference.saveIndex(preference.currentIndex);
                preference.notifyChanged();
                return;
        }
    }
}
