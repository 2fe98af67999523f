// Stand-in for SwipeRevealLayout of the swipe-reveal-layout library, which no registry serves: a row of two
// children, the view behind first and the front last; a swipe to the start slides the front aside to show the
// view behind it, a swipe to the end slides it back.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    interface OnStateChangedListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private final int touchSlop;
    private float downX;
    private boolean dragging;
    private boolean opened;
    private OnStateChangedListener onStateChangedListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        setOpened(true, animation);
    }

    public void close(boolean animation) {
        setOpened(false, animation);
    }

    void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    private void setOpened(boolean open, boolean animation) {
        View front = getChildAt(getChildCount() - 1);
        View behind = getChildCount() > 1 ? getChildAt(0) : null;
        float target = open && behind != null ? -behind.getWidth() : 0;
        if (animation) {
            front.animate().translationX(target).start();
        } else {
            front.setTranslationX(target);
        }
        if (opened != open) {
            opened = open;
            if (onStateChangedListener != null) {
                onStateChangedListener.onStateChanged(this, open);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setOpened(opened, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            // The front moves only when the finger lifts, and then by the whole width of the view
            // behind it. The library's layout drags the front along with the finger as it moves.
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    setOpened(dx < 0, true);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
