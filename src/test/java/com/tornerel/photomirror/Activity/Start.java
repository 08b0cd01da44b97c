package com.tornerel.photomirror.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command, not a test: starts the app from MainActivity, answers its picker
 * with the photo given as -Dphoto and writes the Sticker screen to target/sticker.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Sticker sticker = StickerTest.open(new File(System.getProperty("photo")));
        shadowOf(Looper.getMainLooper()).idle();
        try (FileOutputStream out = new FileOutputStream("target/sticker.png")) {
            StickerTest.draw(sticker.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
