/*
 * Hands the first child to a ViewDragHelper, so a drag that starts at the tracked edge moves that
 * child down. The child is captured only when an edge drag begins, never by a plain touch. On
 * release the activity either finishes or the child slides back to the top, and computeScroll
 * drives each frame of that slide.
 */
package com.obtetix.lib.kika.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets its content be dragged away from the chosen edge; a drag past a third of the height (or a
 * fling) finishes the activity, a shorter one springs back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        TOP
    }

    private final ViewDragHelper mDragHelper;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Returning false means a touch inside the content never starts a drag; only
                // onEdgeDragStarted captures the view.
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // Always captures child 0, so the content must be the first child.
                mDragHelper.captureChildView(getChildAt(0), pointerId);
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A non-zero vertical range lets ViewDragHelper treat the gesture as a vertical
                // drag and size the settle animation.
                return getHeight();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the child between its resting top of 0 and the layout's height. With a
                // height of 900, a drag to 1200 stops at 900 and a drag to -50 stops at 0.
                return Math.max(0, Math.min(top, getHeight()));
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // With a height of 900 the threshold is 300 px, and the top must be strictly
                // greater. A downward fling faster than ten times the helper's minimum velocity
                // also finishes, at any distance. The cast requires the layout's context to be an
                // Activity.
                if (releasedChild.getTop() > getHeight() / 3 || yvel > mDragHelper.getMinVelocity() * 10) {
                    ((Activity) getContext()).finish();
                } else if (mDragHelper.settleCapturedViewAt(0, 0)) {
                    // settleCapturedViewAt returns true while the slide back still has frames to
                    // run, and computeScroll continues them.
                    ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
                }
            }
        });
    }

    public void setDragEdge(DragEdge dragEdge) {
        // Edge tracking enabled here is what lets onEdgeDragStarted fire; until this is called, no
        // drag can start.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture arriving here so the helper can keep
        // tracking it.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
