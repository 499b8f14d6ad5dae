/*
 * Lazily created singleton wrapping one private SharedPreferences file, with typed getters and
 * setters for the program number, two timestamps and several flags. A single Editor is created in
 * the constructor and reused by every setter, each of which puts its value and calls apply, so
 * writes persist asynchronously.
 */
package com.evtavia.pianokeyboard.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionPreferences{
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private static SessionPreferences instance;

	/**
	 * The lint check is suppressed because edit() is called here without a commit; each setter
	 * calls apply itself.
	 */
	@SuppressLint("CommitPrefEdits")
	private SessionPreferences(Context context){
		preferences = context.getSharedPreferences("com.euvic.instrument_piano.session_preferences",
			Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored once the instance
	 * exists.
	 */
	public static SessionPreferences getInstance(Context context){
		if(instance == null)
			instance = new SessionPreferences(context);
		return instance;
	}

	public int getProgram(){
		return preferences.getInt("program", 0);
	}

	public void setProgram(int newProgram){
		editor.putInt("program", newProgram);
		editor.apply();
	}

	public void setLastBackgroundIndexingDate(long date){
		editor.putLong("lastbackgroundsindexingdate", date);
		editor.apply();
	}

	public long getLastBackgroundIndexingDate(){
		return preferences.getLong("lastbackgroundsindexingdate", 0);
	}

	public void setLastFileChangeDate(long date){
		editor.putLong("lastfilechangedate", date);
		editor.apply();
	}

	public long getLastFileChangeDate(){
		return preferences.getLong("lastfilechangedate", 0);
	}

	public void setSessionStatus(boolean activity){
		editor.putBoolean("sessionstatus", activity);
		editor.apply();
	}

	public boolean getSessionStatus(){
		return preferences.getBoolean("sessionstatus", false);
	}
	public void setShowRating(boolean activity){
		editor.putBoolean("showRating", activity);
		editor.apply();
	}

	public void setAddWasShown(boolean value){
		editor.putBoolean("addWasShown", value);
		editor.apply();
	}

	public void setRating(boolean value){
		editor.putBoolean("rating", value);
		editor.apply();
	}
}
