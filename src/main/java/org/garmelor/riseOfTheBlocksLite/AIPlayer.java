/*
 * Computer player that runs a Play runnable on its own minimum-priority thread. The thread starts
 * when the game starts and is interrupted when it ends, and each finished move or added row is
 * reported to the runnable through consumeMove.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;

public class AIPlayer extends Player{
	
	private Play play_runnable;
	private Thread play_thread;
	
	public AIPlayer(Context context,GameState gs,String name) {
		super(context, gs, name, 1);
		play_runnable = new Play(this);
		play_thread = new Thread(play_runnable);
		play_thread.setPriority(Thread.MIN_PRIORITY);
	}
		
	@Override
	public void onGameStarted() {
		super.onGameStarted();
		// A Thread can be started only once, so each instance supports a single game start.
		play_thread.start();
	}

	@Override
	public void notifyMoveMade(int player_index, int pos_x, int pos_y) {
		super.notifyMoveMade(player_index, pos_x, pos_y);
	}
	
	@Override
	public void onRowAdded(){
		play_runnable.consumeMove();
	}
	
	@Override
	public void onMoveFinished() {
		play_runnable.consumeMove();
	}
	
	@Override
	public void onGameEnded() {
		super.onGameEnded();
		play_thread.interrupt();
	}
	
}
