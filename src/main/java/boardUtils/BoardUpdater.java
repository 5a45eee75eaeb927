/*
 * Applies the game rules to a Board's tiles: swaps, gravity, matching runs, brick drops and new
 * rows from the bottom. Each action changes the grid directly and then reports the result through
 * a TileSwapListener. A swap goes into applyGravity, which moves falling tiles one row per step
 * and, once nothing hangs, clears runs of three or more. Pauses of 200 ms or 900 ms between steps
 * let the view animate; they block the calling thread and are skipped when use_delay is false.
 */
package boardUtils;

import java.util.Random;

/**
 * Act at game events -> brick drop, tile swap, etc.
 */
public class BoardUpdater implements BoardUpdaterService {
	
	private Board board;
	private boolean use_delay;
	private Random rnd;
	
	public BoardUpdater(Board board) {
		this.board = board;
		// Delays are on unless turned off through the two-argument constructor.
		this.use_delay = true;
		rnd=new Random();
	}
	
	public BoardUpdater(Board board, boolean use_delay) {
		this.board = board;
		rnd=new Random();
		this.use_delay = use_delay;
	}

	
	@Override
	public void SwapTiles(int i1, int j1, int i2, int j2, TileSwapListener listener)
	{
		// Only (i1, j1) and its right neighbour (i1, j1 + 1) are checked, so j1 must be below 5;
		// the move is allowed if either is a free block and neither belongs to a brick.
		if ( isValidMove(i1,j1) ) {
			// started swipe
			listener.onSwapStart();
			// moved tiles
			board.tiles[i1][j1].setMovingLeft();
			board.tiles[i2][j2].setMovingRight();
			
			// The tiles stay flagged as moving during this pause so the view can show the slide.
			forceWait(200);
			
			board.tiles[i1][j1].stopMovingLeft();
			board.tiles[i2][j2].stopMovingRight();
			
			// animation has ended
			Board.Tile temp = new Board.Tile(board.tiles[i2][j2]);
			board.tiles[i2][j2] = board.tiles[i1][j1];
			board.tiles[i1][j1] = temp;
			
			listener.onSwapEnd();
			// Chain level 1 marks a match caused directly by the player, not one from a cascade.
			applyGravity (1, listener);
		} 
	}
	
	private boolean isValidMove(int i, int j) {
		return (board.tiles[i][j].isFreeBlock() || board.tiles[i][j+1].isFreeBlock())
				&& !board.tiles[i][j].isBrick() && !board.tiles[i][j+1].isBrick();
	}
	
	/**
	 * Runs the same test as the marking pass in applyGravityStep, but changes nothing and returns
	 * at the first hanging tile. Row 11 is not scanned because it rests on the floor.
	 */
	private boolean checkIfTilesHanging() {
		for (int j=0; j<6; j++) {
			for (int i=10; i >= 0; i--) {
				if (!board.tiles[i][j].isEmpty()) {
					Brick brick = board.tiles[i][j].getBrick();
					
					if (brick != null) { // cihla
						boolean brick_hanging_found= true;
						// A brick hangs only if every tile under its whole span is empty or
						// falling; a single support under any column holds it up.
						for (int h=brick.getStartColumn(); h<brick.getStartColumn() + brick.getLenght(); h++) {
								if (! ( board.tiles[i+1][h].isFalling() || board.tiles[i+1][h].isEmpty() ) ) {
									brick_hanging_found=false;
								} 
							}
						if (brick_hanging_found) {
							return true;
						}
					} else { // sloupek
						if (board.tiles[i+1][j].isFalling() || board.tiles[i+1][j].isEmpty()) {
							return true;
						}
					}
				} 
			}
		}
		
		return false;
	}
	
	/**
	 * Runs one gravity step in two passes. The first pass marks hanging tiles as falling, scanning
	 * bottom-up so that a tile above a falling tile is marked too. The second pass moves every
	 * marked tile down exactly one row.
	 */
	private void applyGravityStep() {
		
		boolean blocks_hanging_found;
		blocks_hanging_found=false;
		for (int j=0; j<6; j++) {
			
			// Row 11 can't fall any further, so any falling flag left there from the last step is
			// cleared.
			board.tiles[11][j].stopFalling();
			
			
			for (int i=10; i >= 0; i--) {
				if (!board.tiles[i][j].isEmpty()) {
					Brick brick = board.tiles[i][j].getBrick();
					if (brick != null) { // is cihla
						boolean brick_hanging_found= true;
						for (int h=brick.getStartColumn(); h<brick.getStartColumn() + brick.getLenght(); h++) {
								if (! ( board.tiles[i+1][h].isFalling() || board.tiles[i+1][h].isEmpty() ) ) {
									brick_hanging_found=false;
								}
							}
						if (brick_hanging_found) {
							for (int h=brick.getStartColumn(); h<brick.getStartColumn() + brick.getLenght(); h++) {
								board.tiles[i][h].setFalling();
							}
							blocks_hanging_found=true;	 
						} 
					} else {
						if (board.tiles[i+1][j].isFalling() || board.tiles[i+1][j].isEmpty()) {
							board.tiles[i][j].setFalling();
							blocks_hanging_found = true;
						}
					}
				}
			}
		} 
		
		if (blocks_hanging_found) {
		
			forceWait(200);
		
			// move down
			for (int j=0; j<6; j++) {
				// The bottom-up scan moves the lower tile of a falling stack first, so the tile
				// above then swaps into the space just left empty.
				for (int i=10; i >= 0; i--) {
					if (board.tiles[i][j].isFalling()) {
						// stop falling before done so we don't do this twice
						board.tiles[i][j].stopFalling();
						Board.Tile temp = new Board.Tile(board.tiles[i][j]);
						board.tiles[i][j] = board.tiles[i+1][j];
						board.tiles[i+1][j] = temp;
					}
				}
			}
		}
		
	}
	
	@Override
	public void applyGravity(int chain_level, TileSwapListener listener){
		
		// Runs one step. If tiles still hang, only onTilesHanging is reported, so finishing the
		// fall takes more calls.
		applyGravityStep();
		
		if ( ! checkIfTilesHanging() ) { 
			// disappear tiles
			for (int i=0; i<12; i++) {
				for (int j=0; j<6; j++) {
					if (!board.tiles[i][j].isEmpty()) {
						// Runs only mark tiles as disappearing here; colours stay in place until
						// the pass below, so every run is found on the unchanged grid.
						removeRowsAndCols(i, j, chain_level, listener);
					}
				}
			}
			
			boolean blocks_were_removed = false;
			int first_col = 0;
			int first_row = 0;
			int removed_count =0 ;
			for (int j=0; j<12; j++) {
				for (int i=0; i<6; i++) {
					// The scan runs top to bottom, left to right, so first_row and first_col are
					// the topmost, then leftmost, cleared tile. The 900 ms wait happens once,
					// before the first tile is cleared.
					if ( board.tiles[j][i].isDisapearing() ) {
						if (!blocks_were_removed) {
							forceWait(900); // animation wait
							blocks_were_removed = true;
							first_col = i;
							first_row = j;
						}
						removed_count++;
						board.tiles[j][i].stopDisapearing();
						board.tiles[j][i].setEmpty();
					} 
				}
			}
			
			if (blocks_were_removed) {
				listener.onAllTileGroupsRemoved(first_row,first_col, removed_count, chain_level);
			} else {
				// No matches: the cascade is over, and the listener learns whether the board has
				// been fully cleared.
				listener.onGravityEnd(isBoardEmpty());
			}
		} else {
			listener.onTilesHanging(chain_level);
		}
	}

	
	private boolean isBoardEmpty() {
		for (int j=0; j<12; j++) {
			for (int i=0; i<6; i++) {
				if ( !board.tiles[j][i].isEmpty()) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Flags every tile of this brick, found by reference, so that removeBrick can later free just
	 * those tiles.
	 */
	private void startRemoveBrick (Brick brick, int chain_level, TileSwapListener listener) {
		for (int j=0; j<12; j++) {
			for (int i=0; i<6; i++) {
				if (board.tiles[j][i].getBrick() == brick) {
					board.tiles[j][i].setRemovingBrick();
				}
			}
		}

		listener.onBrickRemoveStart(chain_level, brick);
	}
	
	@Override
	public void removeBrick(Brick brick ) {
		for (int j=0; j<12; j++) {
			for (int i=0; i<6; i++) {
				if (board.tiles[j][i].isRemovingBrick() && board.tiles[j][i].getBrick() == brick) {
					board.tiles[j][i].stopRemovingBrick();
					board.tiles[j][i].removeBrick();
				}
			}
		}
	}
	
	/**
	 * Checks the four orthogonal neighbours of (i, j), guarding the grid edges, and starts
	 * removing any brick that touches the matched tile.
	 */
	private void startRemoveNeightbourBricks (int i, int j, int chain_level, TileSwapListener listener) {
		
		if (i<11 && board.tiles[i+1][j].isBrick()) {
			startRemoveBrick(board.tiles[i+1][j].getBrick(),chain_level,listener);
		}
		
		if (i>0 && board.tiles[i-1][j].isBrick()) {
			startRemoveBrick(board.tiles[i-1][j].getBrick(),chain_level,listener);
		}
		
		if (j<5 && board.tiles[i][j+1].isBrick()) {
			startRemoveBrick(board.tiles[i][j+1].getBrick(),chain_level,listener);
		}
		
		if (j>0 && board.tiles[i][j-1].isBrick()) {
			startRemoveBrick(board.tiles[i][j-1].getBrick(),chain_level,listener);
		}
	}
	
	private void removeRowsAndCols(int i, int j, int chain_level, TileSwapListener listener) {
		
		int horizontal_first;
		int horizontal_last;
		int vertical_first;
		int vertical_last;
		
		int color = board.tiles[i][j].getBlock();
		
		vertical_first=-1;
		vertical_last=-1;
		// Walks up and then down from (i, j) while the colour matches and no brick is met, giving
		// the run's top and bottom rows. If (i, j) itself is in a brick, both stay -1 and the run
		// is skipped.
		for (int h=i; h >= 0 && !board.tiles[h][j].isBrick() && board.tiles[h][j].getBlock() == color; h-- ) vertical_first=h ;
		for (int h=i; h <  12 && !board.tiles[h][j].isBrick() && board.tiles[h][j].getBlock() ==color; h++ ) vertical_last=h ;

		if (vertical_first >= 0 && vertical_last >= 0 ) {
			// A difference of 2 means three tiles; for example, colour 2 in rows 7 to 9 found from
			// (8, j) gives first 7 and last 9.
			if (Math.abs(vertical_first-vertical_last) >= 2) {
				for (int k=vertical_first; k<=vertical_last; k++) {
					// Tiles already marked by another run are not processed again, so neighbour
					// bricks are started only once per tile.
					if ( !board.tiles[k][j].isDisapearing() ) {
						startRemoveNeightbourBricks(k, j, chain_level, listener); // odstarsnit alespon 1x od kazdeho
						board.tiles[k][j].setDisapearing();
					}
				}
			} 
		}
		
		horizontal_first=-1;
		horizontal_last=-1;
		// The same search along row i, across columns, to find horizontal runs.
		for (int h=j; h >= 0 && !board.tiles[i][h].isBrick() && board.tiles[i][h].getBlock()==color; h-- ) horizontal_first=h ;
		for (int h=j; h < 6 && !board.tiles[i][h].isBrick() && board.tiles[i][h].getBlock()==color; h++ ) horizontal_last=h ;
			
		if ( horizontal_first >= 0 && horizontal_last >=0) {
			if (Math.abs(horizontal_first-horizontal_last)>=2) {
				for (int k=horizontal_first; k<=horizontal_last; k++) {
					if ( !board.tiles[i][k].isDisapearing() ) {
						startRemoveNeightbourBricks(i, k, chain_level, listener); // odstarsnit alespon 1x od kazdeho
						board.tiles[i][k].setDisapearing();
					}
				}
			}
		}
	}
	
	private void forceWait(int miliseconds) {
		if (use_delay) {
            try {
                   // An interrupt just ends the wait early and play goes on.
                   Thread.sleep(miliseconds);
            } catch (InterruptedException e) { }
		}
	}
	
	@Override
	public void pushBrick(int blocks, int chain_level) {
		
		int brick_count;
		int rows;
		int cols;
		
		// For a direct match, brick count and width both grow with the number of blocks cleared:
		// for example, 6 blocks give one brick 4 wide and 1 row deep, while 3 blocks give none.
		if (chain_level == 1 ) { // spawn first brick above player field
			
			rows = 1;
			
			if (blocks == 3) {
				brick_count = 0;	
			} else if (blocks > 3 && blocks<8) {
				brick_count = 1;
			} else {
				brick_count = 2;
			}
			
			if ( blocks < 6 ) {
				cols = 3;
			} else if (blocks >= 6 && blocks <= 7 ) {
				cols = 4;
			} else if (blocks >= 8 && blocks <= 9) {
				cols = 5;
			}  else  {
				cols = 6;
			} 
		} else { // chain level >1
		
			// A queued brick is taken out of the queue and replaced by one full-width brick that
			// is one row deeper.
			Brick b = board.brick_queue.poll();
			if (b != null ) { // cihla je volna brat default
				rows = b.getRows() + 1;
				cols = 6;
				brick_count = 1;
			} else {
			
				// Rows equal the chain level from 3 up, so a third cascade step gives a brick 3
				// rows deep.
				if (chain_level <= 2 ) {
					rows = 1;
				} else {
					rows=chain_level;
				}
				
				// When chain_level is 2 or more, every case gives width 6; there is 1 brick for 3
				// to 7 blocks and 2 for 8 or more. For example, chain 3 with 5 blocks queues one
				// 6x3 brick.
				switch  (blocks) {
					case 3 :
						cols =  chain_level < 2 ? 0 : 6 ;
						brick_count = chain_level < 2 ? 0 : 1 ;
						break;
					case 4 :
					case 5 :
						cols =  chain_level < 2 ? 3  : 6 ;
						brick_count = 1;
						break;
					case 6 :
					case 7 :
						cols =  chain_level < 2 ? 4 : 6;
						brick_count = 1;
						break;
					case 8 : 
					case 9 :
						cols =  chain_level < 2 ? 5 : 6 ;
						brick_count = 2;
						break;
					case 10 :
					case 11 :
						cols =  chain_level < 2 ? 5 : 6 ;
						brick_count = 2;
						break;  
					default:
						cols =  6 ;
						brick_count = 2;
						break;
				}
			}
		}
		
		// Zero bricks or zero width adds nothing to the queue.
		if (brick_count <= 0 || cols <= 0 ) {
			return;
		}
			
		for (int i=1; i<=brick_count; i++) {
			try {
				board.brick_queue.put(createBrick(cols,rows));
			} catch (InterruptedException e) {
				return;
			}
		}
	}
	 
	/**
	 * Creates a brick with width W: cols == lenght and depth H: rows == depth
	 */
	private Brick createBrick(int width, int height) {
		// A brick narrower than the board goes against the left edge, or for side 1 against the
		// right: width 4 gives offset 6-4=2.
		int side = rnd.nextInt(2);
		
		int i=0;
		if (width < 6 && side==1 ) {
			i = 6 - width; 
		}
		return new Brick(0, width,i,0,height);
	}
	
	public boolean brickFits(Brick brick) {
		// Checks the top brick.getRows() rows over the brick's columns, which is where pollBrick
		// places it.
		for (int j=0; j<brick.getRows(); j++ ) {
			for (int i=brick.getStartColumn(); i<brick.getStartColumn()+brick.getLenght(); i++) {
				if ( ! board.tiles[j][i].isEmpty() ) { // field not empty
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public void pollBrick( TileSwapListener listener ) {
		
		// Takes the next queued brick; its area gets random colours 1 to 6, and each tile is
		// linked to it.
		Brick brick = board.brick_queue.poll();
		if (brickFits(brick)) {
			for ( int j=0; j<brick.getRows(); j++ ) {
				for (int i=brick.getStartColumn(); i<brick.getStartColumn()+brick.getLenght(); i++) {
					board.tiles[j][i].setBlock(rnd.nextInt(6)+1);
					board.tiles[j][i].setBrick(brick);
				}
			}
			
			// One gravity step starts the new brick falling; applyGravity is left to the caller.
			applyGravityStep();
			
			listener.onBrickAddedToBoard(brick);
		} else { // brick does not fit, lost
			listener.onBrickDoesNoFit();
		}
	}
	
	@Override
	public void pushTileRow(Board.Tile[] tile_row, TileSwapListener listener) {
		// Gravity runs first, so tiles still falling out of row 0 do not block the new row.
		applyGravityStep();
		
		if ( isTopRowEmpty() ) { // shift all rows up and add the new row at the bottom
			for (int j=0; j<6; j++) {
				for (int i=0; i<11; i++) {
					// Every row moves up by one, the old row 0 is dropped, and copies of tile_row
					// fill row 11.
					board.tiles[i][j] = new Board.Tile(board.tiles[i+1][j]);
				}
				board.tiles[11][j] = new Board.Tile(tile_row[j]);
			}
			
			listener.onNewRowAdded();
		} else { // top row is occupied, the board is full
			listener.onReachedTop();
		}
	}
	
	private boolean isTopRowEmpty () {
		for (int j=0; j<6; j++) {
			// Falling tiles in row 0 count as empty, since they are on their way down.
			if ( !board.tiles[0][j].isEmpty() && !board.tiles[0][j].isFalling() ) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void setBoard(Board board) {
		this.board=board;
	}
	
}
