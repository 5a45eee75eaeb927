/*
 * Runs a networked match in which only the local board 0 is simulated. Board 1 is replaced
 * wholesale by each board the remote player sends. Clears send bricks to the remote player, and
 * bricks received from it are pushed into the local updater. After clears, new rows and gravity,
 * the local highest occupied row is reported to the remote side. A reported row of -1 means that
 * side has lost, so receiving it shows the win dialog, and reaching the top or failing to fit a
 * brick sends -1.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import boardUtils.Board;
import boardUtils.Brick;

import java.util.Timer;
import java.util.TimerTask;

public class VsOnlineGame extends Game{
	
	private static final String TAG = VsOnlineGame.class.getName();
	
	protected volatile Timer timer;
	protected float lift_max_value;
	protected long last_lift_time;
	/**
	 * The activity cancels this timer only in onDestroy, so it is reused across the whole
	 * activity.
	 */
	Timer brick_remove_timer = new Timer();
	protected String default_enemy_name = "CPU player";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.vs_online_game);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		removePlayerObservers();
		if (players[1] != null&&(players[1] instanceof ServerPlayer||players[1] instanceof ClientPlayer)){
			players[1].closeConnections(this);
		}
		brick_remove_timer.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void prepareDialogs(){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
					.setTitle(R.string.game_winner_label)
					.setMessage("")
	    			.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    				// Both end dialogs only close the activity. No rematch is offered in this
	    				// mode.
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    					finish();
	    	            }
	    			});
	    	
	    	winner_dialog = alertDialogBuilder.create();
	    	winner_dialog.setCanceledOnTouchOutside(false);
		
    	try_again_dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.game_over_label)
				.setMessage("")
    			.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    					finish();
    	            }
    			}).create();
    	try_again_dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void preparePlayers(){
		//create network player, but first check if you are server or client
		//and set client/server player
		players = new Player[2];
		// The display is divided by 480 and 320 to give the scale factors for touch input.
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		players[0] = new UIPlayer(VsOnlineGame.this, gs, gs.player_names[0], 0, width/480f, height/320f);
		players[0].addObserver(this);
		// Reads the port from a string preference that defaults to "3434". Integer.valueOf throws
		// if the stored text is not a number.
		int port = Integer.valueOf(prefs.getString("SocketPortPref", "3434"));
		int connection_mode = 0;
		// This method reads the intent extras, so they must be present. "use_bt" selects
		// connection mode 1, and otherwise the mode stays 0.
		if (getIntent().getExtras().getBoolean("use_bt")){
			connection_mode = 1;
		}
		// When this device is the server, the remote opponent is represented by a ClientPlayer,
		// and the reverse holds as well. The client side also receives the port.
		if (getIntent().getExtras().getBoolean("is_server")){
			//if we are server, then we play as client, duhh
			players[1] = new ClientPlayer(VsOnlineGame.this, gs, gs.player_names[1], 1, port, connection_mode);
		}else{
			players[1] = new ServerPlayer(VsOnlineGame.this, gs, gs.player_names[1], 1, connection_mode);
		}
		players[1].addObserver(this);
	}
	
	
	@Override
	public void onBrickRemoveStart(final int chain_level, final Brick brick){
		int ticks = 0;
		for (int i = 0; i < 12; i++){
			for (int j = 0; j < 6; j++){
				if (gs.boards[0].tiles[i][j].isRemovingBrick()&&gs.boards[0].tiles[i][j].getBrick() == brick){
					ticks++;
				}
			}
		}
		// The delay is 300 ms per counted cell of the removing brick on board 0, so 4 cells give
		// 1200 ms.
		brick_remove_timer.schedule(new TimerTask(){
			@Override
			public void run() {
				removeBrick(chain_level, brick);
			}
		}, ticks*300);
	}
	
	private void removeBrick(int chain_level, Brick brick){
		board_updater.removeBrick(brick);
		board_updater.applyGravity(chain_level+1, VsOnlineGame.this);
	}
	
	@Override
	protected void prepareGame(){
		super.prepareGame();
		prepareLiftTimer();
	}
	
	@Override
	protected void prepareGameView(){
		game_view = (VsOnlineGameView)findViewById(R.id.gameLayout);
		game_view.setUp(gs, players[1].name);
    	game_view.getHolder().addCallback(this);
    	game_view.setOnTouchListener(this);
	}
	
	protected void prepareLiftTimer(){
		timer = new Timer();
		last_lift_time = System.currentTimeMillis();
		gs.setSpeedLevel(1);
	}
	
	/**
	 * Works like the local lift: the interval is 10000 - 500 * level ms and the level is capped at
	 * 10. Only board 0 gets a new row here.
	 */
	protected void scheduleLift(){
		timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable(){
					
					@Override
					public void run() {
						float target_time= 10000.0f-(500.0f*gs.getSpeedLevel());
						long elapsed_time = System.currentTimeMillis()-last_lift_time;
						float percent_displacement = elapsed_time/target_time;
						if (percent_displacement > 1){
							percent_displacement = 1.0f;
						}
						gs.setTileHeightDisplacementPercent(percent_displacement);
						if (elapsed_time >= target_time){
							if (gs.getSpeedLevel()<10){
								gs.advanceSpeedLevel();
							}
							board_updater.pushTileRow(gs.getNextLine(0), VsOnlineGame.this);
							last_lift_time = System.currentTimeMillis();
						}
					}
					
				});
			}
		}, 0, 294);
	}

	@Override
	public void onRowRequested(int board){
		if (board == 0){
			board_updater.pushTileRow(gs.getNextLine(0), VsOnlineGame.this);
		}
	}
	
	@Override
	public void onGamePlayerLeft(){
		finish();
	}
	
	@Override
	public void onMoveMade(int board, int i, int j){
		if (board == 0){
			board_updater.SwapTiles(i, j, i, j + 1, VsOnlineGame.this);
		}
	}
	
	@Override
	public void onSwapStart(){
		music_manager.playCardFlipSpecialEffect();
	}
	
	@Override
	public void onSwapEnd(){
		//Do nothing
	}

	@Override
	public void onAllTileGroupsRemoved(int row, int column, final int count, final int chain_level){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if (chain_level>2){
					music_manager.playWinSpecialEffect();
				}
			}
		});
		// The remote player's pushBrick takes chain_level before count, the reverse of the board
		// updater's order.
		players[1].pushBrick(chain_level, count);
		super.onAllTileGroupsRemoved(row, column, count, chain_level);
		sendHighestRow();
	}
	
	@Override
	public void onNewRowAdded(){
		gs.prepareRandomNextLine(0);
		board_updater.applyGravity(1, VsOnlineGame.this);
		sendHighestRow();
	}
	
	
	@Override
	public void onGravityEnd(boolean board_is_empty){
		// After local gravity ends, the remote player is asked to deliver any brick it has queued.
		players[1].pollBrick();
		sendHighestRow();
    }

	@Override
	public void notifyGameStarted(){
		scheduleLift();
		super.notifyGameStarted();
	}
	
	@Override
	public void notifyGameEnded(){
		// The timer is rebuilt in prepareLiftTimer, because a cancelled Timer cannot be
		// rescheduled.
		timer.cancel();
		timer.purge();
		board_updater_proxy.interruptWorkerThread();
		for (int i = 0; i < players.length; i++){
			if (players[i] != null){
				players[i].onGameEnded();
			}
		}
	}

	@Override
	public void onTopRowChanged(int row){
		// The marker on the local board tracks the opponent's reported row, and -1 from the
		// opponent means it lost.
		game_view.board_view.setMarkerRow(row);
		if (row == -1){
			showWinGameDialog();
		}
	}

	@Override
	public void onReachedTop(){
		super.onReachedTop();
		players[1].onTopRowChanged(-1);
	}
	
	@Override
	public void onBrickDoesNoFit(){
		super.onBrickDoesNoFit();
		players[1].onTopRowChanged(-1);
	}
	
	/**
	 * Sent after every clear, new row and gravity end, so the opponent's marker follows the local
	 * board.
	 */
	private void sendHighestRow(){
		players[1].onTopRowChanged(findHighestBlockRow());
	}

	
	
	/**
	 * Scans row 0 first and returns the first row holding a free block or a brick tile that is not
	 * falling. An empty board gives 11.
	 */
	protected int findHighestBlockRow(){
		for (int i = 0; i < 12; i++){
			for (int j = 0; j < 6; j++){
				if (gs.boards[0].tiles[i][j].isFreeBlock()||
						(gs.boards[0].tiles[i][j].isBrick()&&!gs.boards[0].tiles[i][j].isFalling())){
					return i;
				}
			}
		}
		return 11;
	}
	
	@Override
	public synchronized void onBoardUpdated(Board new_board) {
		gs.boards[1] = new_board;
	}

	@Override
	public void onBrickPushed(final int chain_level, int count){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if (chain_level>2){
					music_manager.playFailureSpecialEffect();
				}
			}
		});
		// The received brick goes onto the local board with its count and chain level reordered to
		// match the updater's signature.
		board_updater.pushBrick(count, chain_level);
	}

	@Override
	public void onBrickPolled() {
		board_updater.pollBrick(VsOnlineGame.this);
	}

}
