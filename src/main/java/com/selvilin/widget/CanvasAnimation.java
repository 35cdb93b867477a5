package com.selvilin.widget;

import android.graphics.Canvas;

/**
 * An animation that CanvasAnimationView plays: handle draws on the view's layer for a progress
 * from 0 to 1 over the duration. keepAfter keeps the last frame shown after the end.
 */
public abstract class CanvasAnimation {

    final long mDuration;
    final boolean mKeepAfter;

    public CanvasAnimation(long duration, boolean keepAfter) {
        mDuration = duration;
        mKeepAfter = keepAfter;
    }

    protected abstract void handle(Canvas canvas, float progress);
}
