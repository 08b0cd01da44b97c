/*
 * Opens the system picker for any image on a fresh start and, when a picture comes back with an OK
 * result, starts Sticker with the picture's URI as the string extra "ImageUri". Whatever the
 * result, it then finishes itself. copyStream is a separate static helper that moves bytes from
 * one stream to another.
 */
package com.tornerel.photomirror.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The start: picks a photo with the system's image picker and opens Sticker with it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is skipped when the activity is recreated from saved state, so a recreation does
        // not launch a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result starts Sticker. A cancelled pick, whose data may be null, goes
        // straight to finish.
        if (resultCode == RESULT_OK) {
            startActivity(new Intent(this, Sticker.class).putExtra("ImageUri", data.getData().toString()));
        }
        // Runs in every case, so no empty start screen is left behind.
        finish();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It neither closes nor flushes either
     * stream.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }
}
