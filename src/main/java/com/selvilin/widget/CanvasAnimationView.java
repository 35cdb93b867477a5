package com.selvilin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CanvasAnimationView extends View {
    public CanvasAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanvasAnimation(CanvasAnimation animation) {
    }

    public void startCanvasAnimation() {
    }
}
