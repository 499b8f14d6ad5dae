package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for appcompat's text view, which the app names by its shortened name y. androidx.appcompat
 * is served only as an AAR that this Maven build can't put on the class path, so this is a plain
 * TextView with the layout-inflation constructor.
 */
public class y extends TextView{

	public y(Context context, AttributeSet attrs){
		super(context, attrs);
	}
}
