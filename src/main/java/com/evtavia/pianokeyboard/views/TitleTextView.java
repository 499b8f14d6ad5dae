package com.evtavia.pianokeyboard.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtavia.pianokeyboard.R;

/**
 * Subclass of TextView that sets its typeface from the asset path in R.string.font. Only the
 * layout-inflation constructor is provided.
 */
public class TitleTextView extends TextView{

	public TitleTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		applyFont(context);
	}

	private void applyFont(Context context){
		// FontCache loads each asset path once, so every instance shares one Typeface object.
		setTypeface(FontCache.getTypeface(getContext(), context.getResources().getString(R.string.font)));
	}

	@Override
	public void setTypeface(Typeface typeface){
		super.setTypeface(typeface);
	}
}
