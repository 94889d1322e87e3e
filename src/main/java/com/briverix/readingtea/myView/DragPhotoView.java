/*
 * Turns touch input into one drawing transform. A pinch changes zoom, and a one-finger downward
 * drag at zoom 1 moves and shrinks the picture. onDraw applies both as a translation plus one
 * scale about the centre. On release past a fifth of the height, the offset and size go to the
 * exit listener; a shorter drag resets. After an exit, only finishAnimationCallBack clears drag
 * mode.
 */
package com.briverix.readingtea.myView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A photo view: pinch to zoom (not below the minimum scale), a single tap is reported, and
 * dragging the picture down shrinks it; let go far enough down and the exit is reported with
 * where the picture is, otherwise it springs back.
 */
public class DragPhotoView extends AppCompatImageView {

    public interface OnTapListener {
        void onTap(DragPhotoView view);
    }

    public interface OnExitListener {
        void onExit(DragPhotoView view, float x, float y, float w, float h);
    }

    private static final float MAX_ZOOM = 3f;
    /** how far down (part of the height) a drag must go to exit */
    private static final float EXIT_PART = 0.2f;

    private final GestureDetector gestures;
    private final ScaleGestureDetector pinch;
    private OnTapListener tapListener;
    private OnExitListener exitListener;
    private float minScale = 0.5f;
    private float zoom = 1f;
    private float dragScale = 1f;
    private float dragX;
    private float dragY;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onTap(DragPhotoView.this);
                }
                return true;
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the pinch factor into the zoom and clamps it to minScale..3: zoom 2.5
                // with factor 1.5 gives 3.75, kept at 3.
                zoom = Math.max(minScale, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
        setClickable(true);
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    public void setOnExitListener(OnExitListener listener) {
        exitListener = listener;
    }

    public void setMinScale(float scale) {
        minScale = scale;
    }

    /** Ends the drag: the picture stays at its shrunk size, centred, for the caller to move the view. */
    public void finishAnimationCallBack() {
        dragging = false;
        dragX = 0;
        dragY = 0;
        // Offsets return to zero but the scale stays at minScale, so the picture keeps its shrunk
        // size.
        dragScale = minScale;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        pinch.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // A drag starts only at exactly zoom 1 with one finger moving down; once started
                // it goes on even if the finger moves back above the start.
                if (zoom == 1f && event.getPointerCount() == 1 && (dragging || dy > 0)) {
                    dragging = true;
                    dragX = event.getX() - downX;
                    dragY = dy;
                    // The picture shrinks by the share of the height dragged, floored at minScale.
                    // In a 1000-high view, dy 200 gives 0.8, and dy 600 gives 0.4, which becomes
                    // 0.5 at the default minimum. Upward offsets count as 0.
                    dragScale = Math.max(minScale, 1f - Math.max(dy, 0) / getHeight());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Exit needs dragY above a fifth of the height, e.g. over 200 in a 1000-high view.
                // Without an exit listener a long drag springs back like a short one.
                if (dragging && dragY > getHeight() * EXIT_PART && exitListener != null) {
                    exitListener.onExit(this, dragX, dragY, getWidth(), getHeight());
                } else if (dragging) {
                    dragging = false;
                    dragX = 0;
                    dragY = 0;
                    dragScale = 1f;
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scale = zoom * dragScale;
        canvas.save();
        canvas.translate(dragX, dragY);
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
