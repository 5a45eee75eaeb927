package boardUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs every call on its BoardUpdater in order on one worker thread and returns to the caller at
 * once, since BoardUpdater sleeps through its animations.
 */
public class ActiveObjectProxy implements InvocationHandler {

	private final BoardUpdater board_updater;
	private final BlockingQueue<Runnable> calls = new LinkedBlockingQueue<Runnable>();
	private final Thread worker_thread;
	private volatile boolean stopped = false;

	public ActiveObjectProxy(BoardUpdater board_updater) {
		this.board_updater = board_updater;
		worker_thread = new Thread(new Runnable() {
			public void run() {
				// BoardUpdater swallows interrupts while it sleeps, so the flag is checked too.
				while (!stopped) {
					try {
						calls.take().run();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		worker_thread.start();
	}

	public Object invoke(Object proxy, final Method method, final Object[] args) {
		calls.add(new Runnable() {
			public void run() {
				try {
					method.invoke(board_updater, args);
				} catch (Exception e) {
					// A failed call, such as polling an empty brick queue, leaves the worker running.
				}
			}
		});
		return null;
	}

	public void interruptWorkerThread() {
		stopped = true;
		worker_thread.interrupt();
	}
}
