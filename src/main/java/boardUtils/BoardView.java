/*
 * Draws one player's half of the game each frame: a 6-column by 12-row grid read from
 * gs.boards[side], painted onto a Canvas. The constructor scales the grid origin and tile size by
 * xsf and ysf, loads the six block bitmaps and the brick bitmap, and builds one BlockView per cell
 * and one per next-row cell. draw paints back to front in a fixed order: backdrop and frame, the
 * incoming row, bricks, blocks, floating score labels, then the optional row marker. Every layer
 * subtracts the same tile_height * gs.getTileHeightDisplacementPercent() from y, so the whole grid
 * rises together.
 */
package boardUtils;

import java.lang.reflect.Field;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.FloatMath;
import android.util.Log;
import android.widget.ImageView;

import animationUtils.Animator;
import animationUtils.animationListener;

import org.garmelor.riseOfTheBlocksLite.GameState;
import org.garmelor.riseOfTheBlocksLite.R;

public class BoardView 
{
	private final static String TAG = BoardView.class.getName();
	
	/**
	 * A label box to the right of the grid, with a line from the grid's left edge to the box,
	 * marking a row boundary. It reads the outer context, x and tile_width, so it can only be
	 * built after the BoardView constructor has set them.
	 */
	private class rowMarker
	{
		protected String text;
		protected RectF rect;
		protected float posx,posy;
		protected float text_height;
		
		protected Paint highlight_stroke_paint;
		protected Paint highlight_fill_paint;
		protected Paint highlight_text_paint;
		
		public rowMarker(String text)
		{
			highlight_fill_paint = new Paint();
			highlight_fill_paint.setStyle(Style.FILL);
			highlight_fill_paint.setColor(0xff0000ff);
		
			highlight_stroke_paint = new Paint();
			highlight_stroke_paint.setStyle(Style.STROKE);
			highlight_stroke_paint.setStrokeWidth(2);
			highlight_stroke_paint.setColor(0xffffffff);
			
			highlight_text_paint = new Paint();
			highlight_text_paint.setColor(0xffffff00);
			highlight_text_paint.setStyle(Style.FILL);
			highlight_text_paint.setStrokeWidth(2);
			highlight_text_paint.setTextAlign(Align.LEFT);
			
			highlight_text_paint.setTypeface(Typeface.createFromAsset(
					context.getAssets(), "fonts/fun.ttf") );	
			
			this.setText(text);
			// The box starts at the grid's right edge, six tiles from x.
			posx = x + 6*tile_width;
			this.setRow(11);	
		}
		
		/**
		 * posy is the bottom edge of the given row after the rise offset. With y 0, 40 px tiles
		 * and displacement 0.25, row 11 gives 12*40 - 10 = 470.
		 */
		public void setRow(int row)
		{
			posy = y + (row+1)*tile_height
					- gs.getTileHeightDisplacementPercent()*tile_height;
		}
		
		public void setText(String new_text)
		{
			text = new_text;	
			Rect text_rect = new Rect();
			float size = 1;
			// grow the font until the text spans three tiles
			do
			{
				// The size is raised before the first measurement, so the smallest size tried is
				// 2. The loop stops at the first size whose bounds reach three tiles wide.
				highlight_text_paint.setTextSize(++size);
				highlight_text_paint.getTextBounds(text, 0, text.length(),
					text_rect);
			}
			while(text_rect.width() < 3*tile_width);
			
			// text_height is taken before the inset, so it is the glyph height alone. The inset
			// then pads the box by 5 px on every side.
			rect = new RectF(text_rect);
			text_height = rect.bottom - rect.top;
			rect.inset(-5, -5);				
		}
		
		protected void draw(Canvas canvas)
		{
			// offsetTo puts the padded box's top left at (posx, posy), so the line runs along the
			// box's top edge.
			rect.offsetTo(posx, posy);
			canvas.drawLine(
					x, posy, 
					rect.left, posy, highlight_stroke_paint);
			canvas.drawRoundRect(rect, 4, 4, highlight_fill_paint);
			canvas.drawRoundRect(rect, 4, 4, highlight_stroke_paint);
			
			// The baseline sits at top + 5 + text_height, which keeps the glyphs inside the
			// padding.
			canvas.drawText(text, rect.left + 5, rect.top + 5 + text_height, 
					highlight_text_paint);
		}
	}
	
	/**
	 * A coloured label over one cell, used for scores and chain multipliers. It lifts while its
	 * Animator runs and then removes itself from hightlights.
	 */
	private class ScoreHightlight
	{
		protected String text;
		protected RectF rect;
		protected float posx,posy;
		protected float text_height;
		private boolean animating;
		private Animator lift_animator;
		
		protected Paint highlight_fill_paint;
		protected Paint highlight_text_paint;
		
		public ScoreHightlight(String text, final float posx, final float posy,
				final int row, final int col, int bgcolor)
		{
			this.posx = posx;
			this.posy = posy;
			
			highlight_fill_paint = new Paint();	// background fill
			highlight_fill_paint.setStyle(Style.FILL);
			highlight_fill_paint.setColor(bgcolor);			
			
			highlight_text_paint = new Paint();
			highlight_text_paint.setColor(0xffffff00);
			highlight_text_paint.setStyle(Style.FILL);
			highlight_text_paint.setStrokeWidth(2);
			highlight_text_paint.setTextAlign(Align.CENTER);
			highlight_text_paint.setTypeface(Typeface.createFromAsset(
					context.getAssets(), "fonts/fun.ttf") );
			
			this.setText(text);
			
	        // On end, the cell is cleared only if it still holds this label, so a newer label
	        // pushed onto the same cell is not removed when an older one finishes.
	        this.lift_animator = new Animator(50.0f, 
	        		800.0f, new animationListener() {

				@Override
				public void onStartAnimation() {
					animating = true;
				}
				@Override
				public void onEndAnimation() {
					animating = false;
					if(hightlights[row][col] == ScoreHightlight.this)
						hightlights[row][col] = null;
				}			
			});
	        lift_animator.start();
		}
		
		public void setText(String new_text)
		{
			text = new_text;
			
			Rect text_rect = new Rect();
			float size = 1;
			// grow the font until the text is one tile high
			do
			{
				// This is the same growth as rowMarker.setText, but measured by height: it stops
				// once the glyph bounds are one tile high.
				highlight_text_paint.setTextSize(++size);
				highlight_text_paint.getTextBounds(text, 0, text.length(),
					text_rect);
			}
			while(text_rect.height() < tile_height);
			
			rect = new RectF(text_rect);
			text_height = rect.bottom - rect.top;
			rect.inset(-5, -5);					
		}
		
		protected void draw(Canvas canvas)
		{
			// A label that is not animating sits at its cell position. While animating, the
			// animator's current value is subtracted from y, moving the label up the screen.
			float dy = animating ? lift_animator.computeCurrentValue() : 0.0f;
			rect.offsetTo(posx, posy - dy);
			canvas.drawRoundRect(rect, 4, 4, highlight_fill_paint);
			// highlight_stroke_paint is the BoardView field built in prepareHighlightPaint, since
			// this class has no stroke paint of its own.
			canvas.drawRoundRect(rect, 4, 4, highlight_stroke_paint);
			
			// Centre alignment puts the text's middle at the box's horizontal centre, with its
			// baseline on the box bottom.
			canvas.drawText(text, rect.centerX(), rect.bottom, 
					highlight_text_paint);
		}
	}
	
	/**
	 * Grid origin and tile size in screen pixels, already multiplied by the scale factors.
	 */
	private float x, y, tile_width, tile_height;
	/**
	 * Index into gs.boards and gs.getNextLine that chooses which board this view shows; it also
	 * picks the brick bitmap.
	 */
	private int side;
	private GameState gs;
	private Context context;
	
	private RectF inner_rect;
	private RectF outer_rect;
	private Paint strokePaint;
	private Paint shadowPaint;
	private Bitmap [] bitmaps;
	/**
	 * One per cell, indexed [row][column], keeping each cell's running animations across frames.
	 */
	private BlockView block_views[][];		
	private BlockView next_row_blocks[];
	
	private Paint brick_paint;
	private Bitmap brick_bitmap;
	
	protected Paint highlight_text_paint;
	/**
	 * Holds at most one label per cell, indexed [row][column]; null means the cell has none.
	 */
	private ScoreHightlight hightlights[][];
	private boolean show_top_row_markers;
	
	public void showTopMarkers()
	{
		this.show_top_row_markers = true;
	}
	
	public void hideTopMarkers()
	{
		this.show_top_row_markers = false;
	}
	
	public BoardView(Context context, GameState gs, int size,
			int x, int y, float xsf, float ysf, int side)
	{
		// For example, size 40 with xsf 1.5 gives 60 px tiles and a 360 px wide grid.
		this.x = x*xsf;
		this.y = y*ysf;
		tile_width = size*xsf;
		tile_height = size*ysf;
		this.side = side;		
		this.context = context;
		this.gs = gs;
		
		inner_rect = new RectF(this.x, this.y, 
				this.x + 6*tile_width, this.y + 12*tile_height);
		outer_rect = new RectF(inner_rect);
		// The frame sits 2 px outside the backdrop on each side.
		outer_rect.left -= 2;
		outer_rect.right += 2;
		outer_rect.top -= 2;
		outer_rect.bottom += 2;		
		
		strokePaint = new Paint();
		strokePaint.setColor(0xffffffff);
		strokePaint.setStyle(Style.STROKE);
        strokePaint.setStrokeWidth(5*xsf);
        strokePaint.setShadowLayer(5.0f*xsf, 0, 0, 0xff000000);
        
        shadowPaint = new Paint();        
        shadowPaint.setARGB(128, 128, 128, 128);
        
        bitmaps = new Bitmap[6];
        // Block values 1 to 6 map to bitmaps[0] to bitmaps[5]. Each resource is found by name
        // through reflection on R.drawable and scaled to one tile. A failure is swallowed, leaving
        // that slot null.
        for(int i = 1; i <= 6; i++)
        {
        	try
        	{
	        	Class res = R.drawable.class;
	        	Field field = res.getField("block_" + String.valueOf(i));
	        	int drawable_id = field.getInt(null);		
				bitmaps[i-1] = BitmapFactory.decodeResource(context.getResources(), 
						drawable_id);
			
	        	bitmaps[i-1] = Bitmap.createScaledBitmap(bitmaps[i-1], 
						(int) tile_width, 
						(int) tile_height, true);
        	}
        	catch (Exception e) {}       	
        }
        
        block_views = new BlockView[12][];
        for(int i = 0; i < 12; i++)
        {
        	block_views[i] = new BlockView[6];
        	for(int j = 0; j < 6; j++)        	
        		block_views[i][j] = new BlockView(tile_width, tile_height);
        }    
        
        next_row_blocks = new BlockView[6];
        for(int j = 0; j < 6; j++)        	
        	next_row_blocks[j] = new BlockView(tile_width, tile_height);       
        
        brick_paint = new Paint();
        try
    	{
        	Class res = R.drawable.class;
        	// Side 0 uses brick_1 and side 1 uses brick_0. This bitmap is not pre-scaled because
        	// drawBricks stretches it to each brick's rect.
        	Field field = res.getField("brick_" + String.valueOf(1-this.side));
        	int drawable_id = field.getInt(null);		
        	brick_bitmap = BitmapFactory.decodeResource(context.getResources(), 
        			drawable_id);
        }
        catch (Exception e) {}
        
        // This must run before any ScoreHightlight is drawn, because their draw uses
        // highlight_stroke_paint.
        this.prepareHighlightPaint();
        this.hightlights = new ScoreHightlight[12][];
        for(int i = 0; i < 12; i++)
        {
        	this.hightlights[i] = new ScoreHightlight[6];
        	for(int j = 0; j < 6; j++)
        		hightlights[i][j] = null;
        }
        
        this.show_top_row_markers = false;
        this.row_marker = null;
	}
	
	private Paint highlight_stroke_paint;
	private void prepareHighlightPaint()
	{
		highlight_stroke_paint = new Paint();
		highlight_stroke_paint.setStyle(Style.STROKE);
		highlight_stroke_paint.setStrokeWidth(2);
		highlight_stroke_paint.setColor(0xffffffff);
		
		highlight_text_paint = new Paint();
		highlight_text_paint.setColor(0xffffff00);
		highlight_text_paint.setStyle(Style.FILL);
		highlight_text_paint.setStrokeWidth(2);
		highlight_text_paint.setTextAlign(Align.LEFT);
		highlight_text_paint.setTextSize(36);
		highlight_text_paint.setTypeface(Typeface.createFromAsset(
				context.getAssets(), "fonts/fun.ttf") );
	}

	private void drawGameAreaShadow(Canvas canvas)
	{
		canvas.drawRoundRect(inner_rect, 2, 2, shadowPaint);
		canvas.drawRoundRect(outer_rect, 2, 2, strokePaint);
	}
	
	public void drawBlocks(Canvas canvas)
	{		
		for(int i = 0; i < 12; i++)
			for(int j = 0; j < 6; j++)
			{
				// Only free blocks and bricks being removed are animated and drawn; other tiles
				// are skipped. Each animating_* check starts an animation once, rather than
				// restarting it every frame while the tile's state lasts.
				if(gs.boards[side].tiles[i][j].isFreeBlock() || 
						gs.boards[side].tiles[i][j].isRemovingBrick())
				{
					if(gs.boards[side].tiles[i][j].isFalling())
					{
						if(!block_views[i][j].animating_down)
							block_views[i][j].fall_down();
					}				
					if(gs.boards[side].tiles[i][j].isMovingLeft())
					{
						if(!block_views[i][j].animating_left)
							block_views[i][j].move_left();
					}				
					if(gs.boards[side].tiles[i][j].isMovingRight())
					{
						if(!block_views[i][j].animating_right)
							block_views[i][j].move_right();
					}
					if(gs.boards[side].tiles[i][j].isDisapearing())
					{
						if(!block_views[i][j].animating_alpha)
							block_views[i][j].disapear();		
					}
				
				// The bitmap index is getBlock() - 1, so getBlock() must return 1 to 6 for these
				// tiles.
				block_views[i][j].draw(canvas, 
						bitmaps[gs.boards[side].tiles[i][j].getBlock() - 1], 
						x + j*tile_width, 
						y + i*tile_height - (tile_height*gs.getTileHeightDisplacementPercent()));
				}
			}		
	}
	
	public void drawNextRowBlocks(Canvas canvas)
	{
		// The incoming row sits just below row 11, at y plus 12 tiles, and only the part that has
		// risen into view is drawn.
		Board.Tile [] next_line_data = gs.getNextLine(this.side);
		
		for (int j = 0; j<6; j++)
		{
			next_row_blocks[j].drawClipped(canvas, 
				bitmaps[next_line_data[j].getBlock() - 1],  
				this.x + j*this.tile_width, 
				this.y + 12*tile_height 
				- (tile_height*gs.getTileHeightDisplacementPercent()));
		}
	}
	
	public void draw(Canvas canvas)		
	{
		// Any exception skips the rest of the frame and is logged rather than propagated.
		try
        {
			this.drawGameAreaShadow(canvas);			
			this.drawNextRowBlocks(canvas);
			this.drawBricks(canvas);		
			this.drawBlocks(canvas);
			this.drawScoreHighlights(canvas);
			if(this.show_top_row_markers)
				this.drawMarker(canvas);
        }
       	catch(Exception e){
       		Log.e(TAG, "frame not drawn", e);
       	}
	}
	
	private rowMarker row_marker;	
	/**
	 * Builds a fresh marker, which places itself on row 11, and turns markers on.
	 */
	public void prepareMarker(String text)
	{
		this.row_marker = new rowMarker(text);
		this.setMarkerRow(11);	
		this.show_top_row_markers = true;
	}
	
	/**
	 * row_marker must already exist, so prepareMarker has to be called first.
	 */
	public void setMarkerRow(int row)
	{		
		row_marker.setRow(row);
	}
	
	private void drawMarker(Canvas canvas)
	{
		if(this.row_marker != null)
			this.row_marker.draw(canvas);
	}
	
	private void drawScoreHighlights(Canvas canvas)
	{
		for(int i = 0; i < 12; i++)
			for(int j = 0; j < 6; j++)
				if(hightlights[i][j] != null)
					hightlights[i][j].draw(canvas);
	}
	
	private void drawBricks(Canvas canvas)
	{
		for(int i = 0; i < 12; i++)
			for(int j = 0; j < 6; j++)
			{
				Brick brick = gs.boards[side].tiles[i][j].getBrick();
				// drawn once, from its top left tile
				if(brick != null && (i == 0 || gs.boards[side].tiles[i-1][j].getBrick() != brick)
						&& (j == 0 || gs.boards[side].tiles[i][j-1].getBrick() != brick))
				{
					// Bricks are compared by reference: a tile is the brick's top left one when
					// neither the tile above nor the tile to the left holds the same Brick. The
					// rect spans getLenght columns and getRows rows. A 3-long, 1-row brick at row
					// 4, column 2 covers x+2w to x+5w and y+4h to y+5h, before the rise offset.
					RectF rect = new RectF();
					float posx = x + j*tile_width;
					float posy = y + i*tile_height - (tile_height*gs.getTileHeightDisplacementPercent());
					rect.set(posx,
							posy,
							posx + brick.getLenght()*tile_width,
							posy + brick.getRows()*tile_height);
					
					canvas.drawBitmap(brick_bitmap, null, rect, brick_paint);
				}
			}
	}
	
	public void pushScoreHiighlight(int value, int row, int col)
	{
		String text = String.valueOf(value);
		float posx = x + tile_width*col;
		float posy = y + tile_height*row 
				- (tile_height*gs.getTileHeightDisplacementPercent());
		// Replaces any label already in this cell; the old label keeps its animator but is no
		// longer drawn.
		hightlights[row][col] = new ScoreHightlight(text, posx, posy, row, col, 0xffff0000);
	}
	
	public void pushChainHiighlight(int value, int row, int col)
	{
		// Chain labels read "x" plus the value on blue, shifted 50 px right of the cell; this
		// offset is not scaled by xsf.
		hightlights[row][col] = new ScoreHightlight("x" + String.valueOf(value), 
				50 + (x + tile_width*col),
				y + tile_height*row 
				- (tile_height*gs.getTileHeightDisplacementPercent()),
				row, col, 0xff0000ff);
	}
	
	/**
	 * Holds per-cell animation state and drawing. The grid calls its four-argument draw directly,
	 * passing the bitmap and the resting position.
	 */
	private class BlockView extends ImageView implements animationListener
	{
		private Paint paint;
		
		private Animator down_animator, left_animator, right_animator, alpha_animator;		
		private boolean animating_left, animating_right, animating_down, animating_alpha;
		
		public BlockView(float w, float h)
		{
			super(context);					
			paint = new Paint();
			paint.setAlpha(255);
			paint.setColor(0xffffffff);			
			
			// Every animator reports to this object. The down and sideways ones are given one
			// tile's size, negated for the right one, and the fade is given 255, the full alpha
			// range.
			down_animator = new Animator(h, 
	        		200.0f, this);
			left_animator = new Animator(w, 
	        		200.0f, this);
			right_animator = new Animator(-w, 
	        		200.0f, this);
			alpha_animator = new Animator(255.0f, 
	        		900.0f, this);		
			
			animating_left = false;
			animating_right = false;
			animating_down = false;
			animating_alpha = false;			
		}
		
		public void fall_down()
		{
			down_animator.start();
			animating_down = true;
		}
		
		public void move_left()
		{
			left_animator.start();
			animating_left = true;
		}
		
		public void move_right()
		{
			right_animator.start();
			animating_right = true;
		}
		
		public void disapear()
		{
			alpha_animator.start();
			animating_alpha = true;
		}
		
		public void draw(Canvas canvas, Bitmap bitmap, float posx, float posy)
		{			
			// The current animator values are added to the resting position, so moves combine when
			// several run at once.
			if (animating_left)
				posx += left_animator.computeCurrentValue();
			if (animating_right)
				posx += right_animator.computeCurrentValue();
			if (animating_down)
				posy += down_animator.computeCurrentValue();
			
			// Alpha is reset to opaque because the overlay below changes this paint's alpha.
			paint.setAlpha(255);
			canvas.drawBitmap(bitmap,posx,posy, paint);
			
			// blink a fading overlay while disappearing
			if (animating_alpha)
			{				
				// An even rounded value draws a white rect over the tile with alpha 255 minus the
				// value; an odd value draws nothing.
				int alpha = Math.round(alpha_animator.computeCurrentValue());
				if ((alpha  % 2) == 0)
				{
					paint.setAlpha(255-alpha);
					canvas.drawRect(posx, posy, posx+bitmap.getWidth(),
							posy+bitmap.getHeight(), paint);
				}
			}
		}
		
		public void drawClipped(Canvas canvas, Bitmap bitmap, float posx, float posy)
		{
			RectF rect = new RectF(posx, posy,
					posx + tile_width,
					posy + tile_height*gs.getTileHeightDisplacementPercent());
			// The source is the top ceil(tile_height * displacement) pixel rows of the bitmap,
			// drawn into the risen part of the tile at half opacity via shadowPaint. With 40 px
			// tiles and displacement 0.25, that is 10 rows.
			Rect clipping_rect = new Rect(0, 0, (int) tile_width, (int) FloatMath.ceil(tile_height*gs.getTileHeightDisplacementPercent()));
			canvas.drawBitmap(bitmap, clipping_rect, rect, shadowPaint);
		}

		@Override
		public void onStartAnimation() {
		}

		/**
		 * All four animators share this listener, so the end of any one clears every flag that is
		 * set. The alpha reset leaves the paint opaque for the next fade.
		 */
		@Override
		public synchronized void onEndAnimation() {
			
			if (animating_left)
				animating_left = false;
			if (animating_right)
				animating_right = false;
			if (animating_down)
				animating_down = false;
			if (animating_alpha)
			{				
				paint.setAlpha(255);
				animating_alpha = false;
			}
		}		
	}
}
