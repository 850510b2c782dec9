package com.syroren.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * GridView with an edit mode in which the picked-up item follows the finger from cell to cell,
 * reordered through the adapter's DynamicGridAdapterInterface.
 */
public class DynamicGridView extends GridView {
    /**
     * Only reported to callers; touch handling follows mDragPosition.
     */
    private boolean mEditMode;
    // Position of the picked-up item, INVALID_POSITION when nothing is held.
    private int mDragPosition = INVALID_POSITION;
    private OnDragListener mDragListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    // Enters edit mode with the item at position picked up.
    public void startEditMode(int position) {
        mEditMode = true;
        mDragPosition = position;
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing held, the grid scrolls and clicks as usual.
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                // The adapter must implement DynamicGridAdapterInterface and extend BaseAdapter,
                // or the casts throw.
                DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
                // pointToPosition is INVALID_POSITION between cells. A jump from 0 straight onto 3
                // is one move, shifting 1 to 3 back a place.
                if (target != INVALID_POSITION && target != mDragPosition && adapter.canReorder(target)) {
                    int old = mDragPosition;
                    adapter.reorderItems(old, target);
                    // Updated before notifying, so the next move is compared with the new place.
                    mDragPosition = target;
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                    if (mDragListener != null) {
                        mDragListener.onDragPositionsChanged(old, target);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Puts the item down; edit mode stays on until stopEditMode.
                mDragPosition = INVALID_POSITION;
                break;
        }
        // All events are taken while an item is held, so the grid doesn't scroll under the drag.
        return true;
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }
}
