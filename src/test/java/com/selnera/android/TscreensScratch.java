package com.selnera.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TscreensScratch {
    static void png(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/tscreens-png/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void setupBig() throws Exception {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        Activity a = Robolectric.buildActivity(SetupController.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        png(a.getWindow().getDecorView(), "setup-360");
    }

    @Test
    public void licences() throws Exception {
        String[][] cases = {{"com.selnera.android.LicenseActivity", "i"}, {"com.selnera.android.LicenseActivity", "e9"},
            {"com.selnera.android.licensing.LicenseActivity", "i"}, {"com.selnera.android.licensing.LicenseActivity", "x"}, {"com.selnera.android.licensing.LicenseActivity", "e9"}};
        for (String[] c : cases) {
            Activity a = Robolectric.buildActivity(Class.forName(c[0]).asSubclass(Activity.class), new Intent(c[1])).setup().get();
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            png(d.getWindow().getDecorView(), "dlg-" + c[0].replace("com.selnera.android.", "") + "-" + c[1]);
        }
    }
}
