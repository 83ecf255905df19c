package com.selnera.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import android.preference.Preference;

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
    public void onBindView(final View view) {
        leftButton = view.findViewById(R.id.button_left);
        imageContainer = view.findViewById(R.id.image_container);
        rightButton = view.findViewById(R.id.button_right);

        // The views are looked up before super.onBindView, and subclasses use them after calling
        // super.onBindView.
        super.onBindView(view);
    }

    @Override
    protected final Object onGetDefaultValue(final TypedArray a, final int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected final void onSetInitialValue(final boolean restorePersistedValue, final Object defaultValue) {
        // When restoring, the value is read with fallback 0. Otherwise the default is also passed
        // to persistInt.
        currentIndex = restorePersistedValue ? getPersistedInt(0) : (Integer) defaultValue;
        if (!restorePersistedValue)
            persistInt(currentIndex);
    }

    @Override
    protected void notifyChanged() {
        // Overridden here so that the arrow listeners in this package may call it.
        super.notifyChanged();
    }

    protected final void saveIndex(final int currentIndex) {
        final SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        editor.putInt(this.getKey(), currentIndex);
        editor.apply();
    }
}
