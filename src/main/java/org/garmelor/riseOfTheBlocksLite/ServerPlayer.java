/*
 * A Player whose moves travel over a client connection instead of coming from the screen. The
 * constructor picks the online or Bluetooth client service singleton from connection_mode and
 * registers itself as its observer. Remote top-row, push and poll events are relayed to the Player
 * notify methods. Local top-row changes, pushes and polls are wrapped in GameOperation objects and
 * sent through the same service. A lost connection is reported as this player leaving the game.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;

public class ServerPlayer extends Player implements ClientService.ClientServiceObserver {
	
	private static final String TAG = ServerPlayer.class.getName();
	
	boolean mBound = false;
    ClientService mService;
    private int connection_mode;
	
	public ServerPlayer(Context context, GameState gs, String name, int side, int connection_mode) {
		super(context, gs, name, side);
		this.connection_mode = connection_mode;
		
		// 0: online, 1: bluetooth
		if (this.connection_mode == 0) {
			mService = OnlineClientService.getInstance();
		} else if (this.connection_mode == 1) {
			mService = BTClientService.getInstance();
		}
		// Registering in the constructor means the player receives callbacks from the shared
		// service from the moment it exists.
		mService.addObserver(this);
	}
	
	@Override
	public void onConnectionLost() {
		// A dropped link is treated the same as the opponent quitting.
		notifyLeavingGame();
	}

	@Override
	public void onConnectionCreated() {
	}

	@Override
	public void onMessagePosted(String msg) {
	}

	@Override
	public void onGameStarted(GameState gs) {
	}

	@Override
	public void onRemoteTopRowChange(int row) {
		notifyTopRowChange(row);
	}

	@Override
	public void onRemoteBrickPushed(int chain_level, int count) {
		notifyBrickPush(chain_level, count);
	}

	@Override
	public void onRemoteBrickPolled() {
		notifyBrickPoll();
	}

	@Override
	public void onTopRowChanged(int top_row) {
		// Nothing changes locally here; the new top row only leaves through the service, as a
		// GameOperation built from the single int.
		mService.send(new GameOperation(top_row));
	}

	@Override
	public void pushBrick(int chain_level, int count) {
		mService.send(new GameOperation(chain_level, count));
	}

	@Override
	public void pollBrick() {
		mService.send(new GameOperation());
	}

}
