/*
 * Keeps the three parts of an analysis line and rebuilds the shown text from all of them whenever
 * one part changes, in light grey on a single line.
 */
package com.selnera.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line of the running analysis: evaluation, depth and the move being searched.
 */
public class EngineAnalysisView extends TextView {

  private String evalText = "";
  private String depthText = "";
  private String moveText = "";

  private void showTexts() {
    // Parts are joined by three spaces and trimmed: an empty first or last part leaves no spaces
    // at the ends, but an empty middle part leaves six spaces between the other two.
    setText((evalText + "   " + depthText + "   " + moveText).trim());
  }

  public final void clear() {
    evalText = "";
    depthText = "";
    moveText = "";
    showTexts();
  }

  public final void setEvalText(String text) {
    evalText = text;
    showTexts();
  }

  public final void setDepthText(String text) {
    depthText = text;
    showTexts();
  }

  public final void setMoveText(String text) {
    moveText = text;
    showTexts();
  }

  public EngineAnalysisView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTextColor(Color.rgb(190, 190, 190));
    setSingleLine(true);
  }
}
