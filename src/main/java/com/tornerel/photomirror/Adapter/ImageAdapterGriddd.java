/*
 * Supplies a Gallery with thumbnails from one of the two drawable arrays in Constants. The
 * constructor picks the array once: pos 1 selects the stickers and any other value selects the
 * templates. Each item's id is its position, and each view is a square image of 80 dp, fitted
 * inside its cell.
 */
package com.tornerel.photomirror.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The pictures of the gallery: pos 1 lists the stickers, pos 2 the mirror templates.
 */
public class ImageAdapterGriddd extends BaseAdapter {

    private Context context;
    private int[] images;

    public ImageAdapterGriddd(Context context, int pos) {
        this.context = context;
        // Any pos other than 1 gives the templates, not only 2.
        images = pos == 1 ? Constants.sticker : Constants.template;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so every property below is set again.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // Converts 80 dp to pixels. At density 2.0 the side is 160 px, and the cast drops any
        // fraction.
        int side = (int) (80 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new Gallery.LayoutParams(side, side));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(images[position]);
        return imageView;
    }
}
