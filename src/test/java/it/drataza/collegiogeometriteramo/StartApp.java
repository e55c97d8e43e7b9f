/*
 * Starts the stub server, builds MainActivity through its whole start-up and waits for the list to
 * fill. It then prints every shown, non-empty TextView and draws the decor view into a PNG. The
 * native graphics mode is what makes the drawing produce real pixels.
 */
package it.drataza.collegiogeometriteramo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import it.drataza.collegiogeometriteramo.controller.activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): opens MainActivity under Robolectric
 * against stubs/server.py, prints the texts the screen shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Server: " + TestSupport.startServer());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        ListView list = activity.findViewById(android.R.id.list);
        // Waits until the list shows more than one row view, which needs the news answer to have
        // arrived while await idles the looper.
        TestSupport.await(() -> list.getChildCount() > 1);

        // find walks the tree parent first, so texts print in view-tree order.
        for (TextView text : TestSupport.find(screen, TextView.class)) {
            if (text.isShown() && text.getText().length() > 0) {
                System.out.println(text.getText());
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist. The quality value 100 has
        // no effect on PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
