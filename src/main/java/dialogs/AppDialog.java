/*
 * Shows modal AlertDialogs of two kinds: a yes/no prompt whose buttons reach a YesNoCallback, and
 * a filename prompt that prefills its edit box from shared preferences and passes the entered name
 * to a FilenameCallback. Each constructor builds and shows its dialog at once, and keeps it in the
 * one field that isShowing reads.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.preference.PreferenceManager;

import com.selnera.android.GameController;
import com.selnera.android.R;

import callbacks.FilenameCallback;
import callbacks.YesNoCallback;

public final class AppDialog {

	public AppDialog(Context context, String msg, String negativeText, String positiveText, final YesNoCallback callback) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		
		alertDialog.setMessage(msg);
		
		alertDialog.setPositiveButton(positiveText, new DialogButtonListener(callback, 0 /* 0 selects onYes() in the listener */));
		// Action 1 falls into the listener's default branch, so the negative button calls onNo.
		alertDialog.setNegativeButton(negativeText, new DialogButtonListener(callback, 1));
		
		dialog = alertDialog.create();
		((Dialog)dialog).setCanceledOnTouchOutside(false);
		((Dialog)dialog).show();
	}
	
	public final boolean isShowing() {
		// The cast holds because both constructors store an AlertDialog.
		return ((AlertDialog) dialog).isShowing();
	}
	
	public AppDialog(GameController game, String msg, String negativeText, String positiveText, final FilenameCallback callback) {
		LayoutInflater factory = LayoutInflater.from(game);
		View textEntryView = factory.inflate(R.layout.dialog_enter_filename, null);
		TextView label = (TextView) textEntryView.findViewById(R.id.filename_text);
		EditText input = (EditText) textEntryView.findViewById(R.id.filename_edit);
		
		label.setText(msg);
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(game);
		// FilenameSaveListener writes this same key, so the box shows the last name saved, or
		// game.pgn in external storage the first time.
		input.setText(sharedPref.getString(
							"dialogdefaultfilename",
							Environment.getExternalStorageDirectory() + "/game.pgn"));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(game);
		builder.setView(textEntryView);
		builder.setPositiveButton(positiveText, new FilenameSaveListener(input, sharedPref, callback));
		// Action 2 matches no case in FragmentButtonListener, so cancel just closes the dialog.
		builder.setNegativeButton(negativeText, new FragmentButtonListener(2, this)
		);
		
		AlertDialog dialog_ = builder.create();
		dialog = dialog_;
		dialog_.setCanceledOnTouchOutside(false);
		dialog_.show();
	}
	
	private final Object dialog;
}
