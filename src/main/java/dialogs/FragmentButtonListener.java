/*
 * Handles dialog button clicks by action number: 0 tells the message dialog's activity that it was
 * confirmed, and any other action does nothing beyond the dialog closing.
 */
package dialogs;

import android.content.DialogInterface;

final class FragmentButtonListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
			case 0:
			{
				MessageDialogFragment messageDialog = (MessageDialogFragment) fragment;
				// The tag suppresses the notice, and an activity that doesn't implement
				// OnDialogActionListener is skipped.
				if (!"tag_no_button_action".equals(messageDialog.getTag())
						&& messageDialog.getActivity() instanceof OnDialogActionListener) {
					((OnDialogActionListener) messageDialog.getActivity()).onConfirmed(messageDialog);
				}
				break;
			}
			default:
			break;
		}
	}
	
	public FragmentButtonListener(int action, Object fragment) {
		this.action = action;
		this.fragment = fragment;
	}
	
	final Object fragment;
	public final int action;
	
}
