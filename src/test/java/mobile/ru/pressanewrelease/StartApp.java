/*
 * Builds MainActivity from the app's launcher intent, so startup takes the same path as a tap on
 * the icon. It then idles the main looper until the feed has filled a title view. After that the
 * window is read twice: a depth-first walk prints every non-empty text in visible views, and the
 * decor view is drawn into a bitmap written as a PNG. Native graphics mode is what lets the
 * drawing produce real pixels.
 */
package mobile.ru.pressanewrelease;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mobile.ru.pressanewrelease.main.MainActivity;

/**
 * The start example (not a test): with the REST server stand-in running, the launcher intent
 * opens MainActivity under Robolectric; once the feed has loaded, the visible texts are printed
 * and the window is saved as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final TextView last = activity.findViewById(R.id.art_8_title);
        // A non-empty text in this view is taken as the sign that the feed reply has been bound;
        // otherwise waitFor fails after ten seconds.
        waitFor(() -> last.getText().length() > 0);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        printTexts(root);

        // setup() has already laid the window out, so its size is known; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // The relative path is resolved against the working directory the tests run in.
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops here rather than
        // printing texts the user cannot see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
