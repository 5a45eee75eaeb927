/*
 * A computer opponent that runs on its own thread and picks moves for one board of the game state.
 * Each pass tries, in order, to break up towers, to match a known block pattern for one color, and
 * to line up a color across three rows. If none of these applies, it asks for a new row. moves
 * counts moves it has announced that have not yet been consumed, so the loop waits until
 * consumeMove brings it back to zero before choosing again.
 */
package org.garmelor.riseOfTheBlocksLite;

import boardUtils.Board;

public class Play implements Runnable
{
	private volatile Board board;
	private volatile int line_to_clear = 0;
	private volatile int color_to_clear = 0;
	private volatile int moves;
	private Player player;

	Play(Player player) 
	{
		this.player = player;
		board = this.player.gs.boards[this.player.side];
		moves = 0;
	}

	public void run()
	{
		while(!Thread.interrupted()){
			// Yielding keeps the busy loop from monopolizing the CPU while announced moves wait to
			// be consumed.
			Thread.yield();
			if(moves<=0)
				makeMove();
		}
	}

	public void consumeMove() { if(moves>0) moves--; }

	private void notifyMove(int i,int j) {moves++; player.notifyMoveMade(player.side,i,j);}

	/**
	 * A pattern match announces its own move inside checkForPatterns. The final else belongs to
	 * the vertical check, so a row is requested only when neither a pattern nor a vertical run was
	 * found.
	 */
	public void makeMove()
	{
		//seek to delete towers
		if(towersExist()){
			seekToRemoveTowers();
		}
		//check for patterns
		else if(!checkForPatterns()) 
			//check for vertical
			if(checkForVertical()){
				clearVertical();
			}
			//if NOTHING keep on
		else{
			moves++; player.notifyRowRequest();
		}
	}

	private boolean bricksExistInLine(int line){
		for(int j=0;j<4;j++)
			if(board.tiles[line][j].isBrick()){
				// Overwrites line_to_clear as a side effect, even when the call is only used as a
				// test.
				line_to_clear = line;
				return true;
			}
		return false;
	}

	private boolean checkForVertical(){
		boolean ret=false;
		// colors[c] counts consecutive rows that hold a free block of color c, for colors 0 to 6.
		// A row without that color resets its count, and a row with bricks clears every count
		// before it is counted itself. Example: color 2 in rows 3, 4 and 5 reaches 3 at row 5,
		// giving color_to_clear 2 and line_to_clear 5. The current row still finishes, so a later
		// color in it can overwrite color_to_clear.
		int[] colors = new int[7];
		for(int i=1;i<11 && !ret;i++){
			if(bricksExistInLine(i))
				for(int j=0;j<7;j++) colors[j]=0;

			for(int j=0;j<7;j++){
				if(countBlocksInLineOfType(i, j)==0) colors[j]=0;
				else{
					colors[j]++;
					if(colors[j]>2){
						color_to_clear = j;
						line_to_clear = i;
						ret=true;
					}
				}
			}
		}
		return ret;
	}

	private void clearVertical(){
		// Rows line_to_clear+1 and +2 must exist. A matching block to the right of x1 is moved at
		// column x2-1, and one to the left at its own column x2. A block already at x1, or none at
		// all, gives no move.
		if(line_to_clear<10){
			//first seek in line_to_clear for ColorToClear
			int x1 = getPosOfFirstInLineOfType(line_to_clear,color_to_clear);
			if(x1<0 || x1>5) return;
			//now color to clear seek in line_to_clear+1
			int x2 = getPosOfClosestBlockToPos(line_to_clear+1, x1, color_to_clear);
			if(x2>x1) notifyMove(line_to_clear+1,x2-1);
			else if(x2>=0 && x2<x1) notifyMove(line_to_clear+1,x2);
			//now color to clear seek in line_to_clear+2
			int x3 = getPosOfClosestBlockToPos(line_to_clear+2, x1, color_to_clear);
			if(x3>x1) notifyMove(line_to_clear+2,x3-1);
			else if(x3>=0 && x3<x1) notifyMove(line_to_clear+2,x3);
		}
	}

	private int firstInLinePos(int line){
		for(int j=0;j<6;j++)
			if(board.tiles[line][j].isFreeBlock())
				return j;
		return -1;
	}

	private int getPosOfFirstInLineOfType(int line,int color){
		for(int j=0;j<6;j++)
			if(board.tiles[line][j].isFreeBlock() && board.tiles[line][j].getBlock()==color)
				return j;	
		return -1;
	}

	/**
	 * Searches left and right from xpos, including xpos. The nearer hit wins and a tie goes right.
	 * Example: xpos 3 with hits at 1 and 5 returns 5; no hit on either side returns -1.
	 */
	private int getPosOfClosestBlockToPos(int line,int xpos,int color){
		boolean lfound=false, rfound=false;
		int l,r;
		for(l=xpos;l>=0;l--)
			if(board.tiles[line][l].isFreeBlock() && board.tiles[line][l].getBlock()==color){
				lfound=true;
				break;
			}

		for(r=xpos;r<=5;r++)
			if(board.tiles[line][r].isFreeBlock() && board.tiles[line][r].getBlock()==color){
				rfound=true;
				break;
			}
		if(!lfound) l=-1; if(!rfound) r=-1;
		//return
		if(r==-1 && l>=0) r=l;
		else if(l==-1 && r>=0){}
		else if(xpos-l<r-xpos) r=l;
		return r;
	}

	/**
	 * Same nearest search as getPosOfClosestBlockToPos, but for empty tiles.
	 */
	private int closestEmptySpaceTo(int line,int xpos){
		boolean lfound=false, rfound=false;
		int l,r;
		for(l=xpos;l>=0;l--)
			if(board.tiles[line][l].isEmpty()){
				lfound=true;
				break;
			}
		for(r=xpos;r<=5;r++)
			if(board.tiles[line][r].isEmpty()){
				rfound=true;
				break;
			}

		if(!lfound) l=-1; if(!rfound) r=-1;
		//return
		if(r==-1 && l>=0) r=l;
		else if(l==-1 && r>=0){}
		else if(xpos-l<r-xpos) r=l;
		return r;
	}

	private void seekToRemoveTowers(){
		int xplace = firstInLinePos(line_to_clear);
		if(xplace<0) return;
		int place = closestEmptySpaceTo(line_to_clear+1, xplace);
		if(place<0) return;
		// A target at or right of the block is moved at place-1, otherwise at place. When both are
		// column 0 it moves at 0, so the column never becomes -1. Example: a block at 2 and an
		// empty tile at 4 give a move at column 3.
		if(place>=xplace && (place!=0 || xplace!=0)) notifyMove(line_to_clear+1,place-1);
		else notifyMove(line_to_clear+1,place);
	}

	private int countBlocksInLineOfType(int line,int color){
		int counter=0;
		for(int j=0;j<6;j++)
			if(board.tiles[line][j].isFreeBlock() && board.tiles[line][j].getBlock()==color)
				counter++;
		return counter;	
	}

	private int countBlocksInLine(int line){
		int counter=0;
		for(int j=0;j<6;j++)
			if(board.tiles[line][j].isFreeBlock())
				counter++;
		return counter;	
	}

	private int countEmptySpacesInLine(int line){
		int counter=0;
		for(int j=0;j<6;j++)
			if(board.tiles[line][j].isEmpty())
				counter++;
		return counter;	
	}

	private boolean towersExist(){
		int c1,c2,c3;
		boolean ret=false;
		// Looks for a row i with 1 to 5 free blocks where both row i and row i+1 have 1 to 5 empty
		// tiles, skipping pairs that hold bricks. i stops at 10 so that i+1 stays within the 12
		// rows.
		for(int i=0;i<11 && !ret;i++){
			if(bricksExistInLine(i) || bricksExistInLine(i+1)) continue;
			c1=countBlocksInLine(i);
			if(c1>0 && c1<6){
				c2=countEmptySpacesInLine(i);
				c3=countEmptySpacesInLine(i+1);
				if(c2>0 && c2<6 && c3>0 && c3<6){
					ret=true;
					line_to_clear = i;
				}
			}
		}
		return ret;
	}

	private boolean checkForPatterns(){
		// Tries colors 1 to 6 in turn; the first color whose mask matches a pattern wins.
		for(int c1 = 1;c1<=6;c1++)
			if(SAD(filterColors(board,c1)))
				return true;
		return false;
	}

	private boolean SAD(Board b){
		try{
			float SAD;
			// Slides every pattern over every offset that fits in 12 rows by 6 columns and sums
			// the absolute differences against the 0/1 mask. Only a sum of 0, an exact match that
			// includes the pattern's zeros, triggers a move at the offset plus the pattern's
			// origin.
			for(int t = 0;t<patternMatcher.patterns.length;t++)
				for(int x = 0;x<=12-patternMatcher.patterns[t].length;x++)
					for(int y = 0;y<=6-patternMatcher.patterns[t][0].length;y++){
						SAD = 0;
						for(int i=0;i<patternMatcher.patterns[t].length;i++)
							for(int j=0;j<patternMatcher.patterns[t][0].length;j++){
								int pb = b.tiles[x+i][y+j].getBlock();
								int pt = patternMatcher.patterns[t][i][j];
								SAD += Math.abs(pb-pt);
							}
						if(SAD==0){
							int posi = x + patternMatcher.pattern_origins[t][0];
							int posj = y + patternMatcher.pattern_origins[t][1];
							notifyMove(posi,posj);
							return true;		
						}		
					}
		}catch(Exception e) {}
		return false;
	}

	//utilities
	private Board filterColors(Board b,int color){
		// Builds a mask board with 1 where a free block of the color sits and 0 everywhere else.
		Board ret = new Board();
		for(int i=0;i<12;i++)
			for(int j=0;j<6;j++){
				if(b.tiles[i][j].isFreeBlock() && b.tiles[i][j].getBlock()==color)
					ret.tiles[i][j].setBlock(1);
				else ret.tiles[i][j].setBlock(0);
			}
		return ret;
	}
}
