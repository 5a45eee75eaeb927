package boardUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class PuzzleStageTest {

	/** Settles a board after a swap as the game does: gravity while tiles hang and after each removal. */
	static class Settler implements TileSwapListener {
		final BoardUpdater updater;
		boolean empty;

		Settler(Board board) {
			updater = new BoardUpdater(board, false);
		}

		public void onTilesHanging(int chain_level) { updater.applyGravity(chain_level, this); }
		public void onAllTileGroupsRemoved(int row, int col, int count, int chain_level) { updater.applyGravity(chain_level + 1, this); }
		public void onGravityEnd(boolean board_is_empty) { empty = board_is_empty; }
		public void onBrickRemoveStart(int chain_level, Brick brick) {}
		public void onBrickAddedToBoard(Brick brick) {}
		public void onNewRowAdded() {}
		public void onReachedTop() {}
		public void onSwapStart() {}
		public void onSwapEnd() {}
		public void onBrickDoesNoFit() {}
	}

	static String key(Board board) {
		StringBuilder s = new StringBuilder();
		for (Board.Tile[] row : board.tiles)
			for (Board.Tile t : row) s.append(t.getBlock());
		return s.toString();
	}

	/** The fewest swaps that clear the board, searched breadth first up to max swaps; 0 if none. */
	static int fewestSwaps(Board start, int max) {
		List<Board> level = new ArrayList<Board>();
		level.add(start);
		Set<String> seen = new HashSet<String>();
		for (int depth = 1; depth <= max; depth++) {
			List<Board> next = new ArrayList<Board>();
			for (Board board : level)
				for (int i = 0; i < 12; i++)
					for (int j = 0; j < 5; j++) {
						if (!board.tiles[i][j].isFreeBlock() && !board.tiles[i][j+1].isFreeBlock()) continue;
						Board after = new Board(board);
						Settler settler = new Settler(after);
						settler.updater.SwapTiles(i, j, i, j + 1, settler);
						if (settler.empty) return depth;
						if (seen.add(key(after))) next.add(after);
					}
			level = next;
		}
		return 0;
	}

	@Test
	public void everyStageClearsInExactlyItsMoves() {
		int last_moves = 0;
		for (int stage = 0; stage < 120; stage++) {
			Board board = new Board();
			board.setTiles(puzzleStageFactory.createStageBoard(stage));
			for (int i = 0; i < 12; i++)
				for (int j = 0; j < 6; j++) {
					Board.Tile t = board.tiles[i][j];
					assertFalse(t.isBrick());
					assertTrue(t.getBlock() >= 0 && t.getBlock() <= 6);
					// nothing hangs
					assertTrue(i == 11 || t.isEmpty() || !board.tiles[i+1][j].isEmpty());
				}
			int moves = puzzleStageFactory.getStageNumberOfMovements(stage);
			assertTrue(moves >= last_moves);
			last_moves = moves;
			assertEquals("stage " + stage, moves, fewestSwaps(board, moves));
		}
	}
}
