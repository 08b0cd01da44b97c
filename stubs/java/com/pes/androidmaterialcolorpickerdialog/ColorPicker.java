package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

/**
 * Small working replacement for the colour picker dialog library (not served here): a red, a
 * green and a blue bar, a preview of their colour and an OK button (okColorButton), whose click
 * the caller handles.
 */
public class ColorPicker extends Dialog implements SeekBar.OnSeekBarChangeListener {

    private static final int[] BARS = {R.id.redSeekBar, R.id.greenSeekBar, R.id.blueSeekBar};

    private final int[] rgb;
    private View colorView;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        rgb = new int[]{red, green, blue};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.color_picker);
        colorView = findViewById(R.id.colorView);
        for (int i = 0; i < BARS.length; i++) {
            SeekBar bar = findViewById(BARS[i]);
            bar.setProgress(rgb[i]);
            bar.setOnSeekBarChangeListener(this);
        }
        colorView.setBackgroundColor(getColor());
    }

    public int getColor() {
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        for (int i = 0; i < BARS.length; i++) {
            if (BARS[i] == seekBar.getId()) {
                rgb[i] = progress;
            }
        }
        colorView.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
