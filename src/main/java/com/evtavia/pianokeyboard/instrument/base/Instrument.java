/*
 * Abstract contract between the keyboard and a sound source. It covers key maps from screen slot
 * to note, per-pointer noteOn and noteOff, and a load, isLoaded, stopAll and release lifecycle,
 * which Piano implements.
 */
package com.evtavia.pianokeyboard.instrument.base;

import java.util.HashMap;

/**
 * Base type of the app's instruments. Key maps go from screen slot to note.
 */
public abstract class Instrument{

	public abstract void noteOn(int pointerId, int note);

	public abstract void noteOff(int pointerId, int note);

	public abstract HashMap<Integer, Integer> getWhiteKeys();

	public abstract HashMap<Integer, Integer> getBlackKeys();

	public abstract int getLetterOffset();

	public abstract void load();

	public abstract boolean isLoaded();

	public abstract void stopAll();

	public abstract void release();
}
