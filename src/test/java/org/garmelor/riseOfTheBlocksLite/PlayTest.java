package org.garmelor.riseOfTheBlocksLite;

import static org.junit.Assert.assertEquals;

import boardUtils.Board;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PlayTest {

	/** The CPU's side, noting the moves and row requests it makes. */
	static class NotedPlayer extends Player {
		final List<String> made = new ArrayList<String>();

		NotedPlayer(String... rows) {
			super(null, new GameState(), "CPU", 1);
			for (int r = 0; r < rows.length; r++)
				for (int j = 0; j < 6; j++)
					gs.boards[1].tiles[12 - rows.length + r][j] = new Board.Tile(rows[r].charAt(j) - '0');
		}

		@Override public void notifyMoveMade(int board, int i, int j) { made.add(i + "," + j); }
		@Override public void notifyRowRequest() { made.add("row"); }
	}

	@Test
	public void theCpuCompletesALineItSees() {
		NotedPlayer cpu = new NotedPlayer("112134");
		new Play(cpu).makeMove();
		// the 2 swaps with the 1 beside it: three 1s in a row
		assertEquals("[11,2]", cpu.made.toString());

		cpu = new NotedPlayer("300000", "200000", "120000", "310000");
		new Play(cpu).makeMove();
		// a block on a stack with a free place beside it is moved there
		assertEquals("[9,0]", cpu.made.toString());
	}

	@Test
	public void aRowRequestWaitsForTheRowToArrive() throws Exception {
		NotedPlayer cpu = new NotedPlayer("123456");
		Play play = new Play(cpu);
		Thread thread = new Thread(play);
		thread.start();
		Thread.sleep(200);
		assertEquals("[row]", cpu.made.toString());
		play.consumeMove();
		Thread.sleep(200);
		thread.interrupt();
		thread.join();
		assertEquals("[row, row]", cpu.made.toString());
	}
}
