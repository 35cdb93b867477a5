package com.selvilin.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class CellCanvasAnimation extends CanvasAnimation {

    private final int mColumns;
    private final int mRows;

    private final Paint mPaint;

    public CellCanvasAnimation(long duration, boolean keepAfter, int columns, int rows) {
        super(duration, keepAfter);
        mColumns = columns;
        mRows = rows;

        mPaint = new Paint();
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    // Clears the grid's cells row by row, as many as the progress covers: at progress 0.5 of a
    // 10 x 10 grid, the top 5 rows are cleared.
    @Override
    protected void handle(Canvas canvas, float progress) {
        float cellWidth = (float) canvas.getWidth() / mColumns;
        float cellHeight = (float) canvas.getHeight() / mRows;
        int cells = (int) (mColumns * mRows * progress);

        for (int i = 0; i < cells; i++) {
            float left = (i % mColumns) * cellWidth;
            float top = (i / mColumns) * cellHeight;
            canvas.drawRect(left, top, left + cellWidth, top + cellHeight, mPaint);
        }
    }
}
