package com.selvilin.widget;

import android.graphics.Canvas;

public class CellCanvasAnimation extends CanvasAnimation {
    public CellCanvasAnimation(long duration, boolean keepAfter, int columns, int rows) {
        super(duration, keepAfter);
    }

    @Override
    protected void handle(Canvas canvas, float progress) {
    }
}
