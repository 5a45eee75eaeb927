/*
 * The local player, driven by touch on a 6-column by 12-row board. The constructor scales a
 * 320x480 layout to the real display. onTouch saves the ACTION_DOWN point. On ACTION_UP it turns a
 * gesture that started on the board into swaps or a row request, and one that started off the
 * board into a speed change.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class UIPlayer extends Player {
	
	private int cols = 6;
	private int rows = 12;
	private float left;
	private float top;
	private float tile_width;
	private float tile_height;
	private float lastX;
	private float lastY;
	
	public UIPlayer(Context context, GameState gs, String name, int side, float xsf, float ysf) {
		super(context, gs, name, side);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// On a 640x960 display this gives left 8, top 30 and tiles 68x68.
		left = 4*display.getWidth()/320f;
		top = 15*display.getHeight()/480f;
		tile_width  = display.getWidth()*34/320f;
		tile_height = display.getHeight()*34/480f;
	}
	
	private int getNearestI(float y) {		
		// Shifts the row boundaries by that fraction of a tile. With top 15, tile height 34 and a
		// fraction of 0.5, y = 66 gives floor(68/34) = row 2. Results are clamped to 0..11.
		int i = (int) FloatMath.floor((y - top + tile_height*gs.getTileHeightDisplacementPercent())/tile_height);
		if (i < 0)
			i = 0;
		if (i > rows - 1)
			i = rows - 1;			
		return i;
	}
	
	private int getNearestJ(float x) {
		int j = (int) FloatMath.floor((x - left)/tile_width);
		if (j < 0)
			j = 0;
		if (j > cols - 1)
			j = cols - 1;
		return j;
	}
	
	private boolean touchEventStartedWithinGameArea() {
		return lastX >= left && lastX <= left + tile_width*cols && lastY >= top && lastY <= top + tile_height*rows;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		if (playing) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
		            lastX = event.getX();
		            lastY = event.getY();
					break;
				}
				case MotionEvent.ACTION_UP: {
					if (touchEventStartedWithinGameArea()) {
						// Check the nearest tiles which are clicked
						float ex = event.getX();
						int down_i = getNearestI(lastY);
						int down_j = getNearestJ(lastX);
						int up_j = getNearestJ(ex);				
						// In puzzle mode a swipe makes exactly one move, however far it goes: at
						// down_j to the right, or at down_j-1 to the left.
						if (gs.isInPuzzleMode()) {
							if (down_j < up_j)							
								notifyMoveMade(side, down_i, down_j);
							else if (down_j > up_j)
								notifyMoveMade(side, down_i, down_j-1);
						}
						else {
							// A tap on an empty tile asks for a new row. Otherwise there is one
							// move per column crossed: columns 1 to 4 gives moves at 1, 2 and 3,
							// and 4 to 1 gives 3, 2 and 1.
							if (down_j == up_j && gs.boards[side].tiles[down_i][down_j].isEmpty())
								notifyRowRequest();
							else {
								if (down_j < up_j)
									for (int j=down_j;j<up_j;j++)
										notifyMoveMade(side, down_i, j);
								else if (down_j > up_j)						
									for (int j=down_j - 1;j>=up_j;j--)
										notifyMoveMade(side, down_i, j);
							}
						}			
					} else {				
						// The ACTION_UP y is tested here, not the start point. Above 70 pixels the
						// speed cycles 1..10, wrapping from 10 to 1.
						if (event.getY() < 70)	{
							int sl = gs.getSpeedLevel();				
							sl = (sl == 10) ? 1 : sl + 1;
							gs.setSpeedLevel(sl);
						} else
							gs.advanceSpeedLevel();
					}
					break;
				}
			}
		}
		// Always true, even when not playing, so the view keeps receiving the rest of each
		// gesture.
		return true;
	}
	
}
