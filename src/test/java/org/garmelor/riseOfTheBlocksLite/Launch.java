/*
 * Starts whichever activity the manifest marks as launcher and lets queued work run. It then draws
 * the window's decor view into a bitmap written out as a PNG, and prints the text of each visible
 * button in the view tree. Nothing is asserted: the file and the printed texts are the only
 * output.
 */
package org.garmelor.riseOfTheBlocksLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the launcher activity on a 320x480 portrait screen, its screen saved as
 * target/screen.png and the texts of the buttons shown printed. Run with mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class Launch {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent names the launcher activity's class, which is loaded by name so the
		// test does not fix which activity that is.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// After a half-second wait, runs what is queued on the main looper, so tasks posted
		// meanwhile have run before the screen is drawn.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		printButtons(screen);
	}

	/**
	 * Walks depth first in child order; isShown is false when the button or any ancestor is not
	 * visible, so hidden screens print nothing.
	 */
	private void printButtons(View view) {
		if (view instanceof Button && view.isShown()) {
			System.out.println(((Button) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
