/*
 * Sizes everything from the view's current width and height at draw time, so the overlay scales
 * with the view. setShowOnlyTarget redraws it at once.
 */
package com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay over the preview: a target at the centre and, unless only the target is wanted, the
 * lines that split the frame into thirds.
 */
public class AlreDex_CamGrid_ extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showOnlyTarget;

    public AlreDex_CamGrid_(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Two dp, so the stroke looks the same width on every screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setShowOnlyTarget(boolean showOnlyTarget) {
        this.showOnlyTarget = showOnlyTarget;
        // invalidate makes the change show without waiting for some other redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // For a 1000 by 600 view: the centre is (500, 300) and r = 60, so the circle is 120 across
        // and each arm of the cross reaches 120 from the centre.
        float cx = w / 2, cy = h / 2, r = Math.min(w, h) / 10;
        canvas.drawCircle(cx, cy, r, paint);
        canvas.drawLine(cx - 2 * r, cy, cx + 2 * r, cy, paint);
        canvas.drawLine(cx, cy - 2 * r, cx, cy + 2 * r, paint);
        if (!showOnlyTarget) {
            // i = 1 and 2 give lines at w/3 and 2w/3 and at h/3 and 2h/3: four lines on top of the
            // cross's two.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
                canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
            }
        }
    }
}
