/*
 * Handles a file name entered from the game menu. Kind 0 saves the controller's current game under
 * that name and reports success or failure in a short toast. Any other kind reads the file and, if
 * it yields text, shows that text in a dialog whose import button passes it to PgnImportCallback
 * kind 1. That callback reaches the controller again through this object's activity field.
 */
package com.selnera.android;

import android.widget.Toast;

import java.io.File;

final class FileCallback implements callbacks.FilenameCallback {
    final GameMenuListener activity;
    public final int kind;

    public FileCallback(GameMenuListener activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onFilenameEntered(String filename) {
        GameMenuListener activity = this.activity;
        int kind = this.kind;
        Toast toast;
        String pgnString;
        switch (kind) {
            case 0:
                toast = Toast.makeText(activity.controller,
                        app.games.GameStorage.saveGame(null, activity.controller.game, filename, null) ? R.string.game_saved : R.string.cannot_save_game, Toast.LENGTH_SHORT);
                toast.show();
                break;
            default:
                File f = new File(filename);
                // A missing path and a directory both fail isFile, so either one gets the
                // not-found toast and no read is attempted.
                if (!f.isFile()) {
                    toast = Toast.makeText(activity.controller,
                            R.string.file_not_found, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    pgnString = app.games.GameStorage.readGameText(null, filename, null);
                    // An empty result is treated as unreadable, whatever the reason, and gets the
                    // cannot-read toast instead of the dialog.
                    boolean hasText = pgnString.length() != 0;
                    if (hasText) {
                        new dialogs.AppDialog(activity.controller, pgnString,
                                activity.controller.getString(R.string.button_cancel),
                                activity.controller.getString(R.string.button_import), new PgnImportCallback(this, 1, pgnString));
                    } else {
                        toast = Toast.makeText(activity.controller,
                                R.string.cannot_read_from_file, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
        }
    }
}
