/*
 * A ViewFlipper that supplies half-second horizontal slide transitions and takes over gestures
 * that start out horizontal. Four factory methods build TranslateAnimations that move a child one
 * full parent width, and two setters pair an incoming with an outgoing slide.
 * onInterceptTouchEvent stores the ACTION_DOWN point. On the first later move or up event it
 * compares horizontal and vertical travel to decide, once per gesture, whether to take the touch
 * stream from the children.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class SwipeViewFlipper extends ViewFlipper {
	
	/**
	 * Coordinates of the last ACTION_DOWN, the reference point for the orientation test.
	 */
	float lastX;
	float lastY;
	
	/**
	 * Keeps the orientation test to a single event per gesture; it is reset on each ACTION_DOWN.
	 */
	boolean drag_orientation_decided = false;
	
	public SwipeViewFlipper(Context context) {
		super(context);
	}

    public SwipeViewFlipper(Context _ctx, AttributeSet _attrs) {
        super(_ctx, _attrs);
    }	
    
    private Animation inFromRightAnimation() {        
        // Starts one parent width to the right and ends in place, with no vertical travel.
        // AccelerateInterpolator starts slowly and speeds up over the 500 ms.
        Animation inFromRight = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    private Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  +1.0f,
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }		   	
    
    /**
     * The incoming view enters from the right and the outgoing one leaves to the left, so content
     * moves leftward.
     */
    public void setLeftToRightAnimation() {
    	setInAnimation(inFromRightAnimation());
        setOutAnimation(outToLeftAnimation());
    }

    /**
     * The mirror of the pairing above: the incoming view enters from the left and the outgoing one
     * leaves to the right.
     */
    public void setRightToLeftAnimation() {
	    setInAnimation(inFromLeftAnimation());
 	    setOutAnimation(outToRightAnimation());
    }    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	boolean is_horizontal_movement = false;
        final int action = ev.getAction();
        switch (action) {
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_MOVE: {
	            final float x = ev.getX();
	            final float y = ev.getY();
	            if (!drag_orientation_decided) {
	            	// Example: DOWN at (100,200) and MOVE to (130,210) gives 10 < 30, so the
	            	// gesture is horizontal. Equal travel counts as vertical.
	            	is_horizontal_movement = Math.abs(y - lastY) < Math.abs(x-lastX);
	            	drag_orientation_decided = true;
	            }
	            break;
	        }	
	        case MotionEvent.ACTION_DOWN: {
	            // Remember where the motion event started
	            lastX = ev.getX();
	            lastY = ev.getY();
	            drag_orientation_decided = false;
	            break;
	        }
        }
    	// true is returned only on the one event where a horizontal drag is decided. Under
    	// Android's intercept rules, the rest of the gesture then goes to this view's
    	// onTouchEvent.
    	return is_horizontal_movement;
    }
    
}
