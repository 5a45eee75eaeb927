package org.garmelor.riseOfTheBlocksLite;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import boardUtils.ActiveObjectProxy;
import boardUtils.Board;
import boardUtils.BoardUpdater;
import boardUtils.BoardUpdaterService;
import boardUtils.Brick;
import boardUtils.TileSwapListener;

import java.lang.reflect.Proxy;

/**
 * Base of every game screen: board 0 is the local player's, updated through board_updater, whose
 * callbacks arrive here. Subclasses set their layout before calling onCreate.
 */
public abstract class Game extends BasicGameActivity implements TileSwapListener,
		GameState.GameStateChangeObserver, SurfaceHolder.Callback, View.OnTouchListener {

	protected GameState gs;
	protected GameView game_view;
	protected volatile BoardUpdaterService board_updater;
	protected volatile ActiveObjectProxy board_updater_proxy;
	protected Player[] players;
	protected SharedPreferences prefs;
	protected AlertDialog winner_dialog;
	protected AlertDialog try_again_dialog;
	private volatile Thread draw_thread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prepareGame();
		prepareDialogs();
		prepareAds();
		// A puzzle starts itself once its stage is shown.
		if (!gs.isInPuzzleMode()) {
			notifyGameStarted();
		}
	}

	@Override
	protected void onDestroy() {
		notifyGameEnded();
		super.onDestroy();
	}

	protected void prepareGame() {
		prepareGameState();
		prepareBoardUpdater();
		preparePlayers();
		prepareGameView();
	}

	protected void prepareGameState() {
		// Online games bring the boards dealt by the server.
		gs = (GameState) getIntent().getSerializableExtra("game_state");
		if (gs == null) {
			gs = new GameState();
			prepareBoard();
		}
		gs.player_names[0] = prefs.getString("PlayerNamePref", getString(R.string.player_name_default));
	}

	protected void prepareBoard() {
		gs.boards[0].randomize();
		gs.boards[1].randomize();
	}

	protected void prepareBoardUpdater() {
		board_updater_proxy = new ActiveObjectProxy(new BoardUpdater(gs.boards[0]));
		board_updater = (BoardUpdaterService) Proxy.newProxyInstance(
				Game.class.getClassLoader(),
				new Class[] {BoardUpdaterService.class},
				board_updater_proxy);
	}

	protected void preparePlayers() {
		players = new Player[2];
		players[0] = new UIPlayer(this, gs, gs.player_names[0], 0, 1, 1);
		players[0].addObserver(this);
	}

	protected abstract void prepareGameView();

	protected abstract void prepareDialogs();

	/**
	 * Stand-in for an ad service: the layout's ad area shows a plain local banner and nothing is
	 * fetched.
	 */
	protected void prepareAds() {
		TextView banner = (TextView) findViewById(R.id.adsParentLayout);
		banner.setText(R.string.go_pro_label);
		banner.setVisibility(View.VISIBLE);
	}

	public void notifyGameStarted() {
		for (Player p : players) {
			if (p != null) p.onGameStarted();
		}
	}

	public void notifyGameEnded() {
		board_updater_proxy.interruptWorkerThread();
		for (Player p : players) {
			if (p != null) p.onGameEnded();
		}
	}

	protected void removePlayerObservers() {
		for (Player p : players) {
			if (p != null) p.removeObserver(this);
		}
	}

	public void showWinGameDialog() {
		showEndDialog(true);
	}

	public void showRestartGameDialog() {
		showEndDialog(false);
	}

	private void showEndDialog(final boolean won) {
		runOnUiThread(new Runnable() {
			public void run() {
				notifyGameEnded();
				(won ? winner_dialog : try_again_dialog).show();
			}
		});
	}

	public void onBoardUpdated(Board new_board) {}

	public boolean onTouch(View view, MotionEvent event) {
		return ((UIPlayer) players[0]).onTouch(view, event);
	}

	// ***** surface callbacks: a thread draws the game view while the surface exists *****

	public void surfaceCreated(final SurfaceHolder holder) {
		final GameView view = game_view;
		draw_thread = new Thread(new Runnable() {
			public void run() {
				while (draw_thread == Thread.currentThread()) {
					Canvas canvas = holder.lockCanvas();
					if (canvas != null) {
						view.onDraw(canvas);
						holder.unlockCanvasAndPost(canvas);
					}
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		draw_thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	public void surfaceDestroyed(SurfaceHolder holder) {
		draw_thread = null;
	}

	// ***** local board callbacks *****

	public void onTilesHanging(int chain_level) {
		board_updater.applyGravity(chain_level, this);
	}

	public void onBrickAddedToBoard(Brick brick) {
		board_updater.applyGravity(1, this);
	}

	public void onBrickRemoveStart(int chain_level, Brick brick) {}

	public void onAllTileGroupsRemoved(final int row, final int col, final int count, final int chain_level) {
		gs.boards[0].scoreAdd((count*100)*chain_level);
		board_updater.applyGravity(chain_level+1, this);
		runOnUiThread(new Runnable() {
			public void run() {
				if (count > 3) {
					game_view.getBoardView().pushScoreHiighlight(count, row, col);
				}
				if (chain_level > 1) {
					game_view.getBoardView().pushChainHiighlight(chain_level, row, col);
				}
			}
		});
	}

	public void onBrickDoesNoFit() {
		showRestartGameDialog();
	}

	public void onReachedTop() {
		showRestartGameDialog();
	}

	// ***** player callbacks that not every game uses *****

	public void onBrickPushed(int chain_level, int count) {}

	public void onBrickPolled() {}

	public void onRowRequested(int side) {}

	public void onTopRowChanged(int row) {}

	public void onGamePlayerLeft() {}
}
