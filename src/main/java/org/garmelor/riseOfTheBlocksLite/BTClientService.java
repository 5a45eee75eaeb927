/*
 * Bluetooth client connection held as a singleton in the ClientService base field. setUp resolves
 * the server by address and starts a thread running BTClientRunnable. connect opens an RFCOMM
 * socket to the service UUID, wraps it in object streams, and reports progress and the new
 * connection through the base notifiers. An IOException posts a not-found message and goes through
 * disconnect, which reports the connection as lost.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.UUID;

public class BTClientService extends ClientService {

	/* UUID shared between the Server and Client */
	
	private static final UUID TRIPLE_TRIAD_UUID = UUID.fromString("9A76B258-2784-4580-9AFE-31A6021D5A04");
	
	private static BluetoothAdapter mAdapter = null;
	
	private static BluetoothDevice device = null;
	
	/**
	 * Replaces the shared instance whenever it is not a Bluetooth one, for example after the
	 * online client was used; the adapter is fetched only at that moment.
	 */
	public static synchronized ClientService getInstance(){
		if(!(mInstance instanceof BTClientService)){
			mInstance = new BTClientService();
			mAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		return mInstance;
	}
	
	@Override
	public void setUp(Context context,String server_address) {
		this.context = context;		
		BTClientService.device = mAdapter.getRemoteDevice(server_address);
		client_runnable = new BTClientRunnable(BTClientService.device);
		client_thread = new Thread(client_runnable);
		client_thread.start();
		setup = true;
	}
	
	
	public class BTClientRunnable extends ClientService.ClientRunnable {
		
		private BluetoothDevice device;
		private BluetoothSocket socket;		
		
			
		public BTClientRunnable(BluetoothDevice device){
			super();
			this.device = device;
		}
		
	
		@Override
		public void disconnect(){
			// Each close has its own try, so one failure does not skip the rest; listeners hear of
			// the loss even when no socket was open.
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
		public void connect(){
				
			try {
			
				notifyMessagePosted(context.getString(R.string.socket_connecting_to_server_label) + device.getName());
			
				//Create the Socket to the remote server using the well known UUID
				this.socket = device.createRfcommSocketToServiceRecord(TRIPLE_TRIAD_UUID);									
			
			    // Cancel discovery before connecting
	            mAdapter.cancelDiscovery();
			
	            this.socket.connect();
			
	            this.connected = true;
			
	            notifyMessagePosted( context.getString(R.string.socket_connected_to_label) + 
	            		 device.getName() );
			
	            // The output stream is created and flushed before the input stream, because an
	            // object input stream blocks in its constructor until it reads the header sent by
	            // the peer's output stream.
	            this.out = new ObjectOutputStream(
	            		socket.getOutputStream());
	        
	            this.out.flush();
	        
	            this.in = new GameObjectInputStream(
	            		socket.getInputStream());
				
	            notifyConnectionCreated();
	        
	        } catch (IOException e) {
	        	
	        	notifyMessagePosted(context.getString(R.string.socket_server_not_found_label));
				
				this.disconnect();
	        } 	
			
		}
	}
}
