package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view (the service is not served here): it keeps the
 * banner's place in the layout, loads nothing and shows no ad.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
