/*
 * Handles picks from the game menu dialog by item index 0 to 6: open the saved games list, edit
 * and save game details, copy the game as PGN, import PGN from the clipboard, share it, and save
 * or load a file. Most branches return at once after starting an activity or a dialog. Only the
 * two clipboard branches break out of the switch, to show a short toast with the message id they
 * set. The request codes 1, 2 and 3 given to startActivityForResult tell the returning results
 * apart.
 */
package com.selnera.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.ResultCodes;
import chess.GameInfo;
import dialogs.AppDialog;
import dialogs.GameDetailsDialogFragment;
import app.games.GameStorage;

final class GameMenuListener implements DialogInterface.OnClickListener {
    final GameController controller;

    GameMenuListener(GameController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Stays true unless the game has no file name yet, and is then sent to the details dialog
        // as isReplace.
        boolean isReplace = true;
        GameController controller = this.controller;
        // Set only by the branches that break out of the switch, which then share the toast at the
        // end.
        int messageId;
        switch (which) {
            case 0: {
                // Opens the games list with request code 1; a picked row returns its file name as
                // the result intent's action.
                controller.startActivityForResult(new Intent(controller, GamesListController.class), 1);
                return;
            }
            case 1: {
                // a game without a file name gets a new one and is saved as a new file
                String fileName = controller.lastFileName;
                // An empty name, rather than null, marks a game that was never saved, so a null
                // lastFileName would throw here.
                if (fileName.length() == 0) {
                    fileName = GameStorage.newRandomFileName();
                    isReplace = false;
                }
                GameInfo gameInfo = controller.game.getGameInfo();
                GameDetailsDialogFragment gameDetailsDialogFragment = new GameDetailsDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("fileName", fileName);
                bundle.putBoolean("isReplace", isReplace);
                bundle.putString("white", gameInfo.getWhitePlayer());
                bundle.putString("black", gameInfo.getBlackPlayer());
                bundle.putInt("whiteElo", gameInfo.getWhiteElo());
                bundle.putInt("blackElo", gameInfo.getBlackElo());
                // The result is passed as a row index from ResultCodes.rowOf, not as the raw
                // result value.
                bundle.putInt("result", ResultCodes.rowOf(gameInfo.getResult()));
                bundle.putInt("day", gameInfo.getDate().getDay());
                bundle.putInt("month", gameInfo.getDate().getMonth());
                bundle.putInt("year", gameInfo.getDate().getYear());
                bundle.putString("comment", gameInfo.getComment());
                bundle.putString("event", gameInfo.getEvent());
                bundle.putString("site", gameInfo.getSite());
                bundle.putString("round", gameInfo.getRound());
                gameDetailsDialogFragment.setArguments(bundle);
                // The dialog gets its data only through these argument keys, and it is shown
                // through the platform fragment manager under the tag "tag".
                gameDetailsDialogFragment.show(controller.getFragmentManager(), "tag");
                return;
            }
            case 2: {
                // The PGN text is built from the game and its info, then placed on the clipboard
                // under the label "PGN game".
                String pgn = androidx.activity.result.Utils.toPgn(controller.game, controller.game.getGameInfo());
                ((ClipboardManager) controller.getSystemService("clipboard"))
                        .setPrimaryClip(ClipData.newPlainText("PGN game", pgn));
                messageId = R.string.current_game_copied_to_clipboard;
                break;
            }
            case 3: {
                ClipboardManager clipboardManager = (ClipboardManager) controller.getSystemService("clipboard");
                // Only the text of the first clip item is used. With no primary clip, or an item
                // without text, clipText is null and the no-game toast follows.
                CharSequence clipText = clipboardManager.hasPrimaryClip()
                        ? clipboardManager.getPrimaryClip().getItemAt(0).getText() : null;
                if (clipText != null) {
                    String text = clipText.toString();
                    new AppDialog(controller, text, controller.getString(R.string.button_cancel),
                            controller.getString(R.string.button_import), new PgnImportCallback(this, 0, text));
                    return;
                }
                messageId = R.string.no_game_in_clipboard;
                break;
            }
            case 4: {
                String pgn = androidx.activity.result.Utils.toPgn(controller.game, controller.game.getGameInfo());
                // Shares the PGN as plain text through the system chooser, with a subject line
                // taken from resources.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", pgn);
                intent.putExtra("android.intent.extra.SUBJECT", controller.getString(R.string.game_from_shredder_chess));
                intent.setType("text/plain");
                controller.startActivity(Intent.createChooser(intent, controller.getString(R.string.sending_game)));
                return;
            }
            case 5: {
                // From API 19 the Storage Access Framework picks the target document, suggested as
                // game.pgn, under request code 3. Older versions fall back to an app dialog with a
                // FileCallback of kind 0.
                if (Build.VERSION.SDK_INT >= 19) {
                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    intent.putExtra("android.intent.extra.TITLE", "game.pgn");
                    controller.startActivityForResult(intent, 3);
                    return;
                }
                new AppDialog(controller, controller.getString(R.string.save_game_to),
                        controller.getString(R.string.button_cancel), controller.getString(R.string.button_save),
                        new FileCallback(this, 0));
                return;
            }
            case 6: {
                // Loading uses the same split: API 19 and later open a document under request code
                // 2, and older versions use a FileCallback of kind 1.
                if (Build.VERSION.SDK_INT >= 19) {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    controller.startActivityForResult(intent, 2);
                    return;
                }
                new AppDialog(controller, controller.getString(R.string.load_game_from),
                        controller.getString(R.string.button_cancel), controller.getString(R.string.button_load),
                        new FileCallback(this, 1));
                return;
            }
            // Any other index does nothing and shows no toast.
            default: {
                return;
            }
        }
        // Reached only from the copy case and the empty-clipboard case, with messageId set by
        // them.
        Toast.makeText(controller, messageId, Toast.LENGTH_SHORT).show();
    }
}
