/*
 * Erases a centered oval whose size follows the animation progress, so what lies beneath shows
 * through from the middle outward.
 */
package com.selvilin.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class EllipseCanvasAnimation extends CanvasAnimation {
    
    private final float mWidth = 0.5f;
    private final float mHeight = 0.5f;
    
    private final Paint mPaint;
    
    public EllipseCanvasAnimation(long delay, boolean keepAfter) {
        super(delay, keepAfter);
        
        mPaint = new Paint();
        // CLEAR mode turns the drawn oval's pixels transparent rather than painting a color.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    // Clears a centered oval that grows with the animation progress
    @Override
    protected void handle(Canvas canvas, float progress) {
        float width = canvas.getWidth() * progress;
        float height = canvas.getHeight() * progress;
        
        // Centering offset: a 200x100 canvas at progress 0.5 gives a 100x50 oval from (50,25) to
        // (150,75).
        float left = (canvas.getWidth() - width) * 0.5f;
        float top = (canvas.getHeight() - height) * 0.5f;
        float right = left + width;
        float bottom = top + height;
        
        RectF rect = new RectF(left, top, right, bottom);
        
        canvas.drawOval(rect, mPaint);
    }

}
