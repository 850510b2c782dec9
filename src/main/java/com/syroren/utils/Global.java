/*
 * Holds app-wide mutable settings as static fields; screenDensity is matched against "HDPI" and
 * "XHDPI" by ThemeRecyclerAdapter.
 */
package com.syroren.utils;

public class Global
{


    public static String screenSize;
    public static String screenDensity;
    public static long mainDuration;
    public  static String musicPath = "";
    public static boolean isAddAudio=false;

    public static boolean isRepeatVideo=true;

    public static  int minLength=0;
    public static  int maxLength =0;

      public static boolean isFromRearrange=false;
}
