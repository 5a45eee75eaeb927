package boardUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class ActiveObjectProxyTest {

	final List<String> calls = new CopyOnWriteArrayList<String>();

	/** A real BoardUpdater that notes each brick push after its own work. */
	class NotingUpdater extends BoardUpdater {
		NotingUpdater() { super(new Board()); }

		@Override
		public void pushBrick(int blocks, int chain_level) {
			super.pushBrick(blocks, chain_level);
			calls.add(blocks + "");
		}
	}

	BoardUpdaterService service(ActiveObjectProxy proxy) {
		return (BoardUpdaterService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {BoardUpdaterService.class}, proxy);
	}

	@Test
	public void callsRunInOrderOnTheWorkerAndAFailureDoesNotStopIt() throws Exception {
		ActiveObjectProxy proxy = new ActiveObjectProxy(new NotingUpdater());
		BoardUpdaterService updater = service(proxy);
		long start = System.currentTimeMillis();
		// the swap sleeps through its animation; the caller does not wait for it
		updater.SwapTiles(11, 0, 11, 1, new BoardUpdaterTest.Recorder(new Board()));
		updater.pollBrick(null); // throws on the empty queue
		updater.pushBrick(4, 1);
		updater.pushBrick(5, 1);
		assertTrue(System.currentTimeMillis() - start < 100);
		long end = System.currentTimeMillis() + 5000;
		while (calls.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(10);
		assertEquals("[4, 5]", calls.toString());
		proxy.interruptWorkerThread();
	}

	@Test
	public void anInterruptedWorkerStopsForGood() throws Exception {
		ActiveObjectProxy proxy = new ActiveObjectProxy(new NotingUpdater());
		BoardUpdaterService updater = service(proxy);
		Board board = new Board();
		board.tiles[11][0] = new Board.Tile(1);
		updater.setBoard(board);
		updater.SwapTiles(11, 0, 11, 1, new BoardUpdaterTest.Recorder(new Board()));
		Thread.sleep(50);
		// lands while BoardUpdater sleeps, which swallows it
		proxy.interruptWorkerThread();
		updater.pushBrick(4, 1);
		Thread.sleep(500);
		assertTrue(calls.isEmpty());
	}
}
