/*
 * Builds, in code, a 0 to 10 rating screen under a sticker image: a SeekBar, a large box showing
 * the chosen value and a row of eleven numbered tiles. onCreate sets ClsDeclaration.ImageCapiPath,
 * which createSlider then uses to load the image from assets. The views are stacked in a
 * RelativeLayout by chaining BELOW rules on ids assigned in order. Releasing the slider flips the
 * value box with a scale animation and shows the new value halfway through the flip.
 */
package org.pridefen.bicapi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

public class SliderMainActivity extends Activity {

	RelativeLayout mRelParent;
	TextView txtProgress;
	/**
	 * Gives the slider a maximum of 10 and the row eleven tiles labelled 0 to 10.
	 */
	final int limit = 11;
	int Y, X;
	HorizontalScrollView horScroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slider_main);

		mRelParent = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		horScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

		// The first statement assigns rather than appends, so a projectName of P always gives
		// "PFiles/P_Images_capi/", however often onCreate runs.
		ClsDeclaration.ImageCapiPath = ClsDeclaration.projectName
				+ "Files/";
		ClsDeclaration.ImageCapiPath += ClsDeclaration.projectName
				+ "_Images_capi/";

		createSlider();

	}

	private void createSlider() {
		// Ids go image 1, slider 2, value box 3, tile row 4; each BELOW rule names the previous
		// id, so the increments must stay in this order.
		int preViewId = 1;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Each wide view is 50 pixels narrower than the screen, and the image is a fixed 600
		// pixels tall.
		final int CalWidth = metrics.widthPixels - 50;

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				CalWidth, 600);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp.setMargins(10, 10, 10, 10);

		ImageView imgSticker = new ImageView(this);

		String img = "Sticker 1.PNG";
		img = ClsDeclaration.ImageCapiPath
				+ img;

		try {
			// The path is looked up in the app's assets; on failure a toast is shown and the image
			// view stays empty but is still added, so id 1 remains an anchor for the slider.
			InputStream is = getApplication().getAssets().open(
					img);
			Drawable d = Drawable.createFromStream(is, null);
			is.close();

			imgSticker.setImageDrawable(d);

		} catch (Exception e1) {
			Toast.makeText(this, "Image not found " + img, Toast.LENGTH_SHORT).show();
		}

		imgSticker.setId(preViewId);
		imgSticker.setLayoutParams(rlp);
		mRelParent.addView(imgSticker);

		SeekBar slider = new SeekBar(this);
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				CalWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.BELOW, preViewId);
		slider.setId(++preViewId);
		// Progress runs from 0 to limit-1, which matches the tile labels.
		slider.setMax(limit-1);
		slider.setLayoutParams(rlp1);
		// keep the scroll view from taking over the slider's drag gestures
		slider.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ent) {
				horScroll.requestDisallowInterceptTouchEvent(true);
				// Returning false lets the SeekBar still handle the touch itself.
				return false;
			}
		});
		slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
				// oa1 shrinks the box's width scale from 1 to 0; when it ends, the text is updated
				// and oa2 grows it back, so the number changes while the box is edge-on.
				// txtProgress is assigned later in this method, but it is set before any touch can
				// arrive.
				ObjectAnimator oa1 = ObjectAnimator.ofFloat(txtProgress,
						"scaleX", 1f, 0f);
				final ObjectAnimator oa2 = ObjectAnimator.ofFloat(txtProgress,
						"scaleX", 0f, 1f);
				oa1.setInterpolator(new DecelerateInterpolator());
				oa2.setInterpolator(new AccelerateDecelerateInterpolator());
				oa1.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						txtProgress.setText("" + seekBar.getProgress());
						oa2.start();
					}
				});
				oa1.start();
			}

			// Left empty, so the value box updates only when the drag ends.
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

		mRelParent.addView(slider);

		txtProgress = new TextView(this);
		txtProgress.setText("0");
		txtProgress.setGravity(Gravity.CENTER);
		txtProgress.setTextSize(45);
		txtProgress
				.setBackgroundColor(getResources().getColor(R.color.actionbar));
		txtProgress.setTypeface(null, Typeface.BOLD);

		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(150,
				150);

		// preViewId is 2 here, so the box sits below the slider.
		rlp2.addRule(RelativeLayout.BELOW, preViewId);
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		txtProgress.setPadding(5, 5, 5, 5);
		txtProgress.setLayoutParams(rlp2);
		txtProgress.setId(++preViewId);
		mRelParent.addView(txtProgress);

		LinearLayout linScales = new LinearLayout(this);
		linScales.setOrientation(LinearLayout.HORIZONTAL);
		// Each tile has weight 1 out of 11, so each takes a ninth of... each takes one eleventh of
		// the row: a 1080-pixel screen gives a row of 1030 and tiles of about 93 pixels.
		linScales.setWeightSum(limit);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(
				CalWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp3.addRule(RelativeLayout.BELOW, preViewId);
		rlp3.setMargins(0, 10, 0, 0);
		linScales.setId(++preViewId);
		linScales.setLayoutParams(rlp3);

		for (int i = 0; i < limit; i++) {
			TextView tvScales = new TextView(this);
			tvScales.setText("" + i);
			tvScales.setTextSize(30);
			tvScales.setTypeface(null, Typeface.BOLD);
			tvScales.setGravity(Gravity.CENTER);
			tvScales.setBackgroundResource(R.drawable.sliderscale);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			llp.weight = 1;
			llp.gravity = Gravity.FILL;
			tvScales.setLayoutParams(llp);
			linScales.addView(tvScales);

		}
		mRelParent.addView(linScales);

	}
}
