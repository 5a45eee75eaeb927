/*
 * Host side of a two-player link, built around one static ServerRunnable and the thread that runs
 * it; the public methods just forward to that runnable. Subclasses supply setUp and a concrete
 * runnable that prepares, connects and closes the socket. The run loop prepares the socket,
 * connects, then reads one object at a time. A TextMessage becomes a formatted chat line, and a
 * GameOperation becomes an observer callback chosen by its operation code. Observers are notified
 * in the order they were added.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ServerService {
	
	protected static ServerService mInstance = null;
	
	protected static ServerRunnable server_runnable;
	protected static Thread server_thread;
	
	protected static Context context;
	
	public abstract void setUp(Context context, ServerServiceObserver initial_observer);
		
	/**
	 * isConnected, send, addObserver and onDestroy all dereference server_runnable, so it must be
	 * assigned, as by subclass setUp, before any of them is called.
	 */
	public boolean isConnected() {
		return server_runnable.isConnected();
	}
	
	public void send(Serializable object) {
		server_runnable.send(object);
	}
	
	public void addObserver(ServerServiceObserver observer) {
		server_runnable.addObserver(observer);
	}
	
	public void onDestroy() {
		// The socket is closed first so that a read blocked in run fails out. The interrupt then
		// ends the while condition, and join waits for run to return; an interrupt during join is
		// ignored.
		try {
			server_runnable.closeServerSocket();
			server_thread.interrupt();
			server_thread.join();
		} catch (InterruptedException e) {}
	}
	
	/**
	 * Owns the stream pair and two flags. ready means prepareServerSocket succeeded and connected
	 * means in and out can be used; subclasses set both.
	 */
	public abstract class ServerRunnable implements Runnable {
		
		private List<ServerServiceObserver> observers = new ArrayList<ServerServiceObserver>();
		protected ObjectInputStream in;
		protected ObjectOutputStream out;
		protected boolean connected = false;
		protected boolean ready = false;
		
		public boolean isConnected()
		{
			return connected;
		}
		
		public ServerRunnable(ServerServiceObserver first_observer)
		{
			if (first_observer != null)
				addObserver(first_observer);
			// An abstract method is called from this constructor, so a subclass override runs
			// before that subclass's own field initializers.
			prepareServerSocket();
		}

		public void addObserver(ServerServiceObserver o)
		{
			observers.add(o);
		}
		
		public void removeObserver(ServerServiceObserver o)
		{
			observers.remove(o);
		}
		
		public abstract void prepareServerSocket();
		
		public abstract void closeServerSocket();
		
		public void notifyConnectionLost()
		{
			for (Iterator<ServerServiceObserver> i = observers.iterator();i.hasNext(); )
				i.next().onConnectionLost();
		}		
		
		public void notifyConnectionCreated()
		{
			for (Iterator<ServerServiceObserver> i = observers.iterator();i.hasNext(); )
				i.next().onConnectionCreated();			
		}
		
		public void notifyMessagePosted(String message)
		{
			for (Iterator<ServerServiceObserver> i = observers.iterator();i.hasNext(); )
				i.next().onMessagePosted(message);			
		}
		
		public void notifyTopRowChange(int row)
		{
			for (Iterator<ServerServiceObserver> i = observers.iterator();i.hasNext(); )
				i.next().onRemoteTopRowChanged(row);
		}
		
		/**
		 * run passes chain_level first and count second, and they reach onRemoteBrickPushed in
		 * that same order.
		 */
		public void notifyPushBrick(int count, int chain_level)
		{
			for (Iterator<ServerServiceObserver> i = observers.iterator();i.hasNext(); )
				i.next().onRemoteBrickPushed(count, chain_level);
		}
		
		public void notifyPollBrick()
		{
			for (Iterator<ServerServiceObserver> i = observers.iterator();i.hasNext(); )
				i.next().onRemoteBrickPolled();			
		}
		
		public void notifyGameStarted(GameState gs)
		{
			for (Iterator<ServerServiceObserver> i = observers.iterator();i.hasNext(); )
				i.next().onGameStarted(gs);			
		}
		
		public void notifyRemoteName(String name)
		{
			for (Iterator<ServerServiceObserver> i = observers.iterator();i.hasNext(); )
				i.next().onRemoteNameReceived(name);			
		}
			
		@Override
		public void run() {
			// ready is checked on every pass, so a failed preparation is retried on the next
			// iteration with no pause.
			while (!Thread.interrupted()) {
				if (!ready)
					prepareServerSocket();
				if (ready) {
					try {
						if (!connected)
							connect();
						if (connected) {
							// Blocks until the peer sends the next object.
							Object object = in.readObject();
							if (object instanceof TextMessage) {
								TextMessage tm = (TextMessage) object;
								// For player "p1" sending "hi", observers see "p1
								// <player_says_label> hi".
								notifyMessagePosted(tm.player_name + " " + context.getString(R.string.player_says_label) + " " + tm.message);
							} else if (object instanceof GameOperation) {
								GameOperation go = (GameOperation) object;
								// 0: game start, 1: top row change, 2: push brick, 3: poll brick, 4: remote player name
								if (go.operation == 0) {
									notifyGameStarted(go.gs);
								} else if (go.operation == 1) {
									notifyTopRowChange(go.highest_row);
								} else if (go.operation == 2) {
									notifyPushBrick(go.chain_level, go.count);
								} else if (go.operation == 3) {
									notifyPollBrick();
								} else if (go.operation == 4) {
									notifyRemoteName(go.remote_player_name);
								}
							}
						}
					} catch (Exception e) {
						notifyMessagePosted(context.getString(R.string.socket_client_not_connected_label));
						closeServerSocket();
						ready = false;
					}					
				}
			}
		}
		
		public abstract void connect() throws Exception;
		
		/**
		 * Synchronized so that objects from concurrent callers are not interleaved on out. Only a
		 * TextMessage is echoed to local observers, using the same format as the receive path, so
		 * the sender sees its own chat line. On a write failure this calls disconnect, not
		 * closeServerSocket, and clears ready.
		 */
		public synchronized void send(Serializable object) {
			try {
				if (connected) {
					out.writeObject(object);
					out.flush();
					if (object instanceof TextMessage) {
						TextMessage tm = (TextMessage) object;
						notifyMessagePosted(tm.player_name + " " + context.getString(R.string.player_says_label) + " " + tm.message);
					}
				} else {
					notifyMessagePosted(context.getString(R.string.socket_client_not_connected_label));
				}
			} catch (Exception e) {
				notifyMessagePosted(context.getString(R.string.socket_error_disconnecting_label));
				disconnect();
				ready = false;
			}
		}
		
		public abstract void disconnect();
		
	}
	
	public interface ServerServiceObserver {
		
		public void onConnectionLost();
		public void onConnectionCreated();
		public void onMessagePosted(String msg);
		public void onGameStarted(GameState gs);
		public void onRemoteTopRowChanged(int row);
		public void onRemoteBrickPushed(int chain_level, int count);
		public void onRemoteBrickPolled();
		public void onRemoteNameReceived(String name);
		
	}
	
}
