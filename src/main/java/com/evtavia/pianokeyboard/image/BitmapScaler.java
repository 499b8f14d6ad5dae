/*
 * Scales Android bitmaps with a Matrix to a target width and height, clamping zero or negative
 * targets to one pixel. The three public methods all delegate to the private scaleBitmap; two of
 * them return the input bitmap when scaling throws OutOfMemoryError. A zero target dimension
 * increments the static counter shared in ReportThrottle, and once it passes the limit the counter
 * resets and ErrorReporter sends the report code.
 */
package com.evtavia.pianokeyboard.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.evtavia.pianokeyboard.reporting.ReportThrottle;
import com.evtavia.pianokeyboard.network.ErrorReporter;

public class BitmapScaler{

	private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight, Context context){
		try{
			// A zero target size is reported once the counter passes its limit
			if((newHeight == 0 || newWidth == 0) && ++ReportThrottle.errorCount > ReportThrottle.errorLimit){
				try{
					Log.e("ERROR SONG", "Song report:");
					ReportThrottle.errorCount = 0;
					ErrorReporter.sendReport(ReportThrottle.reportCode, context);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Clamping keeps both scale factors above zero; for example, a 200x100 source with target
		// 0x50 gives scaleWidth 1/200 = 0.005 and scaleHeight 0.5.
		int minNewWidth = newWidth <= 0? 1: newWidth;
		int minNewHeight = newHeight <= 0? 1: newHeight;


		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float scaleWidth = ((float)minNewWidth)/width;
		float scaleHeight = ((float)minNewHeight)/height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		width = width > 0 ? width : 1;
		height = height > 0 ? height : 1;

		Bitmap copyBitmap = null;
		try{
			// Scaling the full source region through the matrix yields the resized bitmap; if
			// createBitmap throws an Exception, copyBitmap stays null and null is returned.
			copyBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return copyBitmap;
	}

	public static Bitmap scaleBitmapSquare(Bitmap bitmap, int newSquareSize, Context context){
		return scaleBitmap(bitmap, newSquareSize, newSquareSize, context);
	}

	/*Returns the original bitmap if scaling runs out of memory*/
	public static Bitmap scaleBitmapOrOriginal(Bitmap bitmap, int newWidth, int newHeight, Context context){
		// Starting from the input bitmap means an OutOfMemoryError returns it unchanged, while an
		// Exception caught inside scaleBitmap still yields null.
		Bitmap copyBitmap = bitmap;
		try{
			copyBitmap = scaleBitmap(bitmap, newWidth, newHeight, context);
		}
		catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		return copyBitmap;
	}

	public static Bitmap scaleBitmapOrOriginalCopy(Bitmap bitmap, int newWidth, int newHeight, Context context){
		Bitmap copyBitmap = bitmap;
		try{
			copyBitmap = scaleBitmap(bitmap, newWidth, newHeight, context);
		}
		catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		return copyBitmap;
	}

}
