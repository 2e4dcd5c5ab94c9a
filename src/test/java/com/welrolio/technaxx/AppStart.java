package com.welrolio.technaxx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welrolio.technaxx.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: the host launches LoadActivity; prints the visible screen and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestApp.startServer();
        TestApp.saveCameras("Living Room", "Nursery", "Garden");
        ActivityController<MainActivity> main = TestApp.startToMain();
        // Four seconds of wall and looper time give the cards time to connect and draw before the
        // texts and the screenshot are taken.
        TestApp.run(4000);
        View root = main.get().getWindow().getDecorView();
        System.out.println(TestApp.texts(main.get()));
        // The bitmap is sized to the decor view as laid out by setup, so the PNG holds the full
        // window.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
