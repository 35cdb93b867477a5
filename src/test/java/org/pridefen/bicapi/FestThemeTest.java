package org.pridefen.bicapi;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * "Today" is Robolectric's clock: the start asks DateUtils.isToday, which reads System.currentTimeMillis
 * inside the framework, where Robolectric answers with SystemClock (set forward to the date here).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FestThemeTest {

	private static SplashNew startOn(String date) throws Exception {
		SystemClock.setCurrentTimeMillis(new SimpleDateFormat(ClsDeclaration.dateformat).parse(date).getTime() + 10 * 3600000);
		return TestProject.start();
	}

	/** The FestThemeActivity intent among those the start sent, or null. */
	private static Intent festIntent(SplashNew home) {
		for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null;)
			if (FestThemeActivity.class.getName().equals(next.getComponent().getClassName()))
				return next;
		return null;
	}

	private static int pixel(View view, int x, int y) {
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown.getPixel(x, y);
	}

	@Test
	public void festivalDateOpensTheThemeWhoseLikeIsRecorded() throws Exception {
		Intent intent = festIntent(startOn("02-Nov-2026"));
		assertEquals("02-Nov-2026", intent.getStringExtra("Date"));
		assertEquals("Diwali1.png;Diwali2.png", intent.getStringExtra("ImageName"));
		assertEquals("Diwali.wav", intent.getStringExtra("Audio"));

		// The activity's player opens the asset by descriptor: key the known sound by its offset. The
		// duration outlasts the test, as the shadow's looping restart doubles its pending events.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("BICAPIFiles/Festtheme/Diwali.wav");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		FestThemeActivity fest = Robolectric.buildActivity(FestThemeActivity.class, intent).setup().get();
		assertTrue(fest.mMediaPlayer.isPlaying());

		// Ticks every 4 s pair images 1,2,1,2 with ellipse, slides, cells; half-way, the cells have cleared
		// the top rows of image 1 to image 2, and at the end frame all of them.
		View view = fest.findViewById(R.id.animation_view);
		ShadowLooper.idleMainLooper(12000 + 1000, MILLISECONDS);
		int bottom = view.getHeight() - 2;
		assertEquals(Color.rgb(128, 0, 128), pixel(view, 1, 1));
		assertEquals(Color.rgb(255, 128, 0), pixel(view, 1, bottom));
		ShadowLooper.idleMainLooper(1000, MILLISECONDS);
		assertEquals(Color.rgb(128, 0, 128), pixel(view, 1, bottom));

		fest.findViewById(R.id.imgLike).performClick();
		assertTrue(fest.isFinishing());
		Properties ini = new ClsFunction().ReadIniProps(ClsDeclaration.projectIni);
		assertEquals("1", ini.getProperty("FestmNow02-Nov-2026Rate"));
		assertEquals("1", ClsDeclaration.FestRating);
	}

	@Test
	public void themeOpensOnlyOnAFestivalDateNotShownYet() throws Exception {
		new File(ClsDeclaration.projectIni).delete();
		assertNull(festIntent(startOn("01-Nov-2026")));

		Properties ini = new Properties();
		ini.put("FestmNow02-Nov-2026", "1");
		new ClsFunction().writeToIniFile(ini, ClsDeclaration.projectIni);
		assertNull(festIntent(startOn("02-Nov-2026")));
	}
}
