/*
 * Watches the touches passing through a RecyclerView. When a gesture detector recognizes a single
 * tap, it calls the listener with the child under the touch and that child's adapter position. It
 * never intercepts, so the RecyclerView and its children still receive every event and scrolling
 * works as usual.
 */
package com.syroren.listners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a RecyclerView child with the child's adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true marks the tap, which makes the detector's onTouchEvent return
                // true for that up event.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Looked up for every event, but used only for the up event that ends a tap.
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The detector sees every event; it answers true only on the up of a tap.
        if (mGestureDetector.onTouchEvent(e) && child != null && mListener != null) {
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // Returning false leaves the gesture with the RecyclerView, so the empty onTouchEvent
        // below is not called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
