/*
 * Loads the image named by the "ImageUri" intent extra into a temp file, decodes it at half size
 * and shows it in several image views grouped into layouts rl1 to rl5. A template gallery shows
 * one layout at a time, with some copies mirrored or turned 180 degrees. Each copy can be dragged,
 * pinch-zoomed and twisted on its own, and the user can lay draggable text over the picture and
 * change its font, color, size and rotation. textDynamic is the state these tools share: they act
 * on the last added text, or open the text dialog when there is none. Saving snapshots mlayout to
 * mFileTemp1, which createAppDir sets during onCreate, then copies it to a numbered file that
 * share() attaches.
 */
package com.tornerel.photomirror.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tornerel.photomirror.Adapter.Constants;
import com.tornerel.photomirror.Adapter.ImageAdapterGriddd;
import com.tornerel.photomirror.R;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves as the click listener for every toolbar button and image view wired in initView; onClick
 * picks the action by view id.
 */
public class Sticker extends AppCompatActivity implements View.OnClickListener {

    AdView adView;
    /**
     * Base name for saved files, set to "Eraser" on each save; the save counter and ".JPEG" are
     * appended to it.
     */
    public static String TEMP_PHOTO_FILE_NAME1;
    /**
     * imageFile holds the copy of the incoming image; imageSaveFile is the last saved output,
     * which share() sends.
     */
    public File imageFile, imageSaveFile;
    ColorPicker cp;
    Gallery simpleGallery, simpleGallery1;
    /**
     * Last sticker decoded by showStickerGallery and shown in mainimage; it stays null until a
     * sticker is picked with adapter type 1.
     */
    Bitmap frameBitmap;
    private String[] fontface;
    private LinearLayout uppermenu, bottammenu;
    private RelativeLayout mlayout, skbr, framearea, header;
    private SeekBar sizee, sizeBar, rotationBar;
    /**
     * Most recently added text view. Earlier text views stay in mlayout but no longer receive
     * font, color, size or rotation changes.
     */
    private TextView textDynamic;
    private Button size, blast1, blast2, blast3;
    private ImageView add_text, font, color, rotate, download, share, back, mirror;
    Bitmap bitmap;
    ImageView mainImage;
    File mFileTemp1;
    String name;
    InterstitialAd iad;
    /**
     * One request object, reused for the banner and for every interstitial load.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    private LinearLayout rl1, rl2, rl3, rl4, rl5;
    private ImageView selectedImageView, mainimage, saveshare, selectedImageView1, selectedImageView2, selectedImageView3, selectedImageView4, selectedImageView5, selectedImageView6, selectedImageView7, selectedImageView8, selectedImageView9, selectedImageView10, selectedImageView11, start, rendom, blast, stickrone, stickrtwo, stickrthree;
    /**
     * Read by share(): while false, sharing runs saveImage first so imageSaveFile points at a
     * fresh file.
     */
    private boolean issaved = false;
    /**
     * Read by SnapDrag; when false, text views stop following drags.
     */
    private boolean isTextMode = true;
    private HorizontalScrollView sv;

    public static final String TEMP_PHOTO_FILE_NAME = "Eraser.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker);

        // initView may call finish() and return early when the image cannot be decoded, but
        // onCreate still goes on to createAppDir and ad setup.
        initView();
        createAppDir();

        // One detector shared by every SnapDrag listener; it has to exist before any text view is
        // touched, and text views are only created later from the text dialog.
        gestureDetecture = new GestureDetector(this, new GestureListener());
        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // The interstitial gets its unit id here and is loaded and shown after clicks in onClick
        // and after font picks in list().
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_unit_id));

    }

    /**
     * Makes sure the temp folder exists, copies the incoming image there, decodes and halves it,
     * then finds the views and registers click and touch listeners. The bitmap must be ready
     * before the image views are filled further down.
     */
    private void initView() {

        File f;
        String path = Environment.getExternalStorageDirectory().toString();
        f = new File(path + "/" + getString(R.string.app_name) + "/temp");
        // The result of mkdirs is ignored; if the folder is missing, the file streams below throw
        // and the catch blocks only log.
        f.mkdirs();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            imageFile = new File(path + "/" + getString(R.string.app_name) + "/temp/", "TEMP_PHOTO_FILE_NAME1");
            try {

                // Opening and closing the stream creates or empties the file before the copy
                // writes into it.
                FileOutputStream fos = new FileOutputStream(imageFile);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();

            }
            // The launching intent must carry extras with an "ImageUri" string; without them this
            // line throws.
            Uri smallImageUri = Uri.parse(getIntent().getExtras().getString("ImageUri"));
            try {

                InputStream in = getContentResolver().openInputStream(smallImageUri);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                // Copy failures are only logged, so a failed copy shows up as a null decode just
                // below.
                MainActivity.copyStream(in, outputStream);
                outputStream.close();
                in.close();

            } catch (Exception e) {

                Log.e("TAG", "Error while creating temp file", e);

            }

            if (imageFile != null) {
                bitmap = BitmapFactory.decodeFile((imageFile.getAbsolutePath()));
                // A null decode shows a toast and finishes, and the return skips all view setup
                // below.
                if (bitmap == null) {
                    Toast.makeText(this, "Cannot open the image", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Integer halving of both sides with no filtering, so 1080x1921 becomes 540x960.
                // This smaller copy feeds every image view and every mirrored variant.
                bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() / 2), bitmap.getHeight() / 2, false);

            } else {
                imageFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);

            }
        }

        // rl1 to rl5 are alternative arrangements of the image copies; showTemplateGallery makes
        // exactly one of them visible per template choice.
        rl1 = findViewById(R.id.rl1);
        rl1.setOnClickListener(this);
        selectedImageView1 = findViewById(R.id.selectedImageView1);
        selectedImageView2 = findViewById(R.id.selectedImageView2);
        selectedImageView1.setOnClickListener(this);


        rl2 = findViewById(R.id.rl2);
        rl2.setOnClickListener(this);

        selectedImageView3 = findViewById(R.id.selectedImageView3);

        selectedImageView3.setOnClickListener(this);

        selectedImageView4 = findViewById(R.id.selectedImageView4);

        selectedImageView4.setOnClickListener(this);


        rl3 = findViewById(R.id.rl3);
        rl3.setOnClickListener(this);


        selectedImageView5 = findViewById(R.id.selectedImageView5);

        selectedImageView5.setOnClickListener(this);

        selectedImageView6 = findViewById(R.id.selectedImageView6);

        selectedImageView6.setOnClickListener(this);

        selectedImageView7 = findViewById(R.id.selectedImageView7);

        selectedImageView7.setOnClickListener(this);

        selectedImageView8 = findViewById(R.id.selectedImageView8);

        selectedImageView8.setOnClickListener(this);


        rl4 = findViewById(R.id.rl4);
        rl4.setOnClickListener(this);

        selectedImageView9 = findViewById(R.id.selectedImageView9);

        selectedImageView9.setOnClickListener(this);

        selectedImageView10 = findViewById(R.id.selectedImageView10);

        selectedImageView10.setOnClickListener(this);

        selectedImageView11 = findViewById(R.id.selectedImageView11);

        selectedImageView11.setOnClickListener(this);

        rl5 = findViewById(R.id.rl5);
        rl5.setOnClickListener(this);


        mainimage = findViewById(R.id.mainimage);

        selectedImageView = findViewById(R.id.selectedImageView);
        mlayout = findViewById(R.id.mlayout);
        framearea = findViewById(R.id.framearea);
        // The picker starts at RGB 255,255,255, white, the same color new text gets in
        // showtextdialog.
        cp = new ColorPicker(this, 255, 255, 255);
        mlayout = findViewById(R.id.mlayout);



        // All twelve views start with the same bitmap object; showTemplateGallery later gives some
        // of them mirrored copies.
        selectedImageView.setImageBitmap(bitmap);
        selectedImageView1.setImageBitmap(bitmap);
        selectedImageView2.setImageBitmap(bitmap);
        selectedImageView3.setImageBitmap(bitmap);
        selectedImageView4.setImageBitmap(bitmap);
        selectedImageView5.setImageBitmap(bitmap);
        selectedImageView6.setImageBitmap(bitmap);
        selectedImageView7.setImageBitmap(bitmap);
        selectedImageView8.setImageBitmap(bitmap);
        selectedImageView9.setImageBitmap(bitmap);
        selectedImageView10.setImageBitmap(bitmap);
        selectedImageView11.setImageBitmap(bitmap);
        // Each view gets its own ImageDrageListener, so each keeps its own matrix; a single shared
        // listener would move every view together.
        selectedImageView.setOnTouchListener(new ImageDrageListener());
        selectedImageView1.setOnTouchListener(new ImageDrageListener());
        selectedImageView2.setOnTouchListener(new ImageDrageListener());
        selectedImageView3.setOnTouchListener(new ImageDrageListener());
        selectedImageView4.setOnTouchListener(new ImageDrageListener());
        selectedImageView5.setOnTouchListener(new ImageDrageListener());
        selectedImageView6.setOnTouchListener(new ImageDrageListener());
        selectedImageView7.setOnTouchListener(new ImageDrageListener());
        selectedImageView8.setOnTouchListener(new ImageDrageListener());
        selectedImageView9.setOnTouchListener(new ImageDrageListener());
        selectedImageView10.setOnTouchListener(new ImageDrageListener());
        selectedImageView11.setOnTouchListener(new ImageDrageListener());


        // Toggles the sticker gallery through onClick.
        blast = findViewById(R.id.blast);

        blast.setOnClickListener(this);


        add_text = findViewById(R.id.add_text);
        font = findViewById(R.id.font);
        color = findViewById(R.id.color);
        size = findViewById(R.id.size);
        rotate = findViewById(R.id.rotate);
        download = findViewById(R.id.download);
        share = findViewById(R.id.share);

        sv = findViewById(R.id.sv);

        // sizeBar and sizee both refer to R.id.sizee, and rotationBar and rotatee both refer to
        // R.id.rotatee. Each pair is the same SeekBar under two names.
        sizeBar = findViewById(R.id.sizee);

        skbr = findViewById(R.id.skbr);
        rotationBar = findViewById(R.id.rotatee);


        add_text.setOnClickListener(this);

        simpleGallery1 = findViewById(R.id.simpleGallery1);
        // Gap between gallery items in pixels.
        simpleGallery1.setSpacing(15);
        font.setOnClickListener(this);
        color.setOnClickListener(this);
        size.setOnClickListener(this);
        rotate.setOnClickListener(this);
        download.setOnClickListener(this);
        share.setOnClickListener(this);


        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        header = findViewById(R.id.header);

        header.setOnClickListener(this);
        // sizee and rotatee also get this click listener, but onClick has no case for their ids,
        // so such clicks only reach the ad code after the switch.
        sizee = findViewById(R.id.sizee);

        sizee.setOnClickListener(this);


        rotatee = findViewById(R.id.rotatee);
        rotatee.setOnClickListener(this);

        mirror = findViewById(R.id.mirror);
        mirror.setOnClickListener(this);
    }

    /**
     * Sets mFileTemp1, the snapshot file saveImage writes before copying it to its numbered name.
     * It uses external storage when mounted and app-private storage otherwise.
     */
    private void createAppDir() {
        File f;
        String path = Environment.getExternalStorageDirectory().toString();
        f = new File(path + "/" + getString(R.string.app_name) + "/temp");
        f.mkdirs();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp1 = new File(path + "/" + getString(R.string.app_name) + "/temp/", TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp1 = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);

        }
    }

    /**
     * mirror and blast toggle simpleGallery1 and fill it with templates (adapter type 2) or
     * stickers (type 1). The other tools hide the gallery and usually the size/rotate panel skbr.
     * Any click, including ids matching no case such as header, ends by loading and showing an
     * interstitial.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                back(v);
                break;

            case R.id.mirror:
                if (simpleGallery1.getVisibility() == View.VISIBLE) {
                    simpleGallery1.setVisibility(View.GONE);
                } else {
                    simpleGallery1.setVisibility(View.VISIBLE);
                }

                // The adapter is rebuilt even when the toggle above has just hidden the gallery.
                showTemplateGallery(2);
                break;
            case R.id.blast:
                if (simpleGallery1.getVisibility() == View.VISIBLE) {
                    simpleGallery1.setVisibility(View.GONE);
                } else {
                    simpleGallery1.setVisibility(View.VISIBLE);
                }

                showStickerGallery(1);
                break;

            case R.id.add_text: {
                showtextdialog();

                skbr.setVisibility(View.INVISIBLE);
                simpleGallery1.setVisibility(View.GONE);
            }
            break;

            case R.id.color: {
                skbr.setVisibility(View.INVISIBLE);
                showcolordialog();
                simpleGallery1.setVisibility(View.GONE);
            }
            break;

            case R.id.font:
                skbr.setVisibility(View.INVISIBLE);
                simpleGallery1.setVisibility(View.GONE);
                list();
                break;
            case R.id.size:

                size();
                simpleGallery1.setVisibility(View.GONE);

                break;
            case R.id.download:
                skbr.setVisibility(View.INVISIBLE);
                saveImage();
                simpleGallery1.setVisibility(View.GONE);
                break;
            case R.id.rotate:
                rotate();
                simpleGallery1.setVisibility(View.GONE);
                break;
            case R.id.share:

                share();
                simpleGallery1.setVisibility(View.GONE);

        }

        iad.loadAd(adRequest);
        // show() only displays an ad that has already finished loading; the load requested on one
        // line is what a later click can show.
        iad.show();

    }

    /**
     * Opens a title-less dialog whose box is 400/480 of screen width and 200/800 of height, for
     * example 900x480 on a 1080x1920 screen. Done creates a new text view from the entry, and
     * Cancel just closes.
     */
    private void showtextdialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_dialog);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        int w = (width * 400 / 480);
        int h = (height * 200 / 800);

        RelativeLayout tl = dialog.findViewById(R.id.tl);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        tl.setLayoutParams(layoutParams);


        final EditText edt = dialog.findViewById(R.id.edit_txt);
        Button done = dialog.findViewById(R.id.done);
        Button cancel1 = dialog.findViewById(R.id.cancel);

        done.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {


                // Each Done press makes a new TextView and makes it textDynamic, so earlier texts
                // stay in mlayout unchanged.
                name = edt.getText().toString();
                textDynamic = new TextView(Sticker.this);
                textDynamic.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                textDynamic.setText(name);
                textDynamic.setTextColor(Color.WHITE);
                // A scale of 2 draws glyphs twice as wide as normal.
                textDynamic.setTextScaleX(2);
                textDynamic.setGravity(Gravity.CENTER_HORIZONTAL);
                // setTextSize with a plain float uses sp units, so this is 20 sp.
                textDynamic.setTextSize(20);
                textDynamic.setPadding(10, 10, 10, 10);
                textDynamic.setText(name);
                // isAttachedToWindow needs API 19, hence the RequiresApi annotation; a view made
                // on this call is not attached yet, so it is added.
                if (!textDynamic.isAttachedToWindow()) {
                    mlayout.addView(textDynamic);
                }
                // SnapDrag lets the text be dragged and opens the delete dialog on a double tap.
                textDynamic.setOnTouchListener(new SnapDrag());

                dialog.cancel();
                // After every added text, a hint dialog explains double-tap deletion.
                new android.support.v7.app.AlertDialog.Builder(Sticker.this).setTitle(Sticker.this.getString(R.string.app_name)).setMessage("Double tap on the text to delete").setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setIcon(R.mipmap.ic_launcher).show();

            }
        });


        cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * Yes removes v1 from mlayout and No closes the dialog. textDynamic is not cleared here, even
     * when it is the view removed.
     */
    private void showDeleteDialog(final View v1) {

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mlayout.removeView(v1);

            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alertdialog = builder.create();
        alertdialog.show();
    }

    /**
     * Opens the color picker and replaces its OK listener on every call. OK applies the chosen
     * color to textDynamic, or opens the text dialog when no text exists; either way the picker
     * closes.
     */
    public void showcolordialog() {
        cp.show();
        /* On Click listener for the dialog, when the user select the color */
        Button okColor = cp.findViewById(R.id.okColorButton);
        okColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (textDynamic != null) {
                    textDynamic.setTextColor(cp.getColor());
                } else {
                    showtextdialog();
                }
                       cp.dismiss();
            }
        });


    }


    /**
     * Snapshots mlayout through its drawing cache into mFileTemp1 as JPEG, bumps a save counter,
     * copies the snapshot to a numbered file, resets mlayout's layout params and asks the media
     * scanner to index the new file.
     */
    protected void saveImage() {

        TEMP_PHOTO_FILE_NAME1 = "Eraser";
        mlayout.setDrawingCacheEnabled(true);
        int w = mlayout.getMeasuredWidth();
        int h = mlayout.getMeasuredHeight();
        // Laying mlayout out at its measured size from the origin makes the drawing cache match
        // the on-screen size before it is read.
        mlayout.layout(0, 0, w, h);
        Bitmap oldBitmap = mlayout.getDrawingCache(true);

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(mFileTemp1);

            // JPEG at quality 90; mFileTemp1 is reused and overwritten on every save.
            oldBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The counter lives in default SharedPreferences: a stored 4 becomes 5, giving
        // Eraser5.JPEG, so each save gets a new name.
        int count = sharedpreferences.getInt("count", 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("count", ++count);
        editor.commit();

        File f;
        String path = Environment.getExternalStorageDirectory().toString();
        // mkdirs on the nested app_name/app_name path also creates the app_name folder that the
        // saved file is placed in below.
        f = new File(path + "/" + getString(R.string.app_name) + "/" + getString(R.string.app_name));
        f.mkdirs();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            imageSaveFile = new File(path + "/" + getString(R.string.app_name) + "/" + TEMP_PHOTO_FILE_NAME1 + count + ".JPEG");
            try {

                // Creates an empty target file so copyFile below writes over an existing file.
                FileOutputStream fos = new FileOutputStream(imageSaveFile);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();

            }
        } else {
            imageSaveFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME1);
        }

        try {
            copyFile(mFileTemp1, imageSaveFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // After the manual layout call, mlayout gets fresh params sized to mainimage and placed
        // below R.id.title.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mainimage.getWidth(), mainimage.getHeight());

        lp.addRule(RelativeLayout.BELOW, R.id.title);
        lp.setMargins(0, 0, 0, 0);
        mlayout.setLayoutParams(lp);


        // Turning the cache off releases the snapshot bitmap taken above.
        mlayout.setDrawingCacheEnabled(false);

        Toast.makeText(Sticker.this, "Save to : " + imageSaveFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        try {
            // Scanning the file lets gallery apps list it; the completion callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageSaveFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }

            });


            // Any exception from the scan or the broadcast is caught and ignored, so a save still
            // counts as done.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
        } catch (Exception e) {
        }
    }


    /**
     * Copies src to dst through a 1 KB buffer. read returns -1 at end of file, which ends the
     * loop, and both streams are closed after the last write.
     */
    public void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Shows a list of fonts from the FontFamily array, each row showing the app name in that font.
     * Picking one applies it to textDynamic and triggers an interstitial, or asks for text first
     * when none exists.
     */
    public void list() {
        // This field copy of the array is what the click handler indexes; the adapter keeps its
        // own copy from the same resource.
        fontface = getResources().getStringArray(R.array.FontFamily);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fonts_layout);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        int w = (width * 400 / 480);
        // The list is 400/480 of screen width and 600/800 of height, for example 900x1440 on
        // 1080x1920.
        int h = (height * 600 / 800);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        ListView lv = dialog.findViewById(R.id.lv);
        lv.setLayoutParams(layoutParams);
        lv.setAdapter(new BaseAdapter() {
            public String[] fontface = getResources().getStringArray(R.array.FontFamily);

            public TextView text_View;
            public Typeface typeface;

            @Override
            public int getCount() {
                return fontface.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    text_View = new TextView(getApplicationContext());
                } else {
                    text_View = (TextView) convertView;
                }

                // A typeface is built from the asset path on every row bind, including rows whose
                // view is reused.
                typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), fontface[position]);
                text_View.setTypeface(typeface);
                text_View.setText(getString(R.string.app_name));
                text_View.setPadding(4, 4, 4, 4);
                text_View.setTextColor(Color.WHITE);
                text_View.setBackgroundColor(0xFF3D485A);
                text_View.setGravity(Gravity.CENTER);
                text_View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                // setWidth and setHeight take pixels, not dp.
                text_View.setWidth(70);
                text_View.setHeight(150);

                return text_View;
            }

        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (textDynamic != null) {
                    textDynamic.setTypeface(Typeface.createFromAsset(getAssets(), fontface[position]));
                    iad.loadAd(adRequest);
                    iad.show();
                } else {
                    Toast.makeText(getApplicationContext(), "Add Text First", Toast.LENGTH_SHORT).show();
                    showtextdialog();
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Hides the size/rotate panel, saves first while issaved is false, then offers imageSaveFile
     * as a file Uri through a chooser. The extra text carries a store listing address built from
     * the package name.
     */
    public void share() {
        skbr.setVisibility(View.INVISIBLE);
        if (!issaved) {
            saveImage();
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageSaveFile));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hello, Download This App @ https://play.google.com/store/apps/details?id=" + getPackageName());

        startActivity(Intent.createChooser(shareIntent, "Send your image"));

    }

    /**
     * Shows the panel with only the size bar and installs a listener that sets textDynamic's size
     * in sp to the bar's progress, so progress 30 gives 30 sp and 0 gives 0. With no text, the
     * listener removes itself so it stops reopening the dialog, and pressing size again installs
     * it anew.
     */
    public void size() {
        skbr.setVisibility(View.VISIBLE);
        sizeBar.setVisibility(View.VISIBLE);
        rotationBar.setVisibility(View.INVISIBLE);

        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                if (textDynamic != null) {
                    textDynamic.setTextSize(progress);
                } else {
                    Toast.makeText(getApplicationContext(), "Add Text First", Toast.LENGTH_SHORT).show();
                    showtextdialog();
                    seekBar.setOnSeekBarChangeListener(null);
                    skbr.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private SeekBar rotatee;

    /**
     * Shows the panel with only the rotation bar and uses the progress directly as degrees, so the
     * bar's maximum in the layout sets the largest angle. With no text, it behaves as size() does:
     * a toast, the text dialog, then the listener removes itself and the panel hides.
     */
    public void rotate() {
        sizeBar.setVisibility(View.INVISIBLE);
        skbr.setVisibility(View.VISIBLE);
        rotationBar.setVisibility(View.VISIBLE);
        rotationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textDynamic != null) {
                    textDynamic.setRotation(progress);
                } else {
                    Toast.makeText(getApplicationContext(), "Add Text First", Toast.LENGTH_SHORT).show();
                    showtextdialog();
                    seekBar.setOnSeekBarChangeListener(null);
                    skbr.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Calls the superclass back handling directly, not the onBackPressed override below.
     */
    public void back(View view) {
        super.onBackPressed();
    }

    /**
     * Fills the gallery with adapter type pos. For pos 1, a tap decodes the resource id at
     * Constants.sticker[position] into frameBitmap; for any other pos, the tap shows whatever
     * frameBitmap already holds, which is null until a sticker was picked.
     */
    private void showStickerGallery(final int pos) {

        simpleGallery1.setAdapter(new ImageAdapterGriddd(this, pos));
        simpleGallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (pos == 1) {
                    frameBitmap = BitmapFactory.decodeResource(getResources(), Constants.sticker[position]);

                }
             mainimage.setImageBitmap(frameBitmap);


            }
        });


    }

    /**
     * Each template position shows one layout and hides the others; positions above 4 change
     * nothing. Rotations set here stay on the views, so after position 2 or 3 selectedImageView4
     * keeps its 180 degree turn.
     */
    private void showTemplateGallery(int pos) {

        simpleGallery1.setAdapter(new ImageAdapterGriddd(this, pos));
        simpleGallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {

                    // Position 0 puts the unmirrored bitmap back, undoing a mirror left by
                    // position 1.
                    selectedImageView2.setImageBitmap(bitmap);
                    selectedImageView1.setImageBitmap(bitmap);
                    rl2.setVisibility(View.VISIBLE);
                    rl1.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);
                } else if (position == 1) {
                    Matrix matrix = new Matrix();
                    // A scale of (-1, 1) flips the picture left to right, and createBitmap returns
                    // a new bitmap of the same size.
                    matrix.preScale(-1, 1);
                    Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    selectedImageView2.setImageBitmap(mirrored);
                    rl1.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl2.setVisibility(View.VISIBLE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);


                } else if (position == 2) {
                    Log.d("jdoe", "123");
                    // Position 2 shows rl3, with the second copy upside down.
                    selectedImageView4.setRotation(180);
                    rl1.setVisibility(View.GONE);
                    rl3.setVisibility(View.VISIBLE);
                    rl2.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.GONE);

                } else if (position == 3) {
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1, 1);
                    Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    selectedImageView6.setImageBitmap(mirrored);
                    selectedImageView8.setImageBitmap(mirrored);
                    // selectedImageView8 is both mirrored and turned 180 degrees, which together
                    // amount to an upside-down flip; rl4 so shows the image in four orientations.
                    selectedImageView8.setRotation(180);
                    selectedImageView7.setRotation(180);
                    Log.d("jdoe", "123");
                    selectedImageView4.setRotation(180);

                    rl1.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl2.setVisibility(View.GONE);
                    rl4.setVisibility(View.VISIBLE);
                    rl5.setVisibility(View.GONE);
                } else if (position == 4) {
                    rl1.setVisibility(View.GONE);
                    rl3.setVisibility(View.GONE);
                    rl2.setVisibility(View.GONE);
                    rl4.setVisibility(View.GONE);
                    rl5.setVisibility(View.VISIBLE);
                }


            }
        });


    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private GestureDetector gestureDetecture;

    /**
     * Keeps one matrix per image view. One finger pans it; two fingers scale it around their
     * midpoint and rotate it around the view center. Each move rebuilds the matrix from
     * savedMatrix, taken when the gesture started, so changes do not pile up across events.
     */
    private class ImageDrageListener implements View.OnTouchListener {
        private Matrix matrix = new Matrix();
        private Matrix savedMatrix = new Matrix();

        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        int mode = NONE;
        PointF start = new PointF();
        PointF mid = new PointF();
        float oldDist = 1f;
        float startX, startY, currentX, currentY;
        ImageView iv;
        private float rotationAngle;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // iv keeps the last touched view; only the local imageView is used below.
            ImageView imageView = iv = (ImageView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    startX = event.getX();
                    startY = event.getY();
                    mode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // When a second finger lands, the current angle and distance become the
                    // reference for later scale and rotation.
                    rotationAngle=rotation(event);
                    oldDist = spacing(event);

                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentX = event.getX();
                    currentY = event.getY();

                    if (mode == DRAG) {
                        matrix.set(savedMatrix);
                        // The offset is the total finger travel since ACTION_DOWN, applied to the
                        // saved matrix.
                        matrix.postTranslate(event.getX() - start.x,
                                event.getY() - start.y);
                    } else if (mode == ZOOM) {
                        float newDist = spacing(event);
                        matrix.set(savedMatrix);

                        // Spans of 10 px or less are skipped when scaling. An oldDist of 200 and
                        // newDist of 300 give a scale of 1.5 about the finger midpoint.
                        if (newDist > 10f) {
                            float scale = newDist / oldDist;
                            matrix.postScale(scale, scale, mid.x, mid.y);
                        }
                        // The angle change since the second finger landed, such as 30 to 75
                        // degrees giving 45, turns the image about the view's center, not the
                        // finger midpoint.
                        float rotationDelta =rotation(event)-rotationAngle;
                        matrix.postRotate(rotationDelta,
                                imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);

                    }

                    break;
                case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture, so moves of the remaining finger are
                // ignored until the next ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    break;

            }
            // The matrix is applied on every event, even ones that left it unchanged.
            imageView.setImageMatrix(matrix);
            return true;
        }

        /**
         * Straight-line distance between the first two pointers; points (0,0) and (30,40) give 50.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0.
         */
        private float rotation(MotionEvent event) {
            float dX = event.getX(0) - event.getX(1);
            float dY = event.getY(0) - event.getY(1);
            double radians = Math.atan2(dY, dX);
            return (float) Math.toDegrees(radians);
        }

    }

    /**
     * Moves a text view by keeping the offset between the view's position and the raw touch point
     * taken at ACTION_DOWN, so the text does not jump under the finger.
     */
    private class SnapDrag implements View.OnTouchListener {
        private float dX;

        private float dY;

        private boolean result;

        @Override
        public boolean onTouch(final View view, MotionEvent motionEvent) {
            // Every event goes through the shared detector. It reports true when onDoubleTap
            // fires, because GestureListener only overrides that callback, and then the delete
            // dialog opens.
            result = gestureDetecture.onTouchEvent(motionEvent);
            if (result) {
                showDeleteDialog(view);
            }
            // When isTextMode is false, the event is left unhandled and no drag happens, though
            // the double-tap check above has already run.
            if (!isTextMode) {
                return false;
            }

            switch (motionEvent.getAction()& MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    dX = view.getX() - motionEvent.getRawX();
                    dY = view.getY() - motionEvent.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A zero-length animation sets the view's x and y at once to the finger
                    // position plus the stored offset.
                    view.animate()
                            .x(motionEvent.getRawX() + dX)
                            .y(motionEvent.getRawY() + dY)
                            .setDuration(0)
                            .start();
                    break;

                // Other actions, such as ACTION_UP, are consumed without moving the view.
                default:
                    return true;
            }
            return true;
        }
    }
    /**
     * Returning true from onDoubleTap is what makes the detector report double taps to SnapDrag.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }
}
