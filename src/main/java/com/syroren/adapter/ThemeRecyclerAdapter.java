/*
 * Binds a list of themes to a RecyclerView as narrow tiles, each with an image and a caption.
 * onCreateViewHolder inflates a tile sized from the screen width and wraps it in a ListViewHolder
 * that finds the two child views once; onBindViewHolder then resizes the image by the density
 * string in Global, styles the caption and fills both from the theme at that position.
 * Global.screenDensity must be set before any bind, since equals is called on it.
 */
package com.syroren.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.syroren.R;
import com.syroren.module.ThemeClass;
import com.syroren.utils.Fonts;
import com.syroren.utils.Global;
import com.syroren.utils.MyUtils;

import java.util.ArrayList;

public class ThemeRecyclerAdapter extends RecyclerView.Adapter<ThemeRecyclerAdapter.ListViewHolder> {

    private ArrayList<ThemeClass> list;
    private Activity context;


    public ThemeRecyclerAdapter(ArrayList<ThemeClass> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_small_theme, parent, false);
        // Width is a quarter of the screen width less 10, so a width of 1080 gives 260 per tile,
        // with the height filling the parent.
        v.setLayoutParams(new AbsListView.LayoutParams(MyUtils.getWidth(context) / 4 - 10, AbsListView.LayoutParams.MATCH_PARENT));
        ListViewHolder listViewHolder = new ListViewHolder(v);

        return listViewHolder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {

        // Only HDPI and XHDPI change the image height, to 70 and 95 pixels; any other value leaves
        // the inflated layout's params in place.
        if (Global.screenDensity.equals("HDPI")) {
            LinearLayout.LayoutParams lpimage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 70);
            holder.ivSmallThemeImage.setLayoutParams(lpimage);

        } else if (Global.screenDensity.equals("XHDPI")) {
            LinearLayout.LayoutParams lpimage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 95);
            lpimage.gravity = Gravity.CENTER;
            holder.ivSmallThemeImage.setLayoutParams(lpimage);
        }


        // The Lato typeface is loaded from assets again on every bind through Fonts.
        Fonts.setTextFontsLatoRegular(context, holder.tvSmallThemeName);
        holder.tvSmallThemeName.setTextColor(context.getResources().getColor(R.color.colorAccent));
        holder.tvSmallThemeName.setGravity(Gravity.CENTER);
        holder.tvSmallThemeName.setText(list.get(position).getThemeName());


        Glide.with(context).load(list.get(position).getThemeId()).into(new GlideDrawableImageViewTarget(holder.ivSmallThemeImage));


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSmallThemeImage;
        TextView tvSmallThemeName;

        public ListViewHolder(View v) {
            super(v);

            ivSmallThemeImage = (ImageView) v.findViewById(R.id.ivSmallThemeImage);
            tvSmallThemeName = (TextView) v.findViewById(R.id.tvSmallThemeName);

        }
    }
}
