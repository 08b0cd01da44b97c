/*
 * Drives the app end to end under Robolectric with native graphics. open starts MainActivity,
 * answers its picker with a photo file and builds the Sticker that MainActivity starts. The
 * @Before method writes a 200x100 PNG, red on the left and blue on the right, so every test begins
 * on a Sticker showing that photo. Helpers click views and run the main looper, draw mlayout to
 * read the colour at a child view's corner, build multi-pointer touch events, and add text through
 * the text dialog. The tests then check the templates, stickers, gestures, text tools, saving,
 * sharing and leaving.
 */
package com.tornerel.photomirror.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tornerel.photomirror.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    /**
     * Plain opaque colours, written to a lossless PNG, so pixel reads can be compared exactly.
     */
    private static final int RED = Color.RED, BLUE = Color.BLUE;

    /**
     * The photo is written once per test and reopened by tests that need a fresh Sticker.
     */
    private File photo;
    private Sticker sticker;
    /**
     * The view drawn for pixel checks; added texts become its children.
     */
    private RelativeLayout mlayout;

    /** Starts the app, answers its image picker with the photo and opens the Sticker that it starts. */
    static Sticker open(File photo) {
        // setupActivity runs onCreate, which fires the picker intent. The shadow records that
        // intent instead of launching anything.
        ShadowActivity main = shadowOf(Robolectric.setupActivity(MainActivity.class));
        Intent pick = main.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers a file URI through onActivityResult, so MainActivity queues the Sticker intent
        // with its "ImageUri" extra.
        main.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Builds Sticker from the exact intent that MainActivity started and takes it through
        // create, start and resume.
        return Robolectric.buildActivity(Sticker.class, main.getNextStartedActivity()).setup().get();
    }

    @Before
    public void start() throws IOException {
        // 200x100: the left half red, the right half blue; Sticker halves it to 100x50.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(RED);
        // Clips the second fill to x 100 to 199, so the left half stays red.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(BLUE);
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With storage mounted, saves go to the external folder that saved() points to.
        // saveWithoutStorageGoesToTheFilesFolder switches this off before it reopens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sticker = open(photo);
        mlayout = sticker.findViewById(R.id.mlayout);
    }

    private void idle() {
        // Runs the work posted to the main thread, such as dialog and layout steps, so assertions
        // see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // performClick calls the click listener directly, with no touch events.
        sticker.findViewById(id).performClick();
        idle();
    }

    /** The colour that mlayout shows one pixel inside the view's top left or bottom right corner. */
    private int shown(int id, boolean bottomRight) {
        // Idles first, so layout is finished and the view has its size.
        idle();
        View view = sticker.findViewById(id);
        // One pixel in from the chosen corner: for a width of 100, bottom right reads x 98.
        int x = bottomRight ? view.getWidth() - 2 : 1;
        int y = bottomRight ? view.getHeight() - 2 : 1;
        // Adds each ancestor's left and top up to mlayout to turn view coordinates into mlayout
        // coordinates. A view at left 10 inside a parent at left 20 gives x = 1 + 10 + 20 = 31.
        // The view must lie inside mlayout, and scroll or transforms are not counted.
        for (View v = view; v != mlayout; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // Redraws the whole layout for each pixel read.
        return draw(mlayout).getPixel(x, y);
    }

    static Bitmap draw(View view) {
        // The view must already have a size; createBitmap throws on a width or height of zero.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private static void touch(View view, int action, long time, float... xy) {
        // xy holds one x,y pair per pointer, and an odd last value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes, so the index encoded in ACTION_POINTER_DOWN names
            // the same pointer.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Coordinates are in the view's own frame, because the event goes straight to the view.
        // The arguments after the coordinate arrays are meta state, button state, x and y
        // precision 1, device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Returns mlayout's last child, so this relies on the new text view being appended at the end.
     */
    private TextView addText(String words) {
        click(R.id.add_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_txt)).setText(words);
        // Done adds the text; idling runs what the click posts.
        dialog.findViewById(R.id.done).performClick();
        idle();
        return (TextView) mlayout.getChildAt(mlayout.getChildCount() - 1);
    }

    private void doubleTap(View view, long time) {
        // Two 50 ms taps at (5,5), with the second press 150 ms after the first and 100 ms after
        // the first release. Callers give start times far apart, such as 1000 and 2000, so taps
        // from different calls are not joined.
        touch(view, MotionEvent.ACTION_DOWN, time, 5, 5);
        touch(view, MotionEvent.ACTION_UP, time + 50, 5, 5);
        touch(view, MotionEvent.ACTION_DOWN, time + 150, 5, 5);
        touch(view, MotionEvent.ACTION_UP, time + 200, 5, 5);
        idle();
    }

    private File saved(int count) {
        // The external folder is named after app_name, and the files are numbered Eraser1.JPEG,
        // Eraser2.JPEG and so on, counting up from 1 in each test.
        return new File(Environment.getExternalStorageDirectory(), sticker.getString(R.string.app_name) + "/Eraser" + count + ".JPEG");
    }

    @Test
    public void startShowsThePickedPhotoHalved() {
        ImageView single = sticker.findViewById(R.id.selectedImageView);
        Bitmap shown = ((BitmapDrawable) single.getDrawable()).getBitmap();
        // Sticker shows the 200x100 photo halved, at 100x50.
        assertEquals(100, shown.getWidth());
        assertEquals(50, shown.getHeight());
        assertEquals(View.VISIBLE, sticker.findViewById(R.id.rl1).getVisibility());
        assertEquals(View.GONE, sticker.findViewById(R.id.rl2).getVisibility());
        // The top left of the shown photo must be red, so it is not mirrored.
        assertEquals(RED, shown(R.id.selectedImageView, false));
        // The image view of the fifth template is given the same halved bitmap at start.
        assertEquals(shown, ((BitmapDrawable) ((ImageView) sticker.findViewById(R.id.selectedImageView11)).getDrawable()).getBitmap());

        // A file that does not exist cannot be read, so Sticker shows a toast and finishes.
        Sticker unread = open(new File(photo.getParent(), "missing.png"));
        assertTrue(unread.isFinishing());
        assertEquals("Cannot open the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPickerOpensNoSticker() {
        ShadowActivity main = shadowOf(Robolectric.setupActivity(MainActivity.class));
        Intent pick = main.getNextStartedActivityForResult().intent;
        // Clears the queue of started activities, so the null check below sees only what the
        // cancelled result starts.
        main.clearNextStartedActivities();
        // A null data intent, as a cancelled picker returns; only an OK result reads it.
        main.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(main.getNextStartedActivity());
    }

    @Test
    public void mirrorTemplatesShowPlainMirroredAndTurnedCopies() {
        click(R.id.mirror);
        Gallery gallery = sticker.findViewById(R.id.simpleGallery1);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(5, gallery.getAdapter().getCount());
        // The layout expected to be visible for each template position; positions 0 and 1 both use
        // rl2.
        int[] layouts = {R.id.rl2, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5};
        for (int position = 0; position < 5; position++) {
            gallery.performItemClick(null, position, position);
            for (int id : new int[]{R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5}) {
                assertEquals(id == layouts[position] ? View.VISIBLE : View.GONE, sticker.findViewById(id).getVisibility());
            }
            if (position == 0) {
                assertEquals(RED, shown(R.id.selectedImageView2, false));
            } else if (position == 1) {
                // Red then blue at the top left means the second copy is flipped left to right.
                assertEquals(RED, shown(R.id.selectedImageView1, false));
                assertEquals(BLUE, shown(R.id.selectedImageView2, false));
            } else if (position == 2) {
                assertEquals(RED, shown(R.id.selectedImageView3, false));
                // The photo's right half is blue, so red at the bottom right means that copy is
                // flipped left to right or turned half round.
                assertEquals(RED, shown(R.id.selectedImageView4, true));
            } else if (position == 3) {
                // Four copies: plain, mirrored, and two more read at the bottom right, one red and
                // one blue.
                assertEquals(RED, shown(R.id.selectedImageView5, false));
                assertEquals(BLUE, shown(R.id.selectedImageView6, false));
                assertEquals(RED, shown(R.id.selectedImageView7, true));
                assertEquals(BLUE, shown(R.id.selectedImageView8, true));
            } else {
                assertEquals(RED, shown(R.id.selectedImageView11, false));
            }
        }
        // A second click on mirror hides the gallery again.
        click(R.id.mirror);
        assertEquals(View.GONE, gallery.getVisibility());
    }

    @Test
    public void pickedStickerShowsOverThePhoto() {
        click(R.id.blast);
        Gallery gallery = sticker.findViewById(R.id.simpleGallery1);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // 3 is the length of Constants.sticker, which pos 1 selects.
        assertEquals(3, gallery.getAdapter().getCount());
        gallery.performItemClick(null, 1, 1);
        ImageView layer = sticker.findViewById(R.id.mainimage);
        Bitmap expected = BitmapFactory.decodeResource(sticker.getResources(), R.drawable.sticker2);
        // sameAs compares pixels, because decodeResource returns a new bitmap for sticker2, the
        // item at position 1.
        assertTrue(expected.sameAs(((BitmapDrawable) layer.getDrawable()).getBitmap()));
    }

    @Test
    public void dragPinchAndTurnMoveThePhoto() {
        ImageView photoView = sticker.findViewById(R.id.selectedImageView);
        touch(photoView, MotionEvent.ACTION_DOWN, 0, 10, 10);
        touch(photoView, MotionEvent.ACTION_MOVE, 10, 40, 30);
        touch(photoView, MotionEvent.ACTION_UP, 20, 40, 30);
        float[] values = new float[9];
        photoView.getImageMatrix().getValues(values);
        // The matrix starts with no translation, so a drag from (10,10) to (40,30) must leave a
        // translation of (30,20).
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(20, values[Matrix.MTRANS_Y], 0.01);

        // Two fingers 100 px apart, then 200 px apart and turned a quarter: twice the size, turned 90 degrees.
        touch(photoView, MotionEvent.ACTION_DOWN, 30, 100, 100);
        // The second pointer goes down with index 1 in the action bits. The fingers are at
        // (100,100) and (200,100): 100 px apart along x.
        touch(photoView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 100, 100, 200, 100);
        // The second finger moves to (100,300): now 200 px apart along +y, which is scale 2 and a
        // quarter turn, since y points down.
        touch(photoView, MotionEvent.ACTION_MOVE, 50, 100, 100, 100, 300);
        float[] unit = {1, 0};
        // mapVectors ignores translation, so the unit x vector must come out as (2·cos 90°, 2·sin
        // 90°) = (0, 2).
        photoView.getImageMatrix().mapVectors(unit);
        assertEquals(0, unit[0], 0.01);
        assertEquals(2, unit[1], 0.01);
    }

    @Test
    public void doneAddsTheTextAndCancelAddsNone() {
        int views = mlayout.getChildCount();
        click(R.id.add_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_txt)).setText("Hello");
        // Cancel must leave the child count unchanged, even with words typed.
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(views, mlayout.getChildCount());

        TextView text = addText("Hello");
        assertEquals(views + 1, mlayout.getChildCount());
        assertEquals("Hello", text.getText().toString());
        // After done, the newest dialog is the tip about deleting.
        TextView tip = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Double tap on the text to delete", tip.getText().toString());
    }

    @Test
    public void textDragsAndDoubleTapOffersItsDeletion() {
        TextView text = addText("Hello");
        float x = text.getX(), y = text.getY();
        touch(text, MotionEvent.ACTION_DOWN, 0, 5, 5);
        touch(text, MotionEvent.ACTION_MOVE, 10, 35, 45);
        touch(text, MotionEvent.ACTION_UP, 20, 35, 45);
        idle();
        // A move from (5,5) to (35,45) is a shift of (30,40), which the text view's position must
        // follow.
        assertEquals(x + 30, text.getX(), 0.01);
        assertEquals(y + 40, text.getY(), 0.01);

        doubleTap(text, 1000);
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must close the dialog and keep the text.
        delete.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(delete.isShowing());
        assertEquals(mlayout, text.getParent());

        doubleTap(text, 2000);
        // The positive button detaches the text from mlayout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(text.getParent());
    }

    @Test
    public void colourPickerColoursTheNewestText() {
        // Two texts, so the check shows that the colour goes to the newest one only.
        addText("Old");
        TextView text = addText("New");
        click(R.id.color);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.redSeekBar)).setProgress(10);
        ((SeekBar) picker.findViewById(R.id.greenSeekBar)).setProgress(120);
        ((SeekBar) picker.findViewById(R.id.blueSeekBar)).setProgress(200);
        picker.findViewById(R.id.okColorButton).performClick();
        assertEquals(Color.rgb(10, 120, 200), text.getCurrentTextColor());
        assertFalse(picker.isShowing());
    }

    @Test
    public void fontListSetsThatTypefaceOnTheNewestText() {
        TextView text = addText("Hello");
        click(R.id.font);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        String[] fonts = sticker.getResources().getStringArray(R.array.FontFamily);
        assertEquals(fonts.length, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // Position 1 must apply the typeface built from the asset path fonts[1].
        assertEquals(Typeface.createFromAsset(sticker.getAssets(), fonts[1]), text.getTypeface());
    }

    @Test
    public void sizeBarSetsTheTextSize() {
        TextView text = addText("Hello");
        click(R.id.size);
        assertEquals(View.VISIBLE, sticker.findViewById(R.id.skbr).getVisibility());
        ((SeekBar) sticker.findViewById(R.id.sizee)).setProgress(40);
        // Progress is taken as sp: the size in pixels is 40 × scaledDensity.
        assertEquals(40 * sticker.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
    }

    @Test
    public void rotationBarTurnsTheText() {
        TextView text = addText("Hello");
        click(R.id.rotate);
        ((SeekBar) sticker.findViewById(R.id.rotatee)).setProgress(90);
        // Progress maps one to one to degrees of rotation.
        assertEquals(90, text.getRotation(), 0.01);
    }

    @Test
    public void textToolsWithoutTextOpenTheTextDialog() {
        click(R.id.size);
        ((SeekBar) sticker.findViewById(R.id.sizee)).setProgress(40);
        ((SeekBar) sticker.findViewById(R.id.sizee)).setProgress(50);
        assertAsksForText(true);
        click(R.id.rotate);
        ((SeekBar) sticker.findViewById(R.id.rotatee)).setProgress(90);
        ((SeekBar) sticker.findViewById(R.id.rotatee)).setProgress(100);
        assertAsksForText(true);
        click(R.id.font);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(null, 0, 0);
        assertAsksForText(true);
        click(R.id.color);
        ShadowDialog.getLatestDialog().findViewById(R.id.okColorButton).performClick();
        // The colour tool opens the text dialog without any toast.
        assertAsksForText(false);
    }

    private void assertAsksForText(boolean toast) {
        // Counts toasts since the last reset; the reset at the end makes the next check start from
        // zero.
        assertEquals(toast ? 1 : 0, ShadowToast.shownToastCount());
        if (toast) {
            assertEquals("Add Text First", ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.edit_txt));
        assertTrue(dialog.isShowing());
        // Dismissed, so the next tool's dialog is the newest and the showing check applies to it.
        dialog.dismiss();
        ShadowToast.reset();
    }

    @Test
    public void saveWritesNumberedJpegsAcrossLaunches() {
        click(R.id.download);
        assertTrue(saved(1).isFile());
        assertEquals("Save to : " + saved(1).getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        int corner = BitmapFactory.decodeFile(saved(1).getAbsolutePath()).getPixel(1, 1);
        // JPEG is lossy, so the red corner is checked with thresholds rather than exact equality.
        assertTrue(Color.red(corner) > 200 && Color.blue(corner) < 60);

        sticker = open(photo);
        // A new Sticker saves as Eraser2, so the number goes on past the file written by the
        // earlier launch.
        click(R.id.download);
        assertTrue(saved(2).isFile());
    }

    @Test
    public void saveWithoutStorageGoesToTheFilesFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        sticker = open(photo);
        click(R.id.download);
        // Without mounted storage, the image goes to a file named Eraser in the app's files
        // folder, and it must not be empty.
        assertTrue(new File(sticker.getFilesDir(), "Eraser").length() > 0);
    }

    @Test
    public void shareSendsTheSavedFile() {
        // Share saves first, as Eraser1, then starts a chooser around an ACTION_SEND whose
        // EXTRA_STREAM is that file.
        click(R.id.share);
        Intent chooser = shadowOf(sticker).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved(1)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved(1).isFile());
    }

    @Test
    public void backArrowAndBackKeyEndTheScreen() {
        click(R.id.back);
        assertTrue(sticker.isFinishing());
        Sticker other = open(photo);
        // The system back key must end the screen too, like the back arrow.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
