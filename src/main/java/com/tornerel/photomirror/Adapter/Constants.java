package com.tornerel.photomirror.Adapter;

import com.tornerel.photomirror.R;

public class Constants {

    // Sticker decodes sticker[position] when one is picked in the gallery.
    public static int[] sticker = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3};

    // In the order that Sticker.showTemplateGallery handles positions 0 to 4.
    public static int[] template = {R.drawable.template1, R.drawable.template2, R.drawable.template3, R.drawable.template4, R.drawable.template5};
}
