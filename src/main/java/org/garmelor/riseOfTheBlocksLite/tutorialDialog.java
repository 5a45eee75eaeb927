/*
 * Shows a help dialog whose tutorial pages are paged through with swipes. onCreate loads the
 * dialog layout, wires the close button, and fills the layout's flipper with eight pages whose
 * picture and text are looked up by name through reflection. It then sends touches on the flipper
 * to a gesture listener. Horizontal flings move one page forward or back without wrapping, and a
 * single tap shows or hides the current page's text.
 */
package org.garmelor.riseOfTheBlocksLite;

import java.lang.reflect.Field;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class tutorialDialog extends Dialog {
	private SwipeViewFlipper tutorialFlipper;
	private LayoutInflater inflater;
	
	public tutorialDialog(Context context) {
		super(context);
		// onCreate replaces this instance with the flipper from the layout, and pages are added
		// only to that one.
		tutorialFlipper = new SwipeViewFlipper(context); 
		inflater = getLayoutInflater();
	}
	
	private void addTutorialPAge(int page_id) {
		try {
			View tutorial_page = inflater.inflate(R.layout.tutorial_page,null);
			
			Class<R.drawable> d = R.drawable.class;
			Field field;
			
			// Page 0 uses the drawable named background, and every other page uses t1p plus its
			// number, so page 3 reads t1p3. The text lookup below uses t1p plus the number for all
			// pages, including t1p0.
			field = (page_id > 0) ? d.getField("t1p"+page_id) : d.getField("background");
			int imageID = field.getInt(null);
			
			ImageView iv = (ImageView)(tutorial_page.findViewById(R.id.tutorialPageImage));
			iv.setImageResource(imageID);
			
			Class<R.string> s= R.string.class;
			field=s.getField("t1p"+page_id);
			int textID = field.getInt(null);
			
			TextView tv = (TextView)(tutorial_page.findViewById(R.id.tutorialPageText));
			tv.setText(getContext().getString(textID));
			
			// Pages are added in ascending order, so inserting at index page_id keeps them in page
			// order. If any lookup throws, that page is not added.
			tutorialFlipper.addView(tutorial_page,page_id);
 		}  catch (Exception e) {
 			
 		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	    setContentView(R.layout.tutorial);
	    super.onCreate(savedInstanceState);
	    setCancelable(true);
	    
	    
	    ImageButton close_button = (ImageButton)findViewById(R.id.closeButton);
	    close_button.setOnClickListener(new android.view.View.OnClickListener() {
	    	public void onClick(View view) {
	    		dismiss();
	    	}
	    });
	    
	    TextView tv = (TextView)findViewById(R.id.titleText);
	    tv.setText(getContext().getString(R.string.main_menu_help_button));
	    
	    tutorialFlipper = (SwipeViewFlipper)findViewById(R.id.tutorial);
 	    
 		// Builds pages 0 through 7.
 		for (int i=0;i<8;i++) addTutorialPAge(i);
 	    
 		final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
 		tutorialFlipper.setOnTouchListener(new View.OnTouchListener() {
 			public boolean onTouch(View v, MotionEvent event) {
 				return gestureDetector.onTouchEvent(event);
 			}
 		});
 		tutorialFlipper.setDisplayedChild(0);		
	  }

	  private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
 		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
 		@Override
 		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
 			// A fling that drifts more than 250 px vertically is not treated as a page swipe.
 			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
 				return false;
 	
 			// right to left swipe
 			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
 				int pos = tutorialFlipper.indexOfChild(tutorialFlipper.getCurrentView());
 				// The last page is a hard stop, so a further swipe left does nothing.
 				if (pos < (tutorialFlipper.getChildCount()-1)) {
 					tutorialFlipper.setLeftToRightAnimation();
 					tutorialFlipper.showNext();
 				}
 			}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
 				int pos = tutorialFlipper.indexOfChild(tutorialFlipper.getCurrentView());
 				// The first page likewise blocks a swipe back.
 				if (pos > 0 ) {
 					tutorialFlipper.setRightToLeftAnimation();
 					tutorialFlipper.showPrevious();
 				}
 			}
 	
 			return super.onFling(e1, e2, velocityX, velocityY);
 		}

 		@Override
 		public boolean onSingleTapUp(MotionEvent e) {
 			View currentView=tutorialFlipper.getCurrentView();

 			// Only the caption of the page currently shown is toggled, and each page keeps its own
 			// state.
 			TextView tv = (TextView)currentView.findViewById(R.id.tutorialPageText);
 			if (tv.getVisibility()==View.VISIBLE) {
 				tv.setVisibility(View.INVISIBLE);
 			} else {
 				tv.setVisibility(View.VISIBLE);
 			}
 			return super.onSingleTapUp(e);
 		}
 		@Override
 		public boolean onDown(MotionEvent e) {
 			// Returning true from onDown lets GestureDetector go on to report the fling and tap
 			// events.
 			return true;
 		}
 	}   	  
}
