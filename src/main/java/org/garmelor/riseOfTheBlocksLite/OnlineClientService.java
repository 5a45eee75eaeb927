/*
 * Client side of an online game. setUp starts a background thread whose runnable connects by TCP
 * to the given address and the port preference, then wraps the socket in object streams. Progress
 * and failures are posted as messages, and observers are told through notifyConnectionCreated and
 * notifyConnectionLost.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class OnlineClientService extends ClientService{

	private String server_ip;
	
	public static synchronized ClientService getInstance(){
		// Replaces a shared instance of any other ClientService type, so switching to online play
		// discards the previous service.
		if(!(mInstance instanceof OnlineClientService)) mInstance = new OnlineClientService();
		return mInstance;
	}
	
	public String getServerIp() { return server_ip; }
	
	public void setUp(Context context,String ip){
		this.context = context;
		client_runnable = new OnlineClientRunnable(ip);
		client_thread = new Thread(client_runnable);
		client_thread.start();
		setup = true; 
	}
	
	public class OnlineClientRunnable extends ClientRunnable{
		
		 private Socket socket;
		 private int port = 0;
		
		 public OnlineClientRunnable(String ip){
			super();
			server_ip = ip;
			// The port is stored as a string preference and parsed here, with 3434 as the default.
			port = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("SocketPortPref","3434"));
		 }
		
		 public void disconnect() {
			try {
				connected = false;
				if ((socket != null) && !socket.isInputShutdown()) {
					socket.shutdownInput();
				}
				if ((socket != null) && !socket.isOutputShutdown()) {
					socket.shutdownOutput();
				}
				if ((socket != null) && !socket.isClosed()) {
					socket.close();
				}
				socket = null;
				// Reached only when every close step succeeds; an exception in any step skips this
				// notification.
				notifyConnectionLost();
			} catch (Exception e) {	//	even exception here should be ignored
			}
		 }
		 
		 public void connect(){
	         try{            
	        	 notifyMessagePosted(context.getString(R.string.socket_connecting_to_server_label)+server_ip+":"+port);                    
	        	 socket = new Socket(); 			
	        	 // Gives up after 2000 ms and lands in the catch below, so no connection-created
	        	 // notice is sent.
	        	 socket.connect(new InetSocketAddress(server_ip, port),2000); 
	        	 connected = socket.isConnected();
	     	     notifyMessagePosted(context.getString(R.string.socket_connected_to_label)+socket.getRemoteSocketAddress().toString());
	     	     out = new ObjectOutputStream(socket.getOutputStream());
	     	     // Flushing sends the object stream header at once, so the peer can open its input
	     	     // stream without waiting for a first object. The reading stream is built only
	     	     // after this.
	     	     out.flush();
	     	     in = new GameObjectInputStream(socket.getInputStream());
	     	     notifyConnectionCreated();
	         }
	         catch (IOException e) {
	        	 notifyMessagePosted(context.getString(R.string.socket_server_not_found_label));
	         }
		 }
	}
}
