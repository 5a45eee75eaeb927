/*
 * Player driven through the server-side connection, using the online or Bluetooth server service
 * singleton chosen by connection_mode and observing it. Remote brick pushes, top-row changes,
 * polls and connection loss are passed on through the Player notifiers. This player's own top-row
 * changes, brick pushes and polls are sent out as GameOperation messages.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;

public class ClientPlayer extends Player implements ServerService.ServerServiceObserver {

	private static final String TAG = ClientPlayer.class.getName();
	
	private int connection_mode;
	
	boolean mBound = false;
    ServerService mService;
	
	public ClientPlayer(Context context,GameState gs,String name, int side,int socket_port,int connection_mode) {
		super(context, gs, name, side);
		
		this.connection_mode = connection_mode;
		
		// 0: online, 1: bluetooth
		if(this.connection_mode==0){
			mService = OnlineServerService.getInstance();
		}else if(this.connection_mode==1){
			mService = BTServerService.getInstance();
		}
		mService.addObserver(this);
	}
	
	@Override
	public void onConnectionCreated() {
		
	}
	
	@Override
	public void onMessagePosted(String string) {
		
	}

	@Override
	public void onRemoteBrickPushed(int chain_level,int levels) {
		notifyBrickPush(chain_level, levels);
	}
	
	@Override	
	public void onRemoteTopRowChanged(int top_row){
		notifyTopRowChange(top_row);
	}
	
	@Override
	public void onRemoteBrickPolled(){
		notifyBrickPoll();
	}
	
	@Override
    public void onConnectionLost() {
    	notifyLeavingGame();
    }

	@Override
	public void onGameStarted(GameState gs) {
		/* Ignore because vsOnlineGame activity start this service passing the GameState gs */
	}
	
	@Override
	public void onRemoteNameReceived(String name) {
		
	}
	
	@Override
	public void onTopRowChanged(int top_row){
		// The message kind follows the constructor used: one int for a top row, two for a push,
		// none for a poll.
		mService.send(new GameOperation(top_row));
	}
	
	@Override
	public void pushBrick(int chain_level,int count){
		mService.send(new GameOperation(chain_level,count));
	}
	
	@Override
	public void pollBrick(){
		mService.send(new GameOperation());
	}

}
