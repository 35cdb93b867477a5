package com.selvilin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a CanvasAnimation on an offscreen layer that starts as a copy of the view's previous
 * frame, the look it had before its background last changed, drawn over the view's background.
 * What the animation clears on the layer shows the new background.
 */
public class CanvasAnimationView extends View {

    private CanvasAnimation mAnimation;
    private Bitmap mPreviousFrame;
    private Bitmap mLayer;
    private long mStartTime;
    private boolean mRunning;

    public CanvasAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanvasAnimation(CanvasAnimation animation) {
        mAnimation = animation;
    }

    public void startCanvasAnimation() {
        // Before the first layout there is no previous frame: the view just shows its background.
        mLayer = mPreviousFrame;
        mPreviousFrame = null;
        mStartTime = SystemClock.uptimeMillis();
        mRunning = true;
        invalidate();
    }

    // Also called by the View constructor, before the fields are set and while the width is 0.
    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (getWidth() > 0 && getHeight() > 0) {
            mPreviousFrame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(mPreviousFrame));
        }
        super.setBackgroundDrawable(background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLayer == null) {
            return;
        }
        if (mRunning) {
            float progress = Math.min(1f,
                    (float) (SystemClock.uptimeMillis() - mStartTime) / mAnimation.mDuration);
            mAnimation.handle(new Canvas(mLayer), progress);
            if (progress < 1f) {
                invalidate();
            } else {
                mRunning = false;
                if (!mAnimation.mKeepAfter) {
                    mLayer = null;
                    return;
                }
            }
        }
        canvas.drawBitmap(mLayer, 0, 0, null);
    }
}
