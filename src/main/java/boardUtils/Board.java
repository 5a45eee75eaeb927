/*
 * Holds the game grid of 12 rows by 6 columns as Tile objects, with row 11 at the bottom, plus the
 * running score and a queue of pending bricks. Each Tile carries a colour code, with 0 meaning
 * empty, the optional Brick it belongs to, and animation flags for falling, sliding, disappearing
 * and brick removal. BoardUpdater reads and rewrites these tiles in place. The copy constructor
 * and setTiles give a separate grid of copied tiles, while Brick references are still shared.
 */
package boardUtils;

import java.io.Serializable;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Game board
 */
public class Board implements Serializable {
	private static final long serialVersionUID = -7201602819658151293L;
	
	private int score;
	/**
	 * Bricks waiting to drop onto the board; BoardUpdater.pushBrick adds to it and pollBrick takes
	 * from it.
	 */
	public BlockingQueue<Brick> brick_queue;
	
	/**
	 * Indexed tiles[row][column], with row 0 at the top and row 11 at the bottom.
	 */
	public Tile[][] tiles;
	/**
	 * A row of 6 tiles with random colours 1 to 5, built in the constructor.
	 */
	public Tile[] lift_tiles_row;
	
	public void setScore(int points) {
		score=points;
	}
	
	public void scoreAdd(int points) {
		score+=points;
	}
	
	public int getScore() {
		return score;
	}
	
	/**
	 * Starts with every grid tile empty (colour 0), a score of 0 and an empty brick queue.
	 */
	public Board() {
		Random rnd = new Random(); 
		tiles = new Tile[12][];
		for(int i=0;i<12;i++ ) {
			tiles[i]=new Tile[6];
			lift_tiles_row = new Tile[6];
			for(int j=0;j<6;j++ ) {
				tiles[i][j] = new Tile(0);
				lift_tiles_row[j] = new Tile(rnd.nextInt(5)+1);
			}
		}
		score = 0;
		brick_queue = new LinkedBlockingQueue<Brick>();
	} 
	
	/**
	 * Deep-copies the 12x6 tiles, but the new board uses the same brick_queue object as the
	 * source, so bricks queued on one are seen by the other.
	 */
	public Board (Board board) {
		tiles = new Tile[12][];
		for(int i=0;i<12;i++ ) {
			tiles[i]=new Tile[6];
			for(int j=0;j<6;j++ ) {
				tiles[i][j] = new Tile(board.tiles[i][j]);
			}
		}
		score = board.score;
		brick_queue = board.brick_queue;
	}
	
	/**
	 * Takes its size from new_tiles. Every row is given the width of row 0, so the input must be
	 * rectangular.
	 */
	public void setTiles ( Tile[][] new_tiles ) {
		tiles = new Tile[new_tiles.length][];
		for (int i=0; i<new_tiles.length; i++) {
			tiles[i]= new Tile[new_tiles[0].length];
			for (int j=0; j<new_tiles[0].length; j++) {
				tiles[i][j] = new Tile(new_tiles[i][j]);
			}
		}
	}
	
	public boolean isPositionEmpty (int i, int j) {
		return tiles[i][j].isEmpty();
	}
	
	/*
	 * Generate a random board
	 */
	public void randomize() {
		
		Random rnd = new Random(); 
		// First clears every tile's colour and brick link, so no tile stays bound to a brick.
		for (int i=0; i<6; i++) {
			for (int j=0; j<12; j++) {
				tiles[j][i].setEmpty();
				tiles[j][i].setBrick(null);
			}
		}
		
		for (int i=0; i<6; i++) {
			
			// Each column gets a stack 0 to 5 high, built up from row 11 with colours 1 to 6; for
			// example, h=3 fills rows 11, 10 and 9.
			int h = rnd.nextInt(6);
			for (int j=11; j>11-h; j--) {
				tiles[j][i].setBlock(rnd.nextInt(6)+1);
			}
		}
	}
	
	/**
	 * Tile of the board
	 */
	public static class Tile implements Serializable {
		private static final long serialVersionUID = -3010045107770799885L;
		
		/**
		 * 0 means empty; any other value is a colour, and tiles of equal value match.
		 */
		private int block;
		private boolean is_falling,is_moving_left,is_moving_right,is_disapearing;
		private boolean is_removing_brick;
		/**
		 * Non-null while the tile is part of a brick; bricked tiles can't be swapped and are
		 * skipped when matching runs.
		 */
		private Brick brick;
		Tile [] lift_tiles_row;
		
		public Tile() {
			block = 0;
			is_falling = false;
			is_moving_left = false;
			is_moving_right = false;
			is_disapearing = false;
			is_removing_brick = false;
			brick = null;
		}
		
		public Tile( int block ) {
			this.block = block;
			is_falling = false;
			is_moving_left = false;
			is_moving_right = false;
			is_disapearing = false;
			is_removing_brick = false;
			brick = null;
		}
		
		/**
		 * Copies the colour and every flag; the brick reference is shared, not copied, so the copy
		 * still belongs to the same brick.
		 */
		public Tile ( Tile tile ) {
			block=tile.block;
			is_falling = tile.is_falling;
			is_moving_left = tile.is_moving_left;
			is_moving_right = tile.is_moving_right;
			is_disapearing = tile.is_disapearing;
			is_removing_brick = tile.is_removing_brick;
			brick = tile.brick;
		}
		
		public void setBlock( int block ) {
			this.block = block;
		}
		
		public int getBlock() {
			return block;
		}
		
		public boolean isEmpty() {
			return block == 0;
		}
		
		public void setEmpty() {
			block = 0;
		}
		
		public boolean isFalling() {
			return is_falling;
		}
		
		public void setFalling() {
			is_falling = true;
		}
		
		public void stopFalling() {
			is_falling = false;
		}
		
		public boolean isMovingLeft() {
			return is_moving_left;
		}
		
		public void setMovingLeft() {
			is_moving_left = true;
		}
		
		public void stopMovingLeft() {
			is_moving_left = false;
		}
		
		public boolean isMovingRight() {
			return is_moving_right;
		}
		
		public void setMovingRight() {
			is_moving_right = true;
		}
		
		public void stopMovingRight() {
			is_moving_right = false;
		}
		
		
		public boolean isDisapearing() {
			return is_disapearing;
		}
		
		public void setDisapearing() {
			is_disapearing = true;
		}
		
		public void stopDisapearing() {
			is_disapearing = false;
		}
		
		
		public boolean isBrick() {
			return brick != null;
		}
		
		public Brick getBrick() {
			return brick;
		}
		
		public void setBrick (Brick brick) {
			this.brick = brick;
		}
		
		public void removeBrick() {
			brick=null;
		}
		
		/**
		 * True for a coloured tile that is not part of a brick, which is what a swap needs on at
		 * least one side.
		 */
		public boolean isFreeBlock() {
			return ( block!= 0 && brick == null);
		}
		
		
		public boolean isRemovingBrick() {
			return is_removing_brick;
		}
		
		public void setRemovingBrick() {
			is_removing_brick = true;
		}
		
		public void stopRemovingBrick() {
			is_removing_brick = false;
		}
	}
}
