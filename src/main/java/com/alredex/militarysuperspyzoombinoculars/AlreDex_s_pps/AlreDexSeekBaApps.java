/*
 * Turns touches into a value from -100 to 100 and hands it to the listener in two ways.
 * onSeekBarValueChange fires on each press, move and release. onSeekBarPressed comes from a
 * self-posting runnable while the thumb is off centre. The orientation is worked out from the
 * view's shape on each touch and draw, with a view taller than wide counted as vertical.
 */
package com.alredex.militarysuperspyzoombinoculars.AlreDex_s_pps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A spring slider: its value is the thumb's signed offset from the centre, from -100 to 100 (up or
 * right is positive). While the thumb is held off the centre the value is reported again every
 * REPEAT_MS; let go, the thumb springs back to the centre.
 */
public class AlreDexSeekBaApps extends View {

    private static final long REPEAT_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekBarChangeListener listener;
    private double value;

    /**
     * Runs on the view's handler and posts itself again every time. Only the removeCallbacks on up
     * or cancel stops it. While the value is 0 it sends nothing, but it keeps running.
     */
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (value != 0 && listener != null) {
                listener.onSeekBarPressed(value);
            }
            postDelayed(this, REPEAT_MS);
        }
    };

    public AlreDexSeekBaApps(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private boolean isVertical() {
        return getHeight() > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removing first keeps a second press from starting a second chain of repeats.
                removeCallbacks(repeat);
                post(repeat);
                // falls through: the press also moves the thumb
            case MotionEvent.ACTION_MOVE:
                // Vertical case: a view 400 px tall touched at y = 100 gives offset 200 - 100 =
                // 100 over half 200, a value of 50; at y = 0 the value is 100. Touches beyond the
                // ends are clamped to ±100.
                double offset = isVertical() ? getHeight() / 2f - event.getY() : event.getX() - getWidth() / 2f;
                double half = (isVertical() ? getHeight() : getWidth()) / 2.0;
                setValue(Math.max(-100, Math.min(100, offset / half * 100)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(repeat);
                // Release sends 0 through onSeekBarValueChange, so the listener sees the thumb
                // back at the centre.
                setValue(0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setValue(double value) {
        this.value = value;
        if (listener != null) {
            listener.onSeekBarValueChange(this, value);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float radius = Math.min(w, h) / 3;
        if (isVertical()) {
            canvas.drawLine(w / 2, radius, w / 2, h - radius, paint);
            // The thumb centre runs from radius to h - radius, so at ±100 it sits at the track's
            // end. Screen y grows downward, hence the minus for positive values.
            canvas.drawCircle(w / 2, (float) (h / 2 - value / 100 * (h / 2 - radius)), radius, paint);
        } else {
            canvas.drawLine(radius, h / 2, w - radius, h / 2, paint);
            canvas.drawCircle((float) (w / 2 + value / 100 * (w / 2 - radius)), h / 2, radius, paint);
        }
    }

    public interface OnSeekBarChangeListener {

        void onSeekBarValueChange(AlreDexSeekBaApps seekBar, double value);

        void onSeekBarPressed(double value);
    }
}
