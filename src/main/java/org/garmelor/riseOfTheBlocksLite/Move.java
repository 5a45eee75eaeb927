/*
 * Serializable record of a single move, holding a board index and the i, j cell indexes, plus a
 * copy constructor.
 */
package org.garmelor.riseOfTheBlocksLite;

import java.io.Serializable;

public class Move implements Serializable {

	private static final long serialVersionUID = 3994375641462255347L;
	public int i,j,board;
	
	public Move(int board,int i,int j) {
		this.i = i;
		this.j = j;
		this.board = board;
	}
	
	public Move(Move move) {
		this.i = move.i;
		this.j = move.j;
		this.board = move.board;
	}
}
