/*
 * Feeds a list of themes to an adapter view, one cell per theme, each showing a square labelled
 * image. getView inflates a cell once, caches its looked-up views in a Holder stored as the view's
 * tag, and on every call rebinds the theme's name as the image label and starts a Glide load of
 * its id into the image.
 */
package com.syroren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lid.lib.LabelImageView;
import com.syroren.R;
import com.syroren.module.ThemeClass;
import com.syroren.utils.MyUtils;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<ThemeClass> themeArr=new ArrayList<>();
    private Holder holder;

    public ThemeAdapter(Activity mActivity, ArrayList<ThemeClass> themeArr) {
        this.mActivity = mActivity;
        this.themeArr = themeArr;
    }

    @Override
    public int getCount() {
        return themeArr.size();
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
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_big_theme, parent, false);

            holder.ivBigThemeImage = (LabelImageView) view.findViewById(R.id.ivBigThemeImage);
            holder.tvBigThemeName = (TextView) view.findViewById(R.id.tvBigThemeName);


            // The side is half the width MyUtils.getWidth reports for the activity, so a value of
            // 1080 gives a 540 by 540 image; it is set only on inflation because a reused view
            // keeps it.
            LinearLayout.LayoutParams lpimage = new LinearLayout.LayoutParams(MyUtils.getWidth(mActivity)/2, MyUtils.getWidth(mActivity)/2);

            holder.ivBigThemeImage.setLayoutParams(lpimage);

            view.setTag(holder);
        } else {

            holder = (Holder) view.getTag();
        }


        // Label colour and text are rebound on each call because a recycled view still carries the
        // previous theme's label.
        holder.ivBigThemeImage.setLabelTextColor(mActivity.getResources().getColor(R.color.whiteText));
        holder.ivBigThemeImage.setLabelText(themeArr.get(position).getThemeName());
        Glide.with(mActivity).load(themeArr.get(position).getThemeId()).into(new GlideDrawableImageViewTarget(holder.ivBigThemeImage));

        return view;
    }



    public class Holder {

        LabelImageView ivBigThemeImage ;
        TextView tvBigThemeName;

    }
}
