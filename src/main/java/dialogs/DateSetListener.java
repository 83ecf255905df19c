/*
 * Writes the date chosen in the picker back into the details fragment's date and relabels the
 * button that opened the picker.
 */
package dialogs;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import androidx.activity.result.Utils;

final class DateSetListener
implements DatePickerDialog.OnDateSetListener {

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// the picker's month is zero-based
		dOpener.fragment.date.setDate(dayOfMonth, month + 1, year);
		// The label is refreshed so it matches fragment.date, which SaveGameListener later saves.
		dOpener.dateButton.setText(Utils.formatDate(dOpener.context, dOpener.fragment.date));
	}
	
	DateSetListener(DatePickerOpener opener) {
		dOpener = opener;
	}
	
	final DatePickerOpener dOpener;
}
