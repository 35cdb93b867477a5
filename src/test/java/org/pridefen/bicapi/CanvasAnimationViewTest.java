/*
 * Robolectric test with native graphics checking that an EllipseCanvasAnimation built with a 1000
 * ms duration and true, once that time has fully passed, shows the new blue background in the
 * middle of the view while the old red background is still drawn in the corner.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.selvilin.widget.CanvasAnimationView;
import com.selvilin.widget.EllipseCanvasAnimation;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasAnimationViewTest {

	@Test
	public void ellipseKeptAfterTheEndRevealsTheNewBackgroundInsideTheOldFrame() {
		CanvasAnimationView view = new CanvasAnimationView(RuntimeEnvironment.getApplication(), null);
		// Red is set before layout and blue afterwards, so the test treats red as the old frame
		// and blue as the new background.
		view.setBackgroundDrawable(new ColorDrawable(Color.RED));
		view.layout(0, 0, 100, 100);
		view.setBackgroundDrawable(new ColorDrawable(Color.BLUE));
		view.setCanvasAnimation(new EllipseCanvasAnimation(1000, true));
		view.startCanvasAnimation();
		// The shadow clock is moved forward by exactly the duration, which puts the animation at
		// its end.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));

		Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));

		// The centre pixel must show the new colour and the corner pixel (1,1) the old one.
		assertEquals(Color.BLUE, shown.getPixel(50, 50));
		assertEquals(Color.RED, shown.getPixel(1, 1));
	}
}
