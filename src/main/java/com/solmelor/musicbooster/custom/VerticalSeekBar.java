/*
 * Turns the standard horizontal SeekBar into a vertical one by swapping width and height when
 * measuring and when the size changes, and by rotating the canvas before the base class draws.
 * Touch handling is replaced: the vertical touch position is mapped to progress, and the listener
 * stored by setOnSeekBarChangeListener is called directly instead of through the base class.
 * setProgressAndThumb lets callers move the bar from code with the same thumb refresh that the
 * touch path uses.
 */
package com.solmelor.musicbooster.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    /**
     * Kept here instead of being passed to super, so the base class holds no listener and every
     * callback comes from onTouchEvent.
     */
    private OnSeekBarChangeListener listener;
    /**
     * Holds the progress of the last move that changed it, so the first onProgressChanged call in
     * a move fires only on a real change.
     */
    private int lastProgress = 0;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public synchronized int getMaximum() {
        return getMax();
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees and shifting by the height makes the base class's horizontal bar
        // run from bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the two specs swapped, then swaps the result back, so the view is tall in
        // the direction the base class treats as its length.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes height as width and width as height so the base class lays out its track along
        // the view's tall side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setPressed(true);
                setSelected(true);
                break;

            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(event);

                // Ensure progress stays within boundaries
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                // Y grows downward, so the top edge gives getMax() and the bottom gives 0; for
                // example, with max 100, height 400 and y 100, progress is 100 - 25 = 75. A touch
                // dragged above or below the view gives a value outside the range, and it is
                // clamped here.
                if (progress < 0) {
                    progress = 0;
                }
                if (progress > getMax()) {
                    progress = getMax();
                }
                // Draw progress
                setProgress(progress);

                if (progress != lastProgress) {
                    lastProgress = progress;
                    if (listener != null) {
                        listener.onProgressChanged(this, progress, true);
                    }
                }
                // Refresh the thumb position
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                // Even if we don't have new progress, we need to make sure the
                // listener is constantly updated about interactions
                if (listener != null) {
                    listener.onProgressChanged(this, progress, true);
                }
                setPressed(true);
                setSelected(true);
                break;

            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                setSelected(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                setSelected(false);
                break;
        }
        // Every event is consumed while the view is enabled, so the rest of the gesture keeps
        // coming to this view.
        return true;
    }

    public synchronized void setMaximum(int maximum) {
        setMax(maximum);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        listener = onSeekBarChangeListener;
    }

    public synchronized void setProgressAndThumb(int progress) {
        setProgress(progress);
        // Calling onSizeChanged with the current size repeats the thumb refresh that the touch
        // path uses, so a progress set from code moves the thumb too.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
