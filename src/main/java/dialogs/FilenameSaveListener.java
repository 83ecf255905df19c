/*
 * On the save button, stores the typed filename as the default that AppDialog prefills next time,
 * then passes the name to the callback.
 */
package dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import callbacks.FilenameCallback;

final class FilenameSaveListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String fileName = namefield.getText().toString();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("dialogdefaultfilename", fileName);
		editor.apply();
		// Unlike DialogButtonListener there is no null check here, so callback must be set; an
		// empty name is passed on as is.
		callback.onFilenameEntered(fileName);
	}
	
	FilenameSaveListener(EditText nameField, SharedPreferences preferences, FilenameCallback callback) {
		this.namefield = nameField;
		this.preferences = preferences;
		this.callback = callback;
	}
	
	final EditText namefield;
	final SharedPreferences preferences;
	final FilenameCallback callback;
}
