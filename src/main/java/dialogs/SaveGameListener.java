/*
 * On the save button, gathers the details form into a new GameInfo and asks the GameController
 * activity to save it under the arguments' file name. Player names, Elos, result and comment come
 * from the form views and the date from fragment.date; event, site and round come from the
 * arguments unchanged.
 */
package dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.ResultCodes;

import com.selnera.android.GameController;

import chess.GameDate;
import chess.GameInfo;

final class SaveGameListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		GameInfo gameInfo = new GameInfo();
		gameInfo.setWhitePlayer(whiteEdit.getText().toString());
		gameInfo.setBlackPlayer(blackEdit.getText().toString());
		
		try {
			// An empty or non-numeric box, or a number past int range, throws
			// NumberFormatException and skips the setter, leaving the Elo unset.
			gameInfo.setWhiteElo(Integer.valueOf(whiteEloEdit.getText().toString()));
		} catch (NumberFormatException ignored) {
		}
		try {
			gameInfo.setBlackElo(Integer.valueOf(blackEloEdit.getText().toString()));
		} catch (NumberFormatException ignored) {
		}
		
		// The spinner position indexes ResultCodes.codes(4), so that array needs an entry for every result
		// item.
		gameInfo.setResult(ResultCodes.codes(4)[resultSpinner.getSelectedItemPosition()]);
		
		GameDate date1 = gameInfo.getDate();
		// The date is copied field by field into the object that getDate returns rather than
		// shared with the fragment.
		date1.setDate(fragment.date.getDay(), fragment.date.getMonth(), fragment.date.getYear());
		
		gameInfo.setComment(commentEdit.getText().toString());
		// Headers the form does not show are carried over, so saving keeps them.
		gameInfo.setEvent(fragment.getArguments().getString("event"));
		gameInfo.setSite(fragment.getArguments().getString("site"));
		gameInfo.setRound(fragment.getArguments().getString("round"));
		
		// If the activity isn't a GameController, nothing is saved; an absent isReplace argument
		// reads as false.
		if (fragment.getActivity() instanceof GameController) {
			GameController activity = (GameController) fragment.getActivity();
			activity.saveGame(gameInfo, fragment.getArguments().getString("fileName"),
					fragment.getArguments().getBoolean("isReplace")
			);
		}
	}
	
	SaveGameListener(GameDetailsDialogFragment fragment, EditText whiteEdit, EditText blackEdit,
					 EditText whiteEloEdit, EditText blackEloEdit, Spinner resultSpinner, EditText commentEdit) {
		this.fragment = fragment;
		this.whiteEdit = whiteEdit;
		this.blackEdit = blackEdit;
		this.whiteEloEdit = whiteEloEdit;
		this.blackEloEdit = blackEloEdit;
		this.resultSpinner = resultSpinner;
		this.commentEdit = commentEdit;
	}
	
	final GameDetailsDialogFragment fragment;
	final EditText whiteEdit, blackEdit, whiteEloEdit, blackEloEdit, commentEdit;
	final Spinner resultSpinner;
	
}
