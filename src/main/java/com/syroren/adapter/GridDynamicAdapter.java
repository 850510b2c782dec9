/*
 * Supplies square, center-cropped photo thumbnails, loaded by Glide from file paths, to a grid
 * whose cells can be dragged. The grid calls reorderItems while an item is dragged, and afterwards
 * getItem and getView return paths in the new order.
 */
package com.syroren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syroren.dynamicgrid.DynamicGridAdapterInterface;
import com.syroren.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Square photo thumbnails for the DynamicGridView, over its own copy of the paths so dragging
 * changes only this order.
 */
public class GridDynamicAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    private Context mContext;
    private List<String> mItems;
    private int mColumnCount;
    private Activity mActivity;

    public GridDynamicAdapter(Context context, List<String> items, int columnCount, Activity activity) {
        mContext = context;
        mItems = new ArrayList<String>(items);
        mColumnCount = columnCount;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a reorder an id stays with the cell, not with the photo.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view keeps the size it was given when first created; only a new view gets
        // sized here.
        ImageView imageView = (ImageView) view;
        if (imageView == null) {
            // A column wide and as tall.
            int size = MyUtils.getWidth(mActivity) / mColumnCount;
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // Loading into a recycled view replaces whatever it showed for an earlier position.
        Glide.with(mActivity).load(new File(mItems.get(position))).centerCrop().into(imageView);
        return imageView;
    }

    // Moves the path at originalPosition to newPosition, shifting the ones between.
    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // For example, [a,b,c,d] moved from 0 to 2 gives [b,c,a,d]: the removal shifts later items
        // down first, then the insert uses the index in the shortened list.
        mItems.add(newPosition, mItems.remove(originalPosition));
    }

    @Override
    public boolean canReorder(int position) {
        // Every cell accepts a drop, so the grid may move an item to any position.
        return true;
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }
}
