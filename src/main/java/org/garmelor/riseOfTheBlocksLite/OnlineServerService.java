/*
 * Server side of an online game. setUp starts a thread whose runnable binds a listening socket on
 * the port preference, waits for one client, and wraps the accepted socket in object streams.
 * prepareServerSocket must run before connect, because connect uses server_socket. disconnect
 * drops only the client socket, while closeServerSocket also closes the listener. Errors are
 * posted as messages and are not rethrown, except from connect.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class OnlineServerService extends ServerService{

	public static synchronized ServerService getInstance(){
		if(!(mInstance instanceof OnlineServerService)) mInstance = new OnlineServerService();
		return mInstance;
	}
	
	public void setUp(Context context,ServerServiceObserver observer){
		this.context = context;
		server_runnable = new OnlineServerRunnable(observer);
		server_thread = new Thread(server_runnable);
		server_thread.start();
	}

	public class OnlineServerRunnable extends ServerRunnable{

		 private ServerSocket server_socket;
		 private Socket socket;
		 
		 public OnlineServerRunnable(ServerServiceObserver first_observer) {
			 super(first_observer);
		 }

		 public void prepareServerSocket() {
		    	try {
		    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		    		// A non-numeric port preference or a port already in use throws here. The
		    		// catch reports the exception's message and leaves ready unchanged.
		    		server_socket = new ServerSocket(Integer.valueOf(prefs.getString("SocketPortPref","3434")));
		    		socket = null;
		    		connected = false;
	    			ready = true;
		    		notifyMessagePosted(context.getString(R.string.socket_server_connection_created_label));
		    	}
		    	catch (Exception e) {
		    		notifyMessagePosted(e.getMessage());
		    	}
		 }
		 
		 public void connect() throws Exception{
			notifyMessagePosted(context.getString(R.string.socket_server_waiting_incoming_connections_label));
			// Blocks until a client connects. Closing server_socket from another thread makes
			// accept throw, and the exception propagates to the caller.
			socket = server_socket.accept();
			out = new ObjectOutputStream(socket.getOutputStream());
			// Sends the stream header now, so the client can build its input stream before any
			// object arrives.
			out.flush();
			in = new GameObjectInputStream(socket.getInputStream());
			connected = true;
			notifyMessagePosted(context.getString(R.string.socket_server_connection_accepted_label)+socket.getRemoteSocketAddress().toString());
			notifyConnectionCreated();
		 }
		
		 public void disconnect() {
			try {
				connected = false;
				if (socket != null){
					if ((socket != null) && !socket.isInputShutdown()) {
						socket.shutdownInput();
					}
					if ((socket != null) && !socket.isOutputShutdown()) {
						socket.shutdownOutput();
					}
					if ((socket != null) && !socket.isClosed()) {
						socket.close();
					}
				}
				socket = null;
				notifyConnectionLost();
			} catch (Exception e) {	//	even exception here should be ignored
			}
		}
		
		public void closeServerSocket(){
			// The client connection is torn down, and observers are told it was lost, before the
			// listener closes.
			disconnect();
	        try {
	        	if ((server_socket != null) && !server_socket.isClosed()) {
	        		server_socket.close();
				}
	        	server_socket = null;
	        }
	        catch (IOException e) {
	        	notifyMessagePosted(e.getMessage());
	        }
		}
	}

	
}
