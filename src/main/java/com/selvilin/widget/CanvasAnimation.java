package com.selvilin.widget;

import android.graphics.Canvas;

public abstract class CanvasAnimation {
    public CanvasAnimation(long duration, boolean keepAfter) {
    }

    protected abstract void handle(Canvas canvas, float progress);
}
