/*
 * Takes over a horizontal drag from its children once the drag passes the touch slop, and scrolls
 * its own content by the drag distance. The open width is how far the rightmost child reaches past
 * the item's right edge. downX and downScroll are shared by the intercept and touch handlers, and
 * both record them on ACTION_DOWN.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list item whose content, wider than the item (options pushed past the right edge), can be
 * swiped left to show the part beyond the edge while it is slideable; on release it snaps open
 * or closed.
 */
public class ViewSwipeListItem extends FrameLayout {
    private boolean slideable;
    private float downX;
    private int downScroll;

    public ViewSwipeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
        if (!slideable) {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideable) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downScroll = getScrollX();
            // DOWN is not intercepted, so a tap still reaches the child; only a MOVE beyond the
            // slop steals the gesture.
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideable) {
            return super.onTouchEvent(ev);
        }
        int max = maxScroll();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The new scroll is the start scroll plus the leftward drag, clamped to 0..max.
                // With max 180, starting closed and moving 50 px left gives 50; any rightward move
                // gives 0.
                scrollTo(Math.max(0, Math.min(max, downScroll + (int) (downX - ev.getX()))), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half snaps open. With max 180, a scroll of 91 opens fully and a scroll of
                // 90 closes.
                scrollTo(getScrollX() > max / 2 ? max : 0, 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private int maxScroll() {
        int right = 0;
        for (int i = 0; i < getChildCount(); i++) {
            right = Math.max(right, getChildAt(i).getRight());
        }
        return Math.max(0, right - getWidth());
    }
}
