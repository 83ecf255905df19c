package com.selnera.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.f0_2;

import com.selnera.android.R;

/**
 * This class is for pieces set preference and board background preference
 */
public class BitmapPreference extends Preference {
    protected ViewGroup imageContainer;
    /**
     * Shared with the arrow listeners, which change, show and save it.
     */
    protected int currentIndex = 0;
    protected LeftRightButton leftButton;
    protected LeftRightButton rightButton;
    protected int imageSize;

    public BitmapPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final float scale = context.getResources().getDisplayMetrics().density;
        // 40 dp in pixels, so at density 2.0 this is 80.
        imageSize = (int)(40 * scale);
    }

    @Override
    public void H(final f0_2 holder) {
        final View view = holder.a;
        leftButton = view.findViewById(R.id.button_left);
        imageContainer = view.findViewById(R.id.image_container);
        rightButton = view.findViewById(R.id.button_right);

        // The views are looked up before super.H, and subclasses use them after calling super.H.
        super.H(holder);
    }

    @Override
    protected final Object L(final TypedArray a, final int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected final void Q(final Object defaultValue, final boolean restorePersistedValue) {
        // When restoring, the value is read with fallback 0. Otherwise the default is also passed
        // to T.
        currentIndex = restorePersistedValue ? n(0) : (Integer) defaultValue;
        if (!restorePersistedValue)
            T(currentIndex);
    }

    protected final void saveIndex(final int currentIndex) {
        final SharedPreferences.Editor editor = this.r().edit();
        editor.putInt(this.i(), currentIndex);
        editor.apply();
    }
}
