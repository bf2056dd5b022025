/*
 * Hands the folder to GalleryStart.serveMedia, starts the program, prints each text
 * GalleryStart.visibleTexts finds, then draws the window's decor view into a bitmap and writes it
 * out as PNG.
 */
package com.prisario.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not part of the suite: its name does not end in Test). Starts the program
 * from its launcher on the pictures of the folder named by -Dgallery.media.dir, prints the texts
 * of the screen it reaches and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartGallery {

    @Test
    public void start() throws Exception {
        String dir = System.getProperty("gallery.media.dir");
        // Stops early when the property is absent or names no folder, before anything is started.
        if (dir == null || !new File(dir).isDirectory()) {
            throw new IllegalArgumentException("give the picture folder: -Dgallery.media.dir=<folder>");
        }
        GalleryStart.serveMedia(new File(dir));
        Activity screen = GalleryStart.start();
        System.out.println("Started " + screen.getClass().getName() + "; texts on the screen:");
        for (String text : GalleryStart.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, set by the w360dp-h720dp qualifiers;
        // NATIVE graphics mode makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Relative to the working directory; if target does not exist, FileOutputStream throws
        // FileNotFoundException.
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
