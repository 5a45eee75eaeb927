/*
 * Draws a background, a board view and a score board, all laid out for a 320 by 480 reference
 * screen and scaled to the real size. setUp stores the game state. Each size change rebuilds the
 * bitmap and both views from the state held at that moment, and onDraw paints them in that order.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import boardUtils.BoardView;
import boardUtils.ScoreBoardView;

class GameView extends SurfaceView {
	
	private static final String TAG = GameView.class.getName();
	protected ScoreBoardView score_board;
	protected BoardView board_view;
	protected GameState gs;
	protected Bitmap background;
	/**
	 * Bit flags that are combined with | to choose which score board fields show; SCORE and TIME
	 * together give 5.
	 */
	static final int SHOW_SCORE = 1;
	static final int SHOW_STAGE = 1<<1;
	static final int SHOW_TIME = 1<<2;
	static final int SHOW_MOVES = 1<<3;
	
	public GameView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public void setUp(GameState game_state,String track_name) {
		gs = game_state;
	}
	
	protected void prepareGameView(float xsf,float ysf) {
		
		int screen_width=(int)(320*xsf);
		int screen_height=(int)(480*ysf);
		
		// Load the bitmap background and resize it
		background = BitmapFactory.decodeResource(getResources(),R.drawable.background);
		
		background = Bitmap.createScaledBitmap(background,screen_width,screen_height,true);
		
		board_view = new BoardView(getContext(),gs,34,4,15,xsf,ysf,0);
		prepareScoreBoard(xsf, ysf);
		
	}
	
	protected void prepareScoreBoard(float xsf,float ysf) {
		int flags = GameView.SHOW_SCORE | GameView.SHOW_TIME;
		score_board = new ScoreBoardView(getContext(),gs,222,15,xsf,ysf,flags);
	}
	
	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh) {
		// Scale factors against the reference size: a 640x960 view gives 2.0 and 2.0, so the
		// background is scaled to 640x960.
		prepareGameView(w/320f,h/480f);
		super.onSizeChanged(w,h,oldw,oldh);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Returns true so that this view consumes every touch.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Draw background
		if(background != null)	canvas.drawBitmap(background,0,0,null);
		// The views stay null until the first size change, so each one is checked before it is
		// drawn.
		if(board_view != null) board_view.draw(canvas);
		if(score_board != null) score_board.draw(canvas);
	}//onDraw
	
	public BoardView getBoardView() {
		return board_view;
	}
}
