/*
 * Inflates the main layout and checks that TitleTextView and InfoTextView use the very Typeface
 * object that FontCache returns for the DejaVuSans asset. assertSame compares by identity, so the
 * cache must hand out one shared instance.
 */
package com.evtavia.pianokeyboard.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import com.evtavia.pianokeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontViewsTest{

	@Test
	public void inflatedViewsShareTheAssetsTypeface(){
		Context context = RuntimeEnvironment.getApplication();
		View layout = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
		TitleTextView title = layout.findViewById(R.id.title);
		InfoTextView info = layout.findViewById(R.id.info);
		Typeface font = FontCache.getTypeface(context, "fonts/DejaVuSans.ttf");
		// This check comes first, so a missing asset fails here rather than passing assertSame
		// with two nulls.
		assertNotNull(font);
		assertSame(font, title.getTypeface());
		assertSame(font, info.getTypeface());
	}
}
