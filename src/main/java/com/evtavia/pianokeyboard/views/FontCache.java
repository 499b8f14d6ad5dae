/*
 * Caches Typefaces loaded from assets by path so each font is created once; locking the map makes
 * the check-and-load step atomic across threads.
 */
package com.evtavia.pianokeyboard.views;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache{

	private static final Hashtable<String, Typeface> cache = new Hashtable<>();

	public static Typeface getTypeface(Context context, String path){
		synchronized(cache){
			if(!cache.containsKey(path)){
				Typeface t = Typeface.createFromAsset(context.getAssets(), path);
				cache.put(path, t);
			}
			return cache.get(path);
		}
	}
}
