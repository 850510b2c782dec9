/*
 * Applies one of three bundled Lato weights to a TextView. Each method builds a fresh Typeface
 * from the matching file under fonts in the app's assets, stores it in the shared static font,
 * replacing whichever one was loaded last, and sets it on the view.
 */
package com.syroren.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class Fonts {

    public static Typeface font;

    public static void setTextFontsLatoBold(Context context, final TextView textView) {
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
        textView.setTypeface(font);
    }

    public static void setTextFontsLatoLight(Context context, final TextView textView) {
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Light.ttf");
        textView.setTypeface(font);
    }

    public static void setTextFontsLatoRegular(Context context, final TextView textView) {
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        textView.setTypeface(font);
    }

}
