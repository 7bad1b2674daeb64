/*
 * Launches MainActivity from the launcher intent. It prints the application class, the activity
 * class with its lifecycle state, and the last URL given to the main WebView, then lists the
 * visible view tree with indentation. Finally it lays the decor view out at 1080 by 1920 px, draws
 * it into a bitmap and writes the bitmap as a PNG file.
 */
package kr.or.valsatec.wbm.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not one of the tests): starts the app from its launcher intent under
 * Robolectric and prints what the screen shows; target/screen.png is a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // visible attaches the activity's window, so the decor view holds the content when it is
        // printed and drawn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();

        System.out.println("application: " + app.getClass().getName());
        System.out.println("activity:    " + activity.getClass().getName() + " (" + activity.getLifecycle().getCurrentState() + ")");
        System.out.println("loaded URL:  " + shadowOf(activity.getWebView()).getLastLoadedUrl());
        System.out.println("visible views:");
        View root = activity.getWindow().getDecorView();
        print(root, "  ");

        // Measuring and laying out at a fixed 1080 by 1920 px makes the picture's size independent
        // of the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // ARGB_8888 keeps full colour and alpha. The class's native graphics mode is what lets
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target directory must
        // already exist; FileOutputStream fails rather than creating it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen:      target/screen.png");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children, so INVISIBLE
        // and GONE subtrees never appear in the listing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id prints only its simple class name.
        String id = view.getId() != View.NO_ID ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
