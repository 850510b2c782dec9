/*
 * Robolectric tests of the photo-ordering grid. setUp starts GridActivity with three generated
 * photo paths under the "ImageArr" extra. One test drives a long press and a drag through the
 * DynamicGridView's own listener and touch dispatch, then taps Done; the other taps Done and Back
 * without a long press. moveFirstToLast is also called from MusicTest to rearrange photos from the
 * preview. It relies on the grid having laid out three children, so that getChildAt(0) and
 * getChildAt(2) both exist.
 */
package com.syroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syroren.activity.GridActivity;
import com.syroren.activity.NewPreviewActivity;
import com.syroren.dynamicgrid.DynamicGridView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {
    /**
     * The paths in their generated order, kept apart from the activity's copy so the expected
     * order can be built from them.
     */
    private ArrayList<String> paths;
    private GridActivity activity;

    @Before
    public void setUp() throws Exception {
        paths = TestSupport.photos(3);
        // A copy: GridActivity refills the extra's list in place on Done.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridActivity.class)
                .putStringArrayListExtra("ImageArr", new ArrayList<String>(paths));
        // setup() runs create, start and resume and lays out the views, so the grid's child cells
        // exist when the tests look them up.
        activity = Robolectric.buildActivity(GridActivity.class, intent).setup().get();
    }

    @Test
    public void longPressAndDragReordersPhotos() {
        Intent next = moveFirstToLast(activity);
        assertEquals(NewPreviewActivity.class.getName(), next.getComponent().getClassName());
        // Moving the first of three to the end turns [p0, p1, p2] into [p1, p2, p0], read from the
        // intent that Done started.
        assertEquals(Arrays.asList(paths.get(1), paths.get(2), paths.get(0)),
                next.getStringArrayListExtra("ImageArr"));
        // Done both opens the preview and finishes the grid.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneOutsideEditModeWarnsAndBackCloses() {
        ShadowToast.reset();
        // With no long press the grid is not in edit mode, so Done only shows the toast.
        activity.findViewById(R.id.toolbarDone).performClick();
        assertEquals("Please long press on image to arrange image order !", ShadowToast.getTextOfLatestToast());
        // The started-activity queue is empty, so Done opened nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.toolbarBackBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    // Long-presses the first of three photos, drags it onto the last, taps Done: the preview it opens.
    static Intent moveFirstToLast(GridActivity activity) {
        DynamicGridView grid = (DynamicGridView) activity.findViewById(R.id.dynamic_grid);
        View first = grid.getChildAt(0);
        View last = grid.getChildAt(2);
        // The long-press listener is called directly instead of through a timed touch; this puts
        // the grid into edit mode before the drag.
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        // Down on the first cell, move to the last cell's centre, up there: the grid's touch
        // handling carries out the move.
        touch(grid, MotionEvent.ACTION_DOWN, first);
        touch(grid, MotionEvent.ACTION_MOVE, last);
        touch(grid, MotionEvent.ACTION_UP, last);
        // Edit mode must still be on when Done is tapped, because Done outside edit mode only
        // warns.
        assertTrue(grid.isEditMode());
        activity.findViewById(R.id.toolbarDone).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call would
        // not return it.
        return shadowOf(activity).getNextStartedActivity();
    }

    // Sends a touch at the centre of the given cell.
    private static void touch(View grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the meta state is 0; getLeft and getTop are
        // relative to the grid, so the point is the cell's centre in the grid's own coordinates.
        MotionEvent e = MotionEvent.obtain(now, now, action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        // Recycled once dispatched, since obtain takes the event from the shared pool.
        e.recycle();
    }
}
