/*
 * Holds the shared state of a two-sided board game: one Board and one player name per side, the
 * lift row offset, counters for moves, stage and speed, and a puzzle flag. The copy constructor
 * duplicates only the boards, names and puzzle flag, so a copy starts with zero moves, stage and
 * speed and no lift offset. The observer interface declares the callbacks for state changes; this
 * class itself calls none of them.
 */
package org.garmelor.riseOfTheBlocksLite;

import boardUtils.Board;

import java.io.Serializable;
import java.util.Random;

public class GameState implements Serializable {

	private static final long serialVersionUID = 920207712114095782L;
	/**
	 * Index 0 and 1 are the two sides, and every side-indexed method here uses these indexes
	 * directly.
	 */
	public Board[] boards; // for the two sides
	public String[] player_names;
	private float lift_displacement;
	
	private int moves_left = 0;
	private int stage = 0;
	private int speed_level = 0;
	private boolean is_puzzle = false;
	
	public interface GameStateChangeObserver {
		public void onBrickPushed(int side,int column); 
		public void onBrickPolled();
		public void onRowRequested(int side); 
		public void onMoveMade(int board,int i,int j); 
		public void onTopRowChanged(int side); 
		public void onGamePlayerLeft();
	}
	
	public GameState() {	
		is_puzzle = false;
		boards = new Board[2];
		player_names = new String[2];
		for(int i=0;i<2;++i) {
			boards[i] = new Board();
			player_names[i] = "";
		}
	}

	public GameState(GameState game_state) {
		is_puzzle = game_state.is_puzzle;
		boards = new Board[2];
		player_names = new String[2];
		for(int i=0;i<2;++i) {
			boards[i] = new Board(game_state.boards[i]);
			// Concatenating with an empty string turns a null name into the text "null" instead of
			// keeping null.
			player_names[i] = ""+game_state.player_names[i];
		}
	}
	
	public boolean isInPuzzleMode() {
		return is_puzzle;
	}
	
	public void setPuzzleMode(boolean is_puzzle) {
		this.is_puzzle = is_puzzle;
	}
	
	public void setSpeedLevel(int speed) {
		this.speed_level = speed;
	}
	
	public void advanceSpeedLevel() {
		speed_level++;
	}
	
	public int getSpeedLevel() {
		return speed_level;
	}
	
	public void setStage(int stage) {
		this.stage = stage;
	}
	
	public void advanceStage() {
		stage++;
	}
	
	public int getStage() {
		return stage;
	}
	
	public void setMovesLeft(int x) {
		this.moves_left = x;
	}
	
	public void consumeMove() {
		// There is no lower bound, so calling this past zero makes the count negative.
		--moves_left;
	}
	
	public int getMovesLeft() {
		return moves_left;
	}
	
	public Board.Tile[] getNextLine(int side) {
		// Returns the board's own array, so writing into it changes that board.
		return boards[side].lift_tiles_row;
	}
	
	// Fills the lift row of the given side with random tile types 1..5
	public void prepareRandomNextLine(int side) {
		Random rnd = new Random();
		// Writes six tiles, so the lift row must hold at least six entries.
		for(int j=0;j<6;++j) {
			boards[side].lift_tiles_row[j] = new Board.Tile(rnd.nextInt(5)+1);
		}
	}
	
	public void setTileHeightDisplacementPercent(float dy) {
		lift_displacement = dy;
	}
	public float getTileHeightDisplacementPercent() {
		return lift_displacement;
	}
}
