/*
 * Opens one activity under Robolectric with native graphics, replays user steps read from system
 * properties, then prints every visible text and saves pictures of the screen and of any dialog
 * that is showing. The screen name resolves to a class, the steps are applied one by one with the
 * main looper idled after each, and show renders the view tree into a bitmap. Step names it does
 * not know are ignored.
 */
package com.selnera.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: opens the launcher, or the screen named by -Dscreen (with -Daction as its intent
 * action), takes the user's steps in -Dsteps (menu:ID, click:ID, longclick:ID, wait:MS, and in the
 * open dialog item:N or button:-1|-2|-3; comma separated), prints the texts that it and an open
 * dialog show and writes their pictures to target/&lt;screen&gt;.png and target/&lt;screen&gt;-dialog.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "SplashController");
        // A name without a dot is taken as a class in com.selnera.android.
        Class<?> type = Class.forName(screen.contains(".") ? screen : "com.selnera.android." + screen);
        // Without -Daction the intent has a null action.
        Intent intent = new Intent(System.getProperty("action"));
        // setup takes the activity through create, start and resume before any step runs.
        Activity activity = (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        // With no steps, the single empty entry matches no step name and only idles the looper.
        for (String step : System.getProperty("steps", "").split(",")) {
            String[] kv = step.split(":");
            // IDs are resolved by resource name; a step without an argument gets 0.
            int id = kv.length < 2 ? 0 : activity.getResources().getIdentifier(kv[1], "id", activity.getPackageName());
            if (kv[0].equals("menu")) {
                Shadows.shadowOf(activity).clickMenuItem(id);
            } else if (kv[0].equals("click")) {
                activity.findViewById(id).performClick();
            } else if (kv[0].equals("longclick")) {
                activity.findViewById(id).performLongClick();
            } else if (kv[0].equals("item")) {
                // Button numbers are the DialogInterface constants: -1 positive, -2 negative, -3
                // neutral.
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(kv[1]));
            } else if (kv[0].equals("button")) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(Integer.parseInt(kv[1])).performClick();
            } else if (kv[0].equals("wait")) {
                // Sleeps in real time while advancing the looper in 20 ms slices, so background
                // threads such as the engine can finish and the work they post runs.
                for (long end = System.currentTimeMillis() + Long.parseLong(kv[1]); System.currentTimeMillis() < end; Thread.sleep(20)) {
                    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                }
            }
            // Runs whatever the step posted before the next step starts.
            ShadowLooper.idleMainLooper();
        }
        show(activity.getWindow().getDecorView(), type.getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing is rendered.
        if (dialog != null && dialog.isShowing()) {
            show(dialog.getWindow().getDecorView(), type.getSimpleName() + "-dialog");
        }
    }

    private static void show(View root, String name) throws Exception {
        print(root);
        // At least 1 by 1 pixel, since createBitmap refuses a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect; the target directory must
            // already exist, since FileOutputStream does not create it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed; the texts come out in tree order, depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
