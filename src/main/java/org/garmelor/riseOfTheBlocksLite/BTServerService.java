/*
 * Bluetooth server side of the connection, held as a singleton in the ServerService base field;
 * setUp starts a thread running BTServerRunnable with a first observer. prepareServerSocket
 * registers a listening RFCOMM service and marks the runnable ready. connect blocks until a client
 * connects, then builds object streams on that socket and announces it. disconnect drops only the
 * client socket, while closeServerSocket also closes the listener.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.UUID;

public class BTServerService extends ServerService {

	/* Service name and UUID shared between the Server and Client */
	private static final String TRIPLE_TRIAD_NAME = "Triple Triad Trials";
	/**
	 * Must stay equal to the UUID in BTClientService, which the client uses to find this service.
	 */
	private static final UUID TRIPLE_TRIAD_UUID = UUID.fromString("9A76B258-2784-4580-9AFE-31A6021D5A04");
	
	private static BluetoothAdapter mAdapter = null;
	
	public static synchronized ServerService getInstance(){
		if(!(mInstance instanceof BTServerService)){
			mInstance = new BTServerService();
			mAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		return mInstance;
	}
	
	
	@Override
	public void setUp(Context context,ServerServiceObserver first_observer) {
		this.context = context;
		server_runnable = new BTServerRunnable(first_observer);
		server_thread = new Thread(server_runnable);
		server_thread.start();
	}
	
	public class BTServerRunnable extends ServerRunnable {
		
		private BluetoothServerSocket server_socket;		
		private BluetoothSocket socket;
		
		public BTServerRunnable(ServerServiceObserver first_observer){
			super(first_observer);					
		}
		
		@Override
		public void prepareServerSocket() {
			// If listening fails, the error is reported and the runnable stays not ready; other
			// exceptions are only posted as messages.
			try{
				try{
					this.server_socket = mAdapter.listenUsingRfcommWithServiceRecord(TRIPLE_TRIAD_NAME, TRIPLE_TRIAD_UUID);
				}catch(IOException e){
					notifyMessagePosted(e.getMessage());
					this.disconnect();
					return;
				}
				this.socket = null;
				this.connected = false;
				this.ready = true;
				notifyMessagePosted(context.getString(R.string.socket_server_connection_created_label));
			}catch(Exception e){
				notifyMessagePosted(e.getMessage());
			}		
		}	
		
		@Override
		public void connect() throws Exception{			
			notifyMessagePosted(context.getString(R.string.socket_server_waiting_incoming_connections_label));
			//Accept the next incoming connection
			this.socket = server_socket.accept();
        
			// As on the client, output comes first and is flushed before the input stream is
			// built, so neither side waits forever for the other's header.
			out = new ObjectOutputStream(
            		socket.getOutputStream());
			out.flush();
        
			in = new GameObjectInputStream(
            		socket.getInputStream());
        
			connected = true;
        
			notifyMessagePosted(context.getString(R.string.socket_server_connection_accepted_label) +
        							socket.getRemoteDevice().getName() );
        
			//THIS MUST BE THE LAST BLOCK OF THE METHOD
			notifyConnectionCreated();
		}
		
	    @Override
	    public void disconnect(){
	    	if(socket!=null){
	    		try{
	    			socket.getInputStream().close();
	    		}catch(Exception e){
	    			
	    		}
	    		try{
	    			socket.getOutputStream().close();
	    		}catch(Exception e){
	    			
	    		}
	    		try{
	    			socket.close();
	    		}catch(Exception e){
	    			
	    		}
	    		socket = null;
	    	}
	    	connected = false;
	    	notifyConnectionLost();
	    }
	    
	    @Override
		public void closeServerSocket(){
			disconnect();			
			try{
				if(server_socket!=null){
					server_socket.close();
					server_socket=null;
				}
			}catch(IOException e){
				notifyMessagePosted(e.getMessage());
				server_socket=null;
			}
		}
	}
}
