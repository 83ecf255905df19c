/*
 * Shows a message with one button whose press is reported to the hosting activity through
 * FragmentButtonListener action 0; the text and the button label travel in the arguments.
 */
package dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public final class MessageDialogFragment extends DialogFragment {

	public static MessageDialogFragment newInstance(String text, String buttonText) {
		MessageDialogFragment fragment = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putString("text", text);
		args.putString("textButton", buttonText);
		// Arguments survive fragment recreation, so onCreateDialog can rebuild the same message.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = (new android.app.AlertDialog.Builder(getActivity()))
				.setMessage(getArguments().getString("text")).setPositiveButton(
						getArguments().getString("textButton"),
						new FragmentButtonListener(0, this)).create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	@Override
	public final void show(FragmentManager fragmentmanager, String tag) {
		// super.show can throw IllegalStateException, for example after the activity has saved its
		// state; the dialog is then simply not shown.
		try {
			super.show(fragmentmanager, tag);
		} catch (IllegalStateException ise) {
		}
	}
	
}
