/*
 * Opens a date picker seeded with the details fragment's date when the date button is tapped;
 * DateSetListener reads these fields to write the choice back.
 */
package dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

final class DatePickerOpener implements View.OnClickListener
{

	@Override
	public final void onClick(View view) {
		// GameDate months are one-based and the picker's are zero-based, hence the minus one.
		DatePickerDialog dialog = new DatePickerDialog(context, new DateSetListener(this),
														   fragment.date.getYear(), fragment.date.getMonth() - 1, fragment.date.getDay() );
		dialog.show();
	}
	
	DatePickerOpener(GameDetailsDialogFragment frag, Activity detailsFragmentContext, Button dateButton) {
		fragment = frag;
		context = detailsFragmentContext;
		this.dateButton = dateButton;
	}
	
	final GameDetailsDialogFragment fragment;
	final Context context;
	final Button dateButton;

}
