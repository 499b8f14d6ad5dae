package com.evtavia.pianokeyboard.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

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
		assertNotNull(font);
		assertSame(font, title.getTypeface());
		assertSame(font, info.getTypeface());
	}

	@Test
	public void missingAssetThrowsEachTime(){
		Context context = RuntimeEnvironment.getApplication();
		assertThrows(RuntimeException.class, () -> FontCache.getTypeface(context, "fonts/missing.ttf"));
		assertThrows(RuntimeException.class, () -> FontCache.getTypeface(context, "fonts/missing.ttf"));
	}
}
