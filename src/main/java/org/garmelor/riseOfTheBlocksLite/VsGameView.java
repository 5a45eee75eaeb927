/*
 * Extends the game view with a second board view for board index 1, built after the base view is
 * prepared and drawn after the base content on each frame.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import boardUtils.BoardView;

public class VsGameView extends GameView {

	private static final String TAG = VsGameView.class.getName();
	
	public BoardView enemy_board_view;
	
	public VsGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void prepareGameView(float xsf, float ysf){
    	super.prepareGameView(xsf, ysf);
    	// The board view receives the game state, three fixed layout values, the x and y scale
    	// factors, and board index 1.
    	enemy_board_view = new BoardView(getContext(), gs, 16, 220, 231, xsf, ysf, 1);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
    	enemy_board_view.draw(canvas);
	}
	
	public BoardView getEnemyBoardView(){
		return enemy_board_view;
	}
}
