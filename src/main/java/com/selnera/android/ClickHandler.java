package com.selnera.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Kinds 0 and 1 require a GameController and pass false to the undo helpers, while
 * LongClickHandler passes true. Any other kind opens the home page link.
 */
final class ClickHandler implements View.OnClickListener {
    final MyActivity activity;
    public final int kind;

    public ClickHandler(MyActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        MyActivity activity = this.activity;
        int kind = this.kind;
        switch (kind) {
            case 0:
                GameController.navigateBack((GameController) activity, false);
                break;
            case 1:
                GameController.navigateForward((GameController) activity, false);
                break;
            default:
                String uriString = activity.getResources().getString(R.string.info_about_button_home_link);
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                break;
        }
    }
}
