/*
 * Holds process-wide static layout values: the display width and the black key width ratio.
 */
package com.evtavia.pianokeyboard.config;

public class ScreenConfig{
	/**
	 * Display width in pixels, set by MainActivity at the start.
	 */
	public static int screenWidth;
	public static double blackKeyWidthRatio = 0.6;
}
