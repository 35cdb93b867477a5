/*
 * Runs a festival-theme slideshow with music. onCreate first sets a shown flag for the given date
 * in the project ini file. It then loads each image named in the "ImageName" extra from assets and
 * prepares a looping audio track from the same asset folder. A CountDownTimer shows the next image
 * every 4 seconds and plays the next of five animation kinds. Like and dislike icons start gray;
 * tapping one stores a rating and closes the screen. The lifecycle methods pause and resume the
 * music, and onDestroy stops the timer and frees the player.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selvilin.widget.CanvasAnimation;
import com.selvilin.widget.CanvasAnimationView;
import com.selvilin.widget.CellCanvasAnimation;
import com.selvilin.widget.EllipseCanvasAnimation;

import java.io.InputStream;
import java.util.Properties;

public class FestThemeActivity extends Activity {

	/**
	 * Decoded slides, at the same index as their names in image; an entry whose asset cannot be
	 * opened or decoded is left null.
	 */
	Drawable[] drImage;
	String[] image;
	/**
	 * 1 - Ellipse 2 - Left to Right 3 - Right to left 4 - Cell 5 - Fading
	 */
	int[] AnimType = { 1, 2, 3, 4, 5 };
	CanvasAnimationView mAnimationView;
	CellCanvasAnimation mCellAnimation;
	CanvasAnimation mEllipseAnimation;
	/**
	 * mCounter indexes drImage and mAnimCounter indexes AnimType, and each wraps at its own array
	 * length; with 3 images the (image, animation) indexes go (0,0),(1,1),(2,2),(0,3),(1,4),(2,0).
	 */
	int mCounter = 0, mAnimCounter = 0;

	MediaPlayer mMediaPlayer;
	CountDownTimer ct;

	ClsFunction clsFn = new ClsFunction();
	ClsDeclaration clsdesc = new ClsDeclaration();

	ImageView imglike, imgdislike;
	/**
	 * Date extra that builds the ini keys "FestmNow"+date and "FestmNow"+date+"Rate".
	 */
	String mDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fest_theme);

		mDate = getIntent().getStringExtra("Date");
		// Reads the whole ini, sets this date's flag to "1" and writes it all back as soon as the
		// screen opens.
		Properties prop = clsFn.ReadIniProps(ClsDeclaration.projectIni);
		clsFn.writeSetting("FestmNow" + mDate, "1", prop);
		clsFn.writeToIniFile(prop, ClsDeclaration.projectIni);

		String mImage = this.getIntent().getStringExtra("ImageName");
		// The extra is a semicolon-separated list of file names under the project's
		// Files/Festtheme/ asset folder; "a.png;b.png" gives two slides.
		image = mImage.split(";");
		drImage = new Drawable[image.length];

		for (int i = 0; i < image.length; i++) {

			String img = image[i];
			img = ClsDeclaration.projectName + "Files/Festtheme/" + img;

			InputStream is;
			try {
				is = getApplicationContext().getAssets().open(img);
				Drawable d = Drawable.createFromStream(is, null);
				is.close();
				drImage[i] = d;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String mAudio = this.getIntent().getStringExtra("Audio");
		mAnimationView = (CanvasAnimationView) findViewById(R.id.animation_view);

		imglike = (ImageView) findViewById(R.id.imgLike);
		imgdislike = (ImageView) findViewById(R.id.imgDislike);

		// Tag "0" marks an icon as unchosen and gray; the click handlers check it.
		setGrayScale(imglike);
		setGrayScale(imgdislike);

		imglike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// On an unchosen icon, clear its gray, tag it "1", gray the other icon, and save
				// rating "1" to the ini and the static FestRating. In both branches the activity
				// then finishes.
				if (v.getTag().toString().equals("0")) {

					imglike.clearColorFilter();
					imglike.setTag("1");

					setGrayScale(imgdislike);

					Properties prop = clsFn
							.ReadIniProps(ClsDeclaration.projectIni);
					clsFn.writeSetting("FestmNow" + mDate + "Rate", "1", prop);
					clsFn.writeToIniFile(prop, ClsDeclaration.projectIni);
					ClsDeclaration.FestRating = "1";

				} else {

					setGrayScale(imglike);
				}

				FestThemeActivity.this.finish();

			}
		});

		imgdislike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same as the like handler, but it saves rating "0".
				if (v.getTag().toString().equals("0")) {

					imgdislike.clearColorFilter();
					imgdislike.setTag("1");

					setGrayScale(imglike);

					Properties prop = clsFn
							.ReadIniProps(ClsDeclaration.projectIni);
					clsFn.writeSetting("FestmNow" + mDate + "Rate", "0", prop);
					clsFn.writeToIniFile(prop, ClsDeclaration.projectIni);
					ClsDeclaration.FestRating = "0";

				} else {

					setGrayScale(imgdislike);
				}
				FestThemeActivity.this.finish();
			}
		});

		// Cell Animation
		mCellAnimation = new CellCanvasAnimation(2000, true, 10, 10);
		// Ellipse Animation
		mEllipseAnimation = new EllipseCanvasAnimation(1000, true);

		mMediaPlayer = new MediaPlayer();

		try {
			// The descriptor is closed in finally whether or not setDataSource succeeds; prepare()
			// then runs synchronously on the UI thread.
			AssetFileDescriptor afd = getAssets().openFd(
					ClsDeclaration.projectName + "Files/Festtheme/" + mAudio);

			try {
				mMediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			mMediaPlayer.prepare();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 600000 ms total with a tick every 4000 ms gives about 150 slide changes over 10 minutes;
		// onFinish is empty, so the last slide stays up.
		ct = new CountDownTimer(600000, 4000) {

			@Override
			public void onTick(long millisUntilFinished) {

				mAnimationView.setBackgroundDrawable(drImage[mCounter]);

				// Types 1 and 4 install a canvas animation on the view and start it: ellipse at
				// 1000 ms, or cell at 2000 ms with 10 and 10 as built above. Types 2, 3 and 5
				// start view animations from anim resources.
				if (AnimType[mAnimCounter] == 1) {

					mAnimationView.setCanvasAnimation(mEllipseAnimation);
					mAnimationView.startCanvasAnimation();

				} else if (AnimType[mAnimCounter] == 2) {

					Animation anim = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.lefttoright);
					mAnimationView.startAnimation(anim);

				} else if (AnimType[mAnimCounter] == 3) {

					Animation anim = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.rightoleft);
					mAnimationView.startAnimation(anim);

				} else if (AnimType[mAnimCounter] == 4) {

					mAnimationView.setCanvasAnimation(mCellAnimation);
					mAnimationView.startCanvasAnimation();

				} else if (AnimType[mAnimCounter] == 5) {

					Animation anim = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.fading);
					mAnimationView.startAnimation(anim);
				}

				mCounter++;
				mAnimCounter++;

				if (mCounter >= image.length) {
					mCounter = 0;
				}

				if (mAnimCounter >= AnimType.length) {
					mAnimCounter = 0;
				}
			}

			@Override
			public void onFinish() {

			}
		};

		ct.start();

		// The track loops until the activity is destroyed and starts only after the timer has
		// started.
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setLooping(true);
		mMediaPlayer.start();
	}

	private void setGrayScale(ImageView iv) {

		// Each output RGB channel becomes 0.33*(R+G+B)+50 and alpha is kept; pure red (255,0,0)
		// gives about (134,134,134), a light gray.
		Float scaleFactor = (float) 0.33;
		Float brightness = (float) 50.0; /*
										 * 255 to make the picture completely
										 * white
										 */

		float[] colorMatrix = { scaleFactor, scaleFactor, scaleFactor,
				(float) 0.0, brightness, scaleFactor, scaleFactor, scaleFactor,
				(float) 0.0, brightness, scaleFactor, scaleFactor, scaleFactor,
				(float) 0.0, brightness, (float) 0.0, (float) 0.0,
				(float) 0.0, (float) 1.0, (float) 0.0 };

		ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
		iv.setColorFilter(colorFilter);
		iv.setTag("0");

	}

	/**
	 * Left empty so Back does nothing; only the like and dislike taps close this screen.
	 */
	@Override
	public void onBackPressed() {
		// Back button is disabled on this screen
	}

	@Override
	public void onPause() {
		// Pauses the music while the screen is hidden; onResume starts it again, and that also
		// runs right after onCreate.
		mMediaPlayer.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMediaPlayer.start();
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled before the player is released, so no tick runs on a screen that
		// is gone.
		ct.cancel();
		mMediaPlayer.stop();
		mMediaPlayer.release();
		super.onDestroy();
	}
}
