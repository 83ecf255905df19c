package dialogs;

import android.content.DialogInterface;

import callbacks.YesNoCallback;

/**
 * action 0 calls onYes and any other value calls onNo. which is ignored, and a null
 * callback does nothing.
 */
final class DialogButtonListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
			default:
			{
				if (callback != null)
					callback.onNo();
				break;
			}
			case 0:
			{
				if (callback != null) {
					callback.onYes();
				}
				break;
			}
		}
	}
	
	public DialogButtonListener(final YesNoCallback callback, final int action) {
		this.action = action;
		this.callback = callback;
	}
	
	final YesNoCallback callback;
	public final int action;

}
