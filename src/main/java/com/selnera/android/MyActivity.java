package com.selnera.android;

import android.app.Activity;

/** The base of the screens with an action bar. */
public abstract class MyActivity extends Activity {
    /** While set, the fullscreen preference leaves the window flag alone. */
    boolean fullscreenDisabled;
}
