package org.garmelor.riseOfTheBlocksLite;

import boardUtils.Board;
import boardUtils.Brick;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.AbstractOwnableSynchronizer;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Reads what the other side sends, and refuses every class that a game message doesn't hold.
 */
public class GameObjectInputStream extends ObjectInputStream {

	private static final Set<String> allowed_classes = new HashSet<String>();
	static {
		for (Class<?> c : Arrays.<Class<?>>asList(TextMessage.class, GameOperation.class, GameState.class,
				Board.class, Board[].class, Board.Tile.class, Board.Tile[].class, Board.Tile[][].class,
				Brick.class, String[].class,
				// a board's brick queue and what it is built of
				LinkedBlockingQueue.class, AtomicInteger.class, Number.class, ReentrantLock.class,
				AbstractQueuedSynchronizer.class, AbstractQueuedSynchronizer.ConditionObject.class,
				AbstractOwnableSynchronizer.class))
			allowed_classes.add(c.getName());
		allowed_classes.add("java.util.concurrent.locks.ReentrantLock$Sync");
		allowed_classes.add("java.util.concurrent.locks.ReentrantLock$NonfairSync");
	}

	public GameObjectInputStream(InputStream in) throws IOException {
		super(in);
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		if (!allowed_classes.contains(desc.getName()))
			throw new InvalidClassException(desc.getName(), "not a game message");
		return super.resolveClass(desc);
	}
}
