/*
 * Image button that calls its listener's onPress once for each touch-down and ignores moves and
 * releases.
 */
package com.selnera.android.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.activity.result.Utils;

/**
 * Arrow button that notifies its listener when pressed
 */
public class LeftRightButton extends ImageView {
    private Utils listener;

    public final void setListener(Utils listener) {
        this.listener = listener;
    }

    public LeftRightButton(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        if (listener != null)
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                listener.onPress();

        // Returning true consumes the whole gesture even without a listener, so parent views never
        // receive these touches.
        return true;

    }
}
