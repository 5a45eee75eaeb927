/*
 * Runs a local versus match between the device player on board 0 and a computer opponent on board
 * 1, each board driven by its own board updater. A repeating lift task raises both boards at a
 * rate that grows with the speed level and pushes a new row into each board whenever its interval
 * runs out. Events cross between the boards: tile groups cleared on one board send a brick to the
 * other, and each board's gravity end makes the opposite updater poll for pending bricks. The
 * enemy board's events arrive through a separate anonymous listener, which also keeps the AI
 * player informed. notifyGameEnded stops the timers and worker threads and clears both boards, and
 * the dialogs restart or finish the activity.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import boardUtils.ActiveObjectProxy;
import boardUtils.Board;
import boardUtils.BoardUpdater;
import boardUtils.BoardUpdaterService;
import boardUtils.Brick;
import boardUtils.TileSwapListener;

import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;

public class VsGame extends Game{
	/**
	 * A cancelled Timer cannot take new tasks, so prepareLiftTimer builds a new one before every
	 * game.
	 */
	protected volatile Timer timer;
	protected float lift_max_value;
	protected long last_lift_time;
	protected String default_enemy_name = "CPU player";
	/**
	 * Delays brick removal on the player's board. It is created once per activity and cancelled
	 * only in onDestroy, so it is shared by every game played in the activity.
	 */
	Timer brick_remove_timer = new Timer();
	protected volatile BoardUpdaterService enemy_board_updater;
	protected TileSwapListener enemy_board_updater_listener;
	protected volatile ActiveObjectProxy enemy_board_updater_proxy;

		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, and prepareGameView looks up
		// R.id.gameLayout inside it.
		setContentView(R.layout.vs_game);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void prepareGame(){
		super.prepareGame();
		prepareLiftTimer();
	}

	@Override
	protected void prepareDialogs(){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
					.setTitle(R.string.game_winner_label)
	    			.setMessage(R.string.play_again_label)
	    			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    				// Restarting calls prepareGame first, which makes a fresh lift timer, and
	    				// then notifyGameStarted, which schedules the lift on that timer.
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    					setContentView(R.layout.vs_game);
	    					prepareGame();
	    					notifyGameStarted();
	    					prepareAds();
	    	            }
	    			})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    					finish();
						}
	    			});
	    	
	    	winner_dialog = alertDialogBuilder.create();
	    	winner_dialog.setCanceledOnTouchOutside(false);
		
    	try_again_dialog = new AlertDialog.Builder(this)
    			.setTitle(R.string.game_over_label)
    			.setMessage(R.string.try_again_label)
    			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    					setContentView(R.layout.vs_game);
        				prepareGame();
        				notifyGameStarted();
        				prepareAds();
    	            }
    			})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    					finish();
					}
    			}).create();
    	try_again_dialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void prepareGameView(){
		game_view = (VsGameView)findViewById(R.id.gameLayout);
		game_view.setUp(gs, "");
    	game_view.getHolder().addCallback(this);
    	game_view.setOnTouchListener(this);
	}
	
	/**
	 * Resets the lift clock and the speed level to 1 for a new game.
	 */
	protected void prepareLiftTimer(){
		timer = new Timer();
		last_lift_time = System.currentTimeMillis();
		gs.setSpeedLevel(1);
	}
	
	/**
	 * Runs every 294 ms on the UI thread. The interval is 10000 - 500 * level ms, so it is 9500 ms
	 * at level 1 and 5000 ms at level 10.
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
						// Dividing the long by a float gives a fractional progress. For example,
						// 4750 ms elapsed at level 1 gives 0.5, and the value is capped at 1 for
						// the row offset.
						float percent_displacement = elapsed_time/target_time;
						if (percent_displacement > 1){
							percent_displacement = 1.0f;
						}
						gs.setTileHeightDisplacementPercent(percent_displacement);
						// Once the interval has passed, the level rises by one up to 10, both
						// boards get their next line, and the lift clock restarts.
						if (elapsed_time >= target_time){
							if (gs.getSpeedLevel()<10){
								gs.advanceSpeedLevel();
							}
							board_updater.pushTileRow(gs.getNextLine(0), VsGame.this);
							enemy_board_updater.pushTileRow(gs.getNextLine(1), enemy_board_updater_listener);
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
			board_updater.pushTileRow(gs.getNextLine(0), VsGame.this);
		}else if (board == 1){
			enemy_board_updater.pushTileRow(gs.getNextLine(1), enemy_board_updater_listener);
		}
	}
	
	@Override
	protected void prepareBoardUpdater(){
		super.prepareBoardUpdater();
    	//create the enemy board updater proxy
		enemy_board_updater_proxy = new ActiveObjectProxy(new BoardUpdater(gs.boards[1]));
    	enemy_board_updater = (BoardUpdaterService) Proxy.newProxyInstance(
    	        Game.class.getClassLoader(), 
    	        new Class[] {BoardUpdaterService.class}, 
    	        enemy_board_updater_proxy);
    	prepareEnemyBoardUpdaterListener();
	}

	@Override
	protected void preparePlayers(){
		super.preparePlayers();
		//set ai player
		players[1] = new AIPlayer(VsGame.this, gs, default_enemy_name);
		players[1].addObserver(this);
	}	
	
	@Override
	protected void onDestroy() {
		removePlayerObservers();
		// Only network players hold connections. The AI player set here is neither kind, so this
		// block runs only if another type has been assigned.
		if (players[1] != null&&(players[1] instanceof ServerPlayer||players[1] instanceof ClientPlayer)){
			players[1].closeConnections(this);
		}
		brick_remove_timer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onGamePlayerLeft(){
		finish();
	}
	
	@Override
	public void onMoveMade(int board, int i, int j){
		if (board == 0){
			// A move always swaps cell (i, j) with its right neighbour (i, j + 1) in the same row.
			board_updater.SwapTiles(i, j, i, j + 1, VsGame.this);
		}else if (board == 1){
			enemy_board_updater.SwapTiles(i, j, i, j + 1, enemy_board_updater_listener);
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
		// Every clear on the player's board sends a brick of size count and level chain_level to
		// the enemy board before the base class handles the clear.
		enemy_board_updater.pushBrick(count, chain_level);
		super.onAllTileGroupsRemoved(row, column, count, chain_level);
	}
	
	@Override
	public void onNewRowAdded(){
		gs.prepareRandomNextLine(0);
		// A pushed row first makes a new random next line for board 0, then settles the board with
		// chain level 1.
		board_updater.applyGravity(1, VsGame.this);
	}
	
	@Override
	public void onGravityEnd(boolean board_is_empty){
		// After the player's board settles, the enemy board takes any brick waiting for it.
		enemy_board_updater.pollBrick(enemy_board_updater_listener);
    }
	
	@Override
	public void onBrickRemoveStart(final int chain_level, final Brick brick){
		// Counts the cells of the 12 x 6 board 0 that belong to this brick and are flagged as
		// removing.
		int ticks = 0;
		for (int i = 0; i < 12; i++){
			for (int j = 0; j < 6; j++){
				if (gs.boards[0].tiles[i][j].isRemovingBrick()&&gs.boards[0].tiles[i][j].getBrick() == brick){
					ticks++;
				}
			}
		}
		// The delay is 300 ms per counted cell, so a brick over 6 cells is removed after 1800 ms.
		brick_remove_timer.schedule(new TimerTask(){
			@Override
			public void run() {
				removeBrick(chain_level, brick);
			}
		}, ticks*300);
	}
	
	/**
	 * Runs on the timer thread. Gravity after a brick is removed uses chain_level + 1, so any
	 * clears it causes count as the next chain step.
	 */
	private void removeBrick(int chain_level, Brick brick){
		board_updater.removeBrick(brick);
		board_updater.applyGravity(chain_level+1, VsGame.this);
	}
	
	protected void prepareEnemyBoardUpdaterListener(){
		// Mirrors the player's callbacks for board 1. It always answers through
		// enemy_board_updater and passes itself as the listener, and it reports swaps, added rows
		// and settled boards to the AI player.
		enemy_board_updater_listener = new TileSwapListener(){		
			// This timer shadows the activity's brick_remove_timer and is the one that delays
			// brick removal on board 1.
			Timer brick_remove_timer = new Timer();
			@Override
			public void onBrickDoesNoFit(){
				//send win message
				showWinGameDialog();
			}
			
			@Override
			public void onBrickAddedToBoard(Brick brick){
				enemy_board_updater.applyGravity(1, this);
			}
	
			@Override
			public void onTilesHanging(int chain_level){
				enemy_board_updater.applyGravity(chain_level, this);
			}
			
			@Override
			public void onSwapStart(){
				players[1].onMoveStarted();
			}
			
			@Override
			public void onSwapEnd(){
				players[1].onMoveFinished();
			}
			
			@Override
			public void onReachedTop(){
				showWinGameDialog();			
			}

			@Override
			public void onNewRowAdded(){
				gs.prepareRandomNextLine(1);
				enemy_board_updater.applyGravity(1, this);
				players[1].onRowAdded();
			}

			@Override
			public void onGravityEnd(boolean board_is_empty){
				// When the enemy board settles, the player's board takes any brick waiting for it,
				// and the AI then re-evaluates the game.
				board_updater.pollBrick(VsGame.this);
				players[1].onGameChanged();
			}
			
			@Override
			public void onAllTileGroupsRemoved(final int row, final int col,final int count, final int chain_level){
				// The score is count * 100 * chain_level, so 4 tiles at chain 2 add 800.
				gs.boards[1].scoreAdd((count*100)*chain_level);
				board_updater.pushBrick(count, chain_level);
				enemy_board_updater.applyGravity(chain_level+1, this);
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						if (chain_level>2){
							music_manager.playFailureSpecialEffect();
						}
						// Score highlights appear only for more than 3 tiles and chain highlights
						// only above chain 1. Any exception raised while adding them is caught and
						// ignored.
						try{
							//check and add score highlight
							if (count > 3){
								((VsGameView)game_view).getEnemyBoardView().pushScoreHiighlight(count, row, col);
							}
							//check and add chain highlight
							if (chain_level > 1){
								((VsGameView)game_view).getEnemyBoardView().pushChainHiighlight(chain_level, row, col);
							}
						}catch(Exception e){
							
						}
					}
				});
			}
			
			@Override
			public void onBrickRemoveStart(final int chain_level, final Brick brick){
				int ticks = 0;
				for (int i = 0; i < 12; i++){
					for (int j = 0; j < 6; j++){
						if (gs.boards[1].tiles[i][j].isRemovingBrick()&&gs.boards[1].tiles[i][j].getBrick() == brick){
							ticks++;
						}
					}
				}
				brick_remove_timer.schedule(new TimerTask(){
					@Override
					public void run() {
						removeBrick(chain_level, brick);
					}
				}, ticks*300);
			}
				
			private void removeBrick(int chain_level, Brick brick){
				enemy_board_updater.removeBrick(brick);
				enemy_board_updater.applyGravity(chain_level+1, this);
			}
		};
	}
	
	@Override
	public void notifyGameStarted(){
		scheduleLift();
		super.notifyGameStarted();
	}
	
	@Override
	public void notifyGameEnded(){
		// Cancelling and purging stop the lift task. Both updater worker threads are interrupted
		// before the boards are replaced with empty ones and each present player is told the game
		// ended.
		timer.cancel();
		timer.purge();
		board_updater_proxy.interruptWorkerThread();
		enemy_board_updater_proxy.interruptWorkerThread();
		//clear boards
		gs.boards[0] = new Board();
		gs.boards[1] = new Board();
		for (int i = 0; i < players.length; i++){
			if (players[i] != null){
				players[i].onGameEnded();
			}
		}
	}

}
