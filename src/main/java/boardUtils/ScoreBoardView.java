/*
 * Draws a small rounded score panel at a scaled position: a translucent grey box with a white
 * shadowed outline, then up to two label/value rows read from the game state. The flags bitmask
 * picks the rows: score or stage fill the first row, and time or moves left fill the second.
 * Construction scales the position, builds the rectangles and paints, sizes the label font to the
 * panel width and starts the timer. After that, draw is called per frame; it paints the box before
 * the text so the text sits on top.
 */
package boardUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.garmelor.riseOfTheBlocksLite.GameState;
import org.garmelor.riseOfTheBlocksLite.R;

public class ScoreBoardView{

	/**
	 * Bit flags combined with | and passed as the constructor's flags; the values 1, 2, 4 and 8
	 * let each row choice be tested independently.
	 */
	final static int SHOW_SCORE = 1;
	final static int SHOW_STAGE = 1<<1;
	final static int SHOW_TIME = 1<<2;
	final static int SHOW_MOVES = 1<<3;	
	
	private int flags = 0;
	
	/**
	 * Scale factors from design units to pixels; x and y below already hold the scaled position.
	 */
	private float xsf;
	private float ysf;
	private float x;
	private float y;
	/**
	 * Wall-clock start for the elapsed time in the second row; it is set once during construction,
	 * so the time counts from when this view is built.
	 */
	private long time_start;
	
	private String score_label;
	private String stage_label;
	private String last_label;
	private String moves_left_label;
	private String time_label;
	
	private RectF inner_rect;
	private RectF outer_rect;
	
	private Paint labelTextPaint;
	private Paint textPaint;
	private Paint strokePaint;
	private Paint shadowPaint;
	
	private Context context;
	private GameState gs;
	
	public ScoreBoardView(Context context,GameState gs,int x,int y,float xsf,float ysf,int flags){
		
		this.context = context;
		this.xsf = xsf;
		this.ysf = ysf;
		this.x   = x*this.xsf;
		this.y   = y*this.ysf;
		this.flags = flags;
		this.gs = gs;
		
		prepareScoreBoard();
	}
	
	private void prepareScoreBoard(){
		// The panel is 90 by 100 design units. With xsf = ysf = 1.5 and x = y = 10 (scaled to 15),
		// it spans 15..150 horizontally and 15..165 vertically. The outline rectangle grows by 2
		// unscaled pixels on every side.
		inner_rect = new RectF(x,y,x+90*xsf,y+100*ysf);
		outer_rect = new RectF(inner_rect);
		outer_rect.left -=2;
		outer_rect.right+=2;
		outer_rect.top  -=2;
		outer_rect.bottom+=2;
		
		strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(5 * xsf);
		strokePaint.setShadowLayer(5*xsf, 0, 0, Color.BLACK);
		
		shadowPaint = new Paint();
		shadowPaint.setARGB(128, 128, 128, 128);
		
		// Labels must be loaded before setLabelFontSize, which measures them.
		score_label = context.getString(R.string.score_label);
		moves_left_label = context.getString(R.string.moves_label);
		time_label = context.getString(R.string.time_label);
		stage_label = context.getString(R.string.stage_label);
		last_label = context.getString(R.string.last_label);
		
		labelTextPaint = new Paint();
		labelTextPaint.setColor(Color.GREEN);
		labelTextPaint.setTextAlign(Align.LEFT);
		labelTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		labelTextPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/childish.ttf"));
		setLabelFontSize();
		
		textPaint = new Paint();
		textPaint.setColor(Color.CYAN);
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setTextSize(40*ysf);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Pricedown.ttf"));
		
		time_start = System.currentTimeMillis();
	}
	
	/**
	 * Picks the longest enabled label by character count, then raises the label text size one step
	 * at a time, starting at 2, until that label's measured width reaches the panel width minus
	 * 14. For example, a 90-pixel-wide panel stops at the first size whose bounds are at least 76
	 * pixels wide. For the stage flag, the stage read at construction decides whether the stage
	 * label or the last label is measured.
	 */
	private void setLabelFontSize(){
		String longest_label = ""; 
		
		if((flags&SHOW_SCORE)==SHOW_SCORE && score_label.length()>longest_label.length())
			longest_label = score_label;
		
		if((flags&SHOW_TIME)==SHOW_TIME && time_label.length()>longest_label.length())
			longest_label = time_label;
		
		if((flags&SHOW_MOVES)==SHOW_MOVES && moves_left_label.length()>longest_label.length())
			longest_label = moves_left_label;
		
		if((flags&SHOW_STAGE)==SHOW_STAGE && gs.getStage()<119 && stage_label.length()>longest_label.length())
			longest_label = stage_label;
		
		if((flags&SHOW_STAGE)==SHOW_STAGE && gs.getStage()>=119 && last_label.length()>longest_label.length())
			longest_label = last_label;
		
		// Grow the label font until the longest label fills the board width
		int i = 1;
		Rect label_rect = new Rect();
		do{
			i++;
			labelTextPaint.setTextSize(i);
			labelTextPaint.getTextBounds(longest_label, 0, longest_label.length(), label_rect);
		}while(label_rect.width()<inner_rect.width()-14);
		
	}
	
	private void drawScoreBoardAreaShadow(Canvas canvas){
		canvas.drawRoundRect(inner_rect, 2, 2, shadowPaint);
		canvas.drawRoundRect(outer_rect, 2, 2, strokePaint);
	}
	
	public void drawScoreBoardText(Canvas canvas){
		String label1 = "";
		String value1 = "";
		String label2 = "";
		String value2 = "";
		
		Rect label1_rect = new Rect();
		Rect value1_rect = new Rect();
		Rect label2_rect = new Rect();
		Rect value2_rect = new Rect();
		
		// Later checks overwrite earlier ones: with both the score and stage flags set, the stage
		// is shown; with both the time and moves flags set, moves left is shown.
		if((flags&SHOW_SCORE)==SHOW_SCORE){
			label1 = score_label+":";
			value1 = String.valueOf(gs.boards[0].getScore());
		}
		if((flags&SHOW_STAGE)==SHOW_STAGE){
			label1 = stage_label+":";
			// Stages below 119 are shown one-based, so stage 0 shows 1; from 119 on, the last
			// label is shown instead of a number.
			if(gs.getStage()<119)
				value1 = String.valueOf(gs.getStage()+1);
			else
				value1 = last_label;
				
		}
		if((flags&SHOW_TIME)==SHOW_TIME){
			label2 = time_label+":";
			long diff = System.currentTimeMillis() - time_start;
			// Elapsed milliseconds are split into minutes and seconds, both taken modulo 60 and
			// not zero-padded. 125000 ms gives "2 : 5", and 3725000 ms also gives "2 : 5" because
			// hours are dropped.
			int secs = ((int)(diff/1000L))%60;
			int mins = (int)((diff/1000L/60L)%60L);
			value2 = mins+" : "+secs;
		}
		if ((flags&SHOW_MOVES)==SHOW_MOVES) {
			label2 = moves_left_label+":";
			value2 = String.valueOf(gs.getMovesLeft());
		}
		
		// Each baseline sits below the previous row by the measured text height plus 3 pixels;
		// labels start at x+5 and values are indented to x+12.
		if((flags&SHOW_SCORE)==SHOW_SCORE ||(flags&SHOW_STAGE)==SHOW_STAGE){
			labelTextPaint.getTextBounds(label1, 0, label1.length(), label1_rect);
			textPaint.getTextBounds(value1, 0, value1.length(), value1_rect);
			canvas.drawText(label1, x+5, y+label1_rect.height()+3, labelTextPaint);
			canvas.drawText(value1, x+12, y+label1_rect.height()+value1_rect.height()+6 , textPaint);
		}
		
		// When the first row is not drawn, its rectangles stay empty with zero height, so the
		// second row moves up to the panel top.
		if((flags&SHOW_TIME)==SHOW_TIME || (flags&SHOW_MOVES)==SHOW_MOVES){
			labelTextPaint.getTextBounds(label2, 0, label2.length(), label2_rect);
			textPaint.getTextBounds(value2, 0, value2.length(), value2_rect);
			canvas.drawText(label2, x+5, y+label1_rect.height()+value1_rect.height()+label2_rect.height()+9, labelTextPaint);
			canvas.drawText(value2, x+12, y+label1_rect.height()+value1_rect.height()+label2_rect.height()+value2_rect.height()+12, textPaint);
		}
		
	}
	
	public void draw(Canvas canvas){
		drawScoreBoardAreaShadow(canvas);
		drawScoreBoardText(canvas);
	}
}
