package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client side of a two-player game, the mirror of ServerService: one runnable connects to the
 * server, reads what it sends and tells the observers.
 */
public abstract class ClientService {

	protected static ClientService mInstance = null;

	protected static ClientRunnable client_runnable;
	protected static Thread client_thread;

	protected static Context context;

	protected boolean setup = false;

	public abstract void setUp(Context context, String address);

	public boolean isConnected() {
		return client_runnable.isConnected();
	}

	public void send(Serializable object) {
		client_runnable.send(object);
	}

	public void addObserver(ClientServiceObserver observer) {
		client_runnable.addObserver(observer);
	}

	public void onDestroy() {
		try {
			client_runnable.disconnect();
			client_thread.interrupt();
			client_thread.join();
		} catch (InterruptedException e) {}
	}

	public abstract class ClientRunnable implements Runnable {

		private List<ClientServiceObserver> observers = new CopyOnWriteArrayList<ClientServiceObserver>();
		protected ObjectInputStream in;
		protected ObjectOutputStream out;
		protected volatile boolean connected = false;

		public boolean isConnected() {
			return connected;
		}

		public synchronized void addObserver(ClientServiceObserver o) {
			observers.add(o);
			notifyAll();
		}

		public void notifyConnectionLost() {
			for (ClientServiceObserver o : observers)
				o.onConnectionLost();
		}

		public void notifyConnectionCreated() {
			for (ClientServiceObserver o : observers)
				o.onConnectionCreated();
		}

		public void notifyMessagePosted(String message) {
			for (ClientServiceObserver o : observers)
				o.onMessagePosted(message);
		}

		public void notifyGameStarted(GameState gs) {
			for (ClientServiceObserver o : observers)
				o.onGameStarted(gs);
		}

		public void notifyTopRowChange(int row) {
			for (ClientServiceObserver o : observers)
				o.onRemoteTopRowChange(row);
		}

		public void notifyPushBrick(int chain_level, int count) {
			for (ClientServiceObserver o : observers)
				o.onRemoteBrickPushed(chain_level, count);
		}

		public void notifyPollBrick() {
			for (ClientServiceObserver o : observers)
				o.onRemoteBrickPolled();
		}

		@Override
		public void run() {
			// The lobby adds itself right after setUp; nothing is told before it listens.
			synchronized (this) {
				while (observers.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
			connect();
			while (connected && !Thread.interrupted()) {
				try {
					Object object = in.readObject();
					if (object instanceof TextMessage) {
						TextMessage tm = (TextMessage) object;
						notifyMessagePosted(tm.player_name + " " + context.getString(R.string.player_says_label) + " " + tm.message);
					} else if (object instanceof GameOperation) {
						GameOperation go = (GameOperation) object;
						if (go.operation == 0) {
							notifyGameStarted(go.gs);
						} else if (go.operation == 1) {
							notifyTopRowChange(go.highest_row);
						} else if (go.operation == 2) {
							notifyPushBrick(go.chain_level, go.count);
						} else if (go.operation == 3) {
							notifyPollBrick();
						}
					}
				} catch (Exception e) {
					notifyMessagePosted(context.getString(R.string.socket_client_not_connected_label));
					disconnect();
				}
			}
		}

		public abstract void connect();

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
			}
		}

		public abstract void disconnect();
	}

	public interface ClientServiceObserver {

		public void onConnectionLost();
		public void onConnectionCreated();
		public void onMessagePosted(String msg);
		public void onGameStarted(GameState gs);
		public void onRemoteTopRowChange(int row);
		public void onRemoteBrickPushed(int chain_level, int count);
		public void onRemoteBrickPolled();
	}
}
