/*
 * A manual harness that uses a JUnit test method so that Robolectric supplies the Android runtime;
 * native graphics mode makes window.draw produce real pixels for the saved PNG.
 */
package com.evtavia.pianokeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts MainActivity, touches the window at each x,y of -Dtouches="x,y;x,y", prints the info line
 * after each touch and saves the window as target/screen.png. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch{

	@Test
	public void launch() throws Exception{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs pending main-looper tasks so that layout and posted work finish before the first
		// touch.
		shadowOf(Looper.getMainLooper()).idle();
		View window = activity.getWindow().getDecorView();
		TextView info = activity.findViewById(R.id.info);
		// An unset property gives an empty string, whose single empty piece is skipped, so no
		// touches are sent.
		for(String touch : System.getProperty("touches", "").split(";")){
			if(touch.isEmpty())
				continue;
			String[] xy = touch.split(",");
			float x = Float.parseFloat(xy[0]);
			float y = Float.parseFloat(xy[1]);
			long time = SystemClock.uptimeMillis();
			// Down and up share one timestamp and go to the decor view, which routes them to the
			// view under x,y; the info line then shows the note last pressed.
			window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
			window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
			System.out.println("touch " + touch + ": " + info.getText());
		}
		// Idles again so that work queued by the touches is done before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// FileOutputStream needs the target directory to exist relative to the working directory;
		// try-with-resources closes the stream.
		try(FileOutputStream out = new FileOutputStream("target/screen.png")){
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
