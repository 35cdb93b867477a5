/*
 * A TextView that reveals its text one character at a time: animateText resets the state and
 * schedules characterAdder, which shows one more character on each run and posts itself again on
 * the view's Handler until the whole text is visible.
 */
package org.pridefen.bicapi;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that types its text: one more character is shown every character delay.
 */
public class Typewriter extends TextView {
	private CharSequence mText;
	private int mIndex;
	/**
	 * Read on every post, so setCharacterDelay also changes the pace of an animation already
	 * running.
	 */
	private long mDelay = 500;
	private Handler mHandler = new Handler();

	private Runnable characterAdder = new Runnable() {
		@Override
		public void run() {
			// The first run shows nothing, so a text of length n takes n+1 runs, e.g. "ab" shows
			// "", "a", then "ab" and stops.
			setText(mText.subSequence(0, mIndex++));
			if (mIndex <= mText.length()) {
				mHandler.postDelayed(characterAdder, mDelay);
			}
		}
	};

	public Typewriter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void animateText(CharSequence text) {
		mText = text;
		mIndex = 0;
		setText("");
		// Removing the pending runnable keeps an earlier animation from going on with the new
		// text.
		mHandler.removeCallbacks(characterAdder);
		mHandler.postDelayed(characterAdder, mDelay);
	}

	public void setCharacterDelay(long millis) {
		mDelay = millis;
	}
}
