package org.pridefen.bicapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Typewriter extends TextView {
	public Typewriter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void animateText(CharSequence text) {
		setText(text);
	}

	public void setCharacterDelay(long millis) {
	}
}
