/*
 * Launches the app's launcher activity under Robolectric on a 360dp by 720dp xhdpi screen, backed
 * by the local host and the seeded database from AppTest. It waits until the home sticker list is
 * visible, then draws the window into target/start.png. Finally it prints every visible, non-empty
 * text found by walking the view tree.
 */
package com.fennolor.art.studio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: starts the launcher activity under Robolectric with the
 * local host and the seeded database, writes target/start.png and prints the texts on screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is read from the launch intent, so this starts whichever activity the
        // manifest marks as the launcher.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // The result is not checked, so after 5 seconds the screenshot is taken even if the list
        // never appeared.
        waitFor(() -> activity.findViewById(cas.garden.photo.frame.R.id.rcv_main_sticker_list).getVisibility() == View.VISIBLE);
        View root = activity.getWindow().getDecorView();
        // At xhdpi (2 px per dp), the 360dp width gives a 720-pixel-wide bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // FileOutputStream needs the target folder to exist relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png. Texts on screen:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Buttons are TextViews, so their labels are printed as well. Views that are hidden or
        // inside hidden parents are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
