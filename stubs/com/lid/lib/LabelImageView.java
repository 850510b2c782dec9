// Stand-in for the LabelView library's LabelImageView: an ImageView with a label, a band with
// text, drawn across its top-left corner.
package com.lid.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LabelImageView extends ImageView {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String labelText = "";

    /**
     * The XML label attributes are ignored here, so the band colour, text size, distance, height
     * and corner stay fixed, unlike the library, which reads them from attrs.
     */
    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        bandPaint.setColor(Color.parseColor("#E91E63"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String text) {
        labelText = text;
        invalidate();
    }

    public void setLabelTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // Band centre line at 'distance' from the corner, turned 45 degrees
        float distance = 40 * density;
        float half = 11 * density;
        canvas.save();
        canvas.rotate(-45);
        canvas.drawRect(-2 * distance, distance - half, 2 * distance, distance + half, bandPaint);
        canvas.drawText(labelText, 0, distance - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        canvas.restore();
    }
}
