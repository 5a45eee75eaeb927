package boardUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BoardUpdaterTest {

	/** Settles the board as the game does and records what the board reported. */
	static class Recorder extends PuzzleStageTest.Settler {
		List<String> events = new ArrayList<String>();
		Brick removing;

		Recorder(Board board) { super(board); }

		@Override public void onAllTileGroupsRemoved(int row, int col, int count, int chain_level) {
			events.add("removed " + count + " at chain " + chain_level);
			super.onAllTileGroupsRemoved(row, col, count, chain_level);
		}
		@Override public void onBrickRemoveStart(int chain_level, Brick brick) { removing = brick; }
		@Override public void onBrickAddedToBoard(Brick brick) { events.add("brick added"); }
		@Override public void onBrickDoesNoFit() { events.add("no fit"); }
		@Override public void onNewRowAdded() { events.add("row added"); }
		@Override public void onReachedTop() { events.add("top"); }
	}

	static Board board(String... rows) {
		Board board = new Board();
		for (int r = 0; r < rows.length; r++)
			for (int j = 0; j < 6; j++)
				board.tiles[12 - rows.length + r][j] = new Board.Tile(rows[r].charAt(j) - '0');
		return board;
	}

	static String row(Board board, int i) {
		String s = "";
		for (Board.Tile t : board.tiles[i]) s += t.getBlock();
		return s;
	}

	@Test
	public void swapsMatchLinesOfThreeAndChainsWhatFalls() {
		// the swap lines up three 1s; the 2s above fall beside the moved 2: a chain
		Board b = board("022000", "112100");
		Recorder r = new Recorder(b);
		r.updater.SwapTiles(11, 2, 11, 3, r);
		assertEquals("[removed 3 at chain 1, removed 3 at chain 2]", r.events.toString());
		assertTrue(r.empty);

		// two of a colour stay, and an empty pair does not swap
		b = board("110200");
		r = new Recorder(b);
		r.updater.SwapTiles(11, 2, 11, 3, r);
		r.updater.SwapTiles(11, 4, 11, 5, r);
		assertEquals("112000", row(b, 11));
		assertTrue(r.events.isEmpty());

		// a block does not swap with a tile of a brick
		b = board("333100");
		Brick brick = new Brick(0, 3, 0, 0, 1);
		for (int j = 0; j < 3; j++) b.tiles[11][j].setBrick(brick);
		r = new Recorder(b);
		r.updater.SwapTiles(11, 2, 11, 3, r);
		assertEquals("333100", row(b, 11));
		assertSame(brick, b.tiles[11][2].getBrick());
	}

	@Test
	public void gravityDropsHangingBlocksToRest() {
		Board b = board("300000", "000000", "000000", "120000");
		Recorder r = new Recorder(b);
		r.updater.applyGravity(1, r);
		assertEquals("000000", row(b, 8));
		assertEquals("300000", row(b, 10));
		assertFalse(r.empty);
	}

	@Test
	public void clearedGroupsMakeBricksOfTheirSize() {
		Board b = new Board();
		BoardUpdater u = new BoardUpdater(b, false);
		u.pushBrick(3, 1);
		assertTrue(b.brick_queue.isEmpty());
		u.pushBrick(4, 1);
		assertEquals(3, b.brick_queue.poll().getLenght());
		u.pushBrick(8, 1);
		assertEquals(2, b.brick_queue.size());
		assertEquals(5, b.brick_queue.peek().getLenght());
		// a chain turns a queued brick into a full-width one a row deeper
		b.brick_queue.clear();
		u.pushBrick(4, 1);
		u.pushBrick(3, 2);
		Brick deeper = b.brick_queue.poll();
		assertEquals(6, deeper.getLenght());
		assertEquals(2, deeper.getRows());
	}

	@Test
	public void bricksDropInWhenTheyFitAndBreakBesideAMatch() {
		Board b = board("000000", "000000");
		Recorder r = new Recorder(b);
		r.updater.pushBrick(4, 1);
		Brick brick = b.brick_queue.peek();
		int c = brick.getStartColumn();
		r.updater.pollBrick(r);
		assertEquals("[brick added]", r.events.toString());
		r.updater.applyGravity(1, r);
		assertTrue(b.tiles[11][c].getBrick() == brick && b.tiles[11][c + 2].getBrick() == brick);

		// a line cleared on top of the brick starts its removal; removed, its tiles are free blocks
		b.tiles[10][c] = new Board.Tile(5);
		b.tiles[10][c + 1] = new Board.Tile(5);
		b.tiles[10][c + 2] = new Board.Tile(5);
		r.updater.applyGravity(1, r);
		assertSame(brick, r.removing);
		r.updater.removeBrick(brick);
		assertNull(b.tiles[11][c].getBrick());
		assertTrue(b.tiles[11][c].isFreeBlock());

		// a brick that meets blocks in the top rows does not fit
		b = board("100002", "200001", "100002", "200001", "100002", "200001", "100002", "200001", "100002", "200001", "100002", "200001");
		r = new Recorder(b);
		r.updater.pushBrick(4, 1);
		r.updater.pollBrick(r);
		assertEquals("[no fit]", r.events.toString());
	}

	@Test
	public void rowsRiseUntilTheStackReachesTheTop() {
		Board b = board("120000");
		Recorder r = new Recorder(b);
		Board.Tile[] next = new Board.Tile[6];
		for (int j = 0; j < 6; j++) next[j] = new Board.Tile(j % 2 + 3);
		r.updater.pushTileRow(next, r);
		assertEquals("120000", row(b, 10));
		assertEquals("343434", row(b, 11));
		b = board("100000", "200000", "100000", "200000", "100000", "200000", "100000", "200000", "100000", "200000", "100000", "200000");
		r.updater.setBoard(b);
		r.updater.pushTileRow(next, r);
		assertEquals("[row added, top]", r.events.toString());
	}
}
