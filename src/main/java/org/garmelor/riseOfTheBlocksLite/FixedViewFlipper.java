package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The menu's flipper: one child a screen, shown with setDisplayedChild.
 */
public class FixedViewFlipper extends ViewFlipper {

	public FixedViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
