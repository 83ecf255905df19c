/*
 * Base view that reads a text size from the theme's text size attribute and offers it, plus a
 * large size of 1.4 times it, to subclasses.
 */
package com.selnera.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import ui.theme.ThemeAttrs;

public class MyTextView extends View {

  private final float textSize;

  protected final float getTextSize() {
    return textSize;
  }

  protected final float getLargeTextSize() {
    return 1.4f * textSize;
  }

  public MyTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = context.getResources().getDisplayMetrics().density;
    TypedArray a = getContext().obtainStyledAttributes(attrs, ThemeAttrs.textSizeAttrs);
    // Falls back to 12 dp in pixels; density 2 gives 24 px, and a large size of 33.6.
    textSize = a.getDimension(0, (int) (12 * density));
    a.recycle();
  }

}
