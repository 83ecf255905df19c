/*
 * Light grey text view for the engine's main line; its text is set from outside.
 */
package com.selnera.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The engine's main line, as the game screen sets it.
 */
public class EngineMainLineView extends TextView {

  public EngineMainLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Only the colour is set, so a long line may wrap.
    setTextColor(Color.rgb(190, 190, 190));
  }
}
