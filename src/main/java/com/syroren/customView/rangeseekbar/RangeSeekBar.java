/*
 * Draws a track with two round thumbs and moves them by touch, holding the selection as two
 * fractions of the range, each from 0 to 1. setRangeValues fixes the numeric range, and the
 * setSelected methods map values into fractions. toX maps fractions to pixels inside the padding
 * and one thumb radius on each side. A touch picks a thumb on down and moves it on move and up; on
 * up, toValue turns both fractions back into numbers.
 */
package com.syroren.customView.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a part of a range of numbers. When a thumb is let go, both
 * selected values go to the listener, in the number type of the range's minimum.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    /**
     * Only its runtime type matters here: toValue uses it to choose Integer, Long or Double for
     * the values it reports.
     */
    private Number absoluteMin = 0;
    private double min = 0;
    private double max = 100;
    // Selected values as fractions of the range, from 0 to 1.
    private double normalizedMin = 0;
    private double normalizedMax = 1;
    private boolean minThumbPressed;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp converted to pixels; for example, at density 2 the radius is 24 px.
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setRangeValues(T minValue, T maxValue) {
        absoluteMin = minValue;
        min = minValue.doubleValue();
        max = maxValue.doubleValue();
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        // Uses the current min and max, so it should follow setRangeValues; for example, a range
        // of 0 to 200 and a value of 50 give 0.25.
        normalizedMin = clamp((value.doubleValue() - min) / (max - min));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = clamp((value.doubleValue() - min) / (max - min));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits one thumb diameter plus vertical padding. Width takes the size the parent
        // offers and falls back to twenty radii only when the parent sets no constraint.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize((int) (20 * thumbRadius), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The track is half a radius thick, reaching a quarter radius above and below the center
        // line.
        float half = thumbRadius / 4;
        float minX = toX(normalizedMin);
        float maxX = toX(normalizedMax);
        paint.setColor(Color.LTGRAY);
        // The full gray track is drawn first, then the blue selected part and both thumbs over it,
        // so the selection and the thumbs stay on top.
        canvas.drawRect(toX(0), y - half, toX(1), y + half, paint);
        paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        canvas.drawRect(minX, y - half, maxX, y + half, paint);
        canvas.drawCircle(minX, y, thumbRadius, paint);
        canvas.drawCircle(maxX, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            // The nearer thumb follows the finger; when both are together, the side decides.
            float toMin = Math.abs(x - toX(normalizedMin));
            float toMax = Math.abs(x - toX(normalizedMax));
            minThumbPressed = toMin < toMax || (toMin == toMax && x < toX(normalizedMin));
        } else if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        // A thumb can't pass the other one.
        double value = clamp((x - toX(0)) / (toX(1) - toX(0)));
        if (minThumbPressed) {
            normalizedMin = Math.min(value, normalizedMax);
        } else {
            normalizedMax = Math.max(value, normalizedMin);
        }
        invalidate();
        // Values are reported only on up, so the listener gets one change per gesture rather than
        // one per move.
        if (action == MotionEvent.ACTION_UP && listener != null) {
            listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMin), toValue(normalizedMax));
        }
        return true;
    }

    private float toX(double normalized) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        // Fraction 0 and fraction 1 put the thumb centers one radius inside the padding, so the
        // thumbs are never cut off at the edges.
        return (float) (left + normalized * (right - left));
    }

    private static double clamp(double value) {
        return Math.max(0, Math.min(1, value));
    }

    // Integer and Long values are cut to the whole number below, as Number.intValue() does.
    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        // For example, a range of 10 to 20 and a fraction of 0.55 give 15.5, which is reported as
        // 15 when the minimum was an Integer.
        double value = min + normalized * (max - min);
        Number number;
        if (absoluteMin instanceof Integer) {
            number = (int) value;
        } else if (absoluteMin instanceof Long) {
            number = (long) value;
        } else {
            number = value;
        }
        return (T) number;
    }
}
