/*
 * Stand-in for the ad service's AdView (not rebuilt here): a plain, empty View
 * that main.xml can inflate and that Timers hides in the Pro build.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
