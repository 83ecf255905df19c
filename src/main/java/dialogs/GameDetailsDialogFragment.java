/*
 * Builds a form for a chess game's header fields, fills it from the fragment arguments, and on
 * save hands the edited values to SaveGameListener. The date is held in the date field rather than
 * in a view: DatePickerOpener and DateSetListener change it through the date button, and
 * SaveGameListener reads it when saving. Cancel uses FragmentButtonListener action 1, which does
 * nothing beyond closing the dialog.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.selnera.android.R;

import androidx.activity.result.Utils;

import chess.GameDate;

/**
 * Arguments read: white, black, whiteElo, blackElo, result, day, month (one-based), year and
 * comment. SaveGameListener also reads fileName, isReplace, event, site and round. An absent int
 * argument reads as 0.
 */
public final class GameDetailsDialogFragment extends DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity activity = this.getActivity();
		Dialog dialog;
		LayoutInflater factory = LayoutInflater.from(activity);
		View textEntryView = factory.inflate(R.layout.dialog_game_details, null);
		EditText whiteEdit = (EditText)textEntryView.findViewById(R.id.detailswhite_edit);
		EditText blackEdit = (EditText)textEntryView.findViewById(R.id.detailsblack_edit);
		EditText whiteEloEdit = (EditText)textEntryView.findViewById(R.id.detailswhiteelo_edit);
		EditText blackEloEdit = (EditText)textEntryView.findViewById(R.id.detailsblackelo_edit);
		Spinner resultSpinner = (Spinner)textEntryView.findViewById(R.id.detailsresult_spinner);
		Button dateButton = (Button)textEntryView.findViewById(R.id.detailsdate_button);
		EditText commentEdit = (EditText)textEntryView.findViewById(R.id.detailscomment_edit);
		ArrayAdapter<CharSequence> resultAdapter = ArrayAdapter.createFromResource(
				activity, R.array.entryvalues_gameresult, android.R.layout.simple_spinner_item);
		resultAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		resultSpinner.setAdapter(resultAdapter);
		whiteEdit.setText(getArguments().getString("white"));
		blackEdit.setText(getArguments().getString("black"));
		// An Elo of 0, which is also what an absent argument gives, shows as an empty box; 2100
		// shows as "2100".
		int i = getArguments().getInt("whiteElo");
		whiteEloEdit.setText(i != 0 ? String.valueOf(i) : "");
		i = getArguments().getInt("blackElo");
		blackEloEdit.setText(i != 0 ? String.valueOf(i) : "");
		// The result argument is a position in entryvalues_gameresult, so it must lie within that
		// array.
		resultSpinner.setSelection(getArguments().getInt("result"));
		// A new date is built on each call, so after the dialog is recreated the argument date
		// replaces any date picked earlier.
		date = new GameDate();
		date.setDate(getArguments().getInt("day"),
				getArguments().getInt("month"),
				getArguments().getInt("year")
		);
		commentEdit.setText(getArguments().getString("comment"));
		dateButton.setText(Utils.formatDate(activity, date));
		dateButton.setOnClickListener(new DatePickerOpener(this, activity, dateButton)
		);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(textEntryView);
		builder.setPositiveButton(R.string.button_save,
				new SaveGameListener(this, whiteEdit, blackEdit,
						                   whiteEloEdit, blackEloEdit,
						                   resultSpinner, commentEdit) );
		builder.setNegativeButton(R.string.button_cancel, new FragmentButtonListener(1, this));
		
		dialog = builder.create();
		// Taps outside the form don't dismiss it, so a stray touch can't discard the edits.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	GameDate date;
}
