/*
 * Implemented by the hosting activity to learn that a message dialog's button was pressed.
 */
package dialogs;

public interface OnDialogActionListener {
	
	void onConfirmed(MessageDialogFragment dialog);
	
}
