/*
 * Puzzle-mode board view that reuses GameView. It only swaps the score board for one showing stage
 * and moves left, and it claims every touch.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import boardUtils.ScoreBoardView;

public class PuzzleGameView extends GameView{
	
	private static final String TAG = PuzzleGameView.class.getName();
	
	public PuzzleGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void prepareScoreBoard(float xsf, float ysf){
		// score board display flags
		int flags = GameView.SHOW_STAGE | GameView.SHOW_MOVES;
		score_board = new ScoreBoardView(getContext(), gs, 222, 15, xsf, ysf, flags);
	}
	
	public boolean onTouchEvent(MotionEvent event){
		super.onTouchEvent(event);
		// Returning true consumes the gesture, so the following move and up events keep arriving.
		return true;
	}
}
