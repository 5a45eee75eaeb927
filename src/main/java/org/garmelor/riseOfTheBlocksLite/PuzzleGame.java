package org.garmelor.riseOfTheBlocksLite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import boardUtils.Brick;
import boardUtils.puzzleStageFactory;

/**
 * Puzzle mode: a fixed stage board, a limited number of swaps, and stage progress kept under
 * "puzzle_stage" in the default shared preferences.
 */
public class PuzzleGame extends Game{

	private static final String TAG = Game.class.getName();
	private int next_stage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// read last saved stage from preferences file
		next_stage = PreferenceManager.getDefaultSharedPreferences(this).getInt("puzzle_stage", 0);
		// set layout view as puzzle_game.xml
		setContentView(R.layout.puzzle_game);
		
		// The content view must be set before the base setup, which finds the game view in it.
		super.onCreate(savedInstanceState);
		
		// notify base game activity that a play has started
		notifyGameStarted();
	}
	
	/**
	 * Left empty on purpose: puzzle tiles come only from puzzleStageFactory in prepareGameState.
	 */
	protected void prepareBoard(){
		/** overridden */		
		// dont add inititial bricks to board
	}
	
	@Override
	protected void prepareGameView(){
		// get game view and set it up
		game_view = (PuzzleGameView) findViewById(R.id.gameLayout);
		game_view.setUp(gs, "");
		game_view.getHolder().addCallback(this);
		game_view.setOnTouchListener(this);
	}
	
	@Override
	protected void prepareGameState(){
		// The base state is built first, then the puzzle values replace it; next_stage must
		// already be loaded here.
		super.prepareGameState();
		// enable puzzle flag
		gs.setPuzzleMode(true);
		// set the current stage of the puzzle
		gs.setStage(next_stage);
		// create the tilemap in the current stage
		gs.boards[0].setTiles(puzzleStageFactory.createStageBoard(gs.getStage()));
		// set the total number of swaps allowed in the current stage
		gs.setMovesLeft(puzzleStageFactory.getStageNumberOfMovements(gs.getStage()));
	}
	
	/**
	 * Only board 0 takes swaps. The tiles at column and column + 1 are swapped, so column must be
	 * below the last index. A swap needs at least one free block and spends a move.
	 */
	@Override
	public void onMoveMade(int board, int row, int column){
			// if we have swaps left, and one of the tiles at [row, column] and [row, column + 1] is a free block
			if(board == 0 && gs.getMovesLeft() > 0 && (gs.boards[board].tiles[row][column].isFreeBlock() || gs.boards[board].tiles[row][column+1].isFreeBlock())){
				// consume one swap
				gs.consumeMove();
				// swap the two tiles
				board_updater.SwapTiles(row, column, row, column + 1, this);
			}
	}
	
	// **************************************
	// ***** callback methods section *******
	// **************************************
	
	@Override
	public void onSwapStart() {
		// play a card flip sound
		music_manager.playCardFlipSpecialEffect();
	}

	@Override
	public void onSwapEnd() {
	}

	@Override
	public void onTilesHanging(int chain_level) {
		// apply gravity to all tiles 
		board_updater.applyGravity(chain_level, this);
	}

	@Override
	public void onGravityEnd(final boolean board_is_empty) {
		// The stage is judged only after the last move has settled; while moves remain, nothing
		// happens here.
		if(gs.getMovesLeft() == 0){
			// Stages run from 0 to 119; clearing stage 119 finishes the activity instead of
			// advancing.
			runOnUiThread(new Runnable(){
				public void run() {
					// if we can't kill all the tiles
					if(!board_is_empty){
						// show loser dialog
						showRestartGameDialog();
					}else{
						// check if this is the last stage of the puzzle
						if(gs.getStage() < 119)
							// load the next one
							advanceStage();
						else
							// otherwise dismiss the activity
							finish();
					}
				}
			});	
		}
	}
	
	// **************************************
	// ***** / callback methods section *****
	// **************************************
	
	// **************************************
	// ***** unused callbacks section *******
	// **************************************
	
	@Override
	public void onBrickDoesNoFit(){
		// in puzzle mode we don't lose when the bricks reche the limit of the board
	}
	
	@Override
	public void onBrickAddedToBoard(Brick brick){
		// bricks never touch the board in puzzle mode
	}
	
	@Override
	public void onReachedTop() {
		// we never touch the top a puzzle mode
	}
	
	@Override
	public void onNewRowAdded() {
	}
	
	// **************************************
	// ***** / unused callbacks section *****
	// **************************************
	
	// load the next puzzle and re-create all activities objects
	private void advanceStage(){
		// increse variable containing current puzzle stage
		next_stage = gs.getStage() + 1;
		// get preferences file
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// get saved preferences editor
		SharedPreferences.Editor edit = prefs.edit();
		// save next puzzle stage
		edit.putInt("puzzle_stage", next_stage);
		// commit changes
		edit.commit();
		// set it to puzzle_game layout
		setContentView(R.layout.puzzle_game);		
		// notify activity termination
		notifyGameEnded();
		// recreate all activity objects
		prepareGameState();
		// The next stage is saved first, so this rebuild loads it and a later launch also resumes
		// there.
		prepareBoardUpdater();
		prepareGameView();
		prepareAds();
		// notify activity start
		notifyGameStarted();
		
		// The win sound plays after the new stage has been built.
		music_manager.playWinSpecialEffect();
	}
	
	protected void prepareDialogs() {
		//prepare restart game alert dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
		.setTitle(R.string.game_over_label)
		.setMessage(R.string.try_again_label)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		{
            // On a loss next_stage is unchanged, so the same stage restarts with its full move
            // count.
            public void onClick(DialogInterface dialog, int whichButton) { 
            	setContentView(R.layout.puzzle_game);
        		prepareGameState();
        		prepareBoardUpdater();
        		prepareGameView();
        		prepareAds();
        		notifyGameStarted();
            }
        }
		)
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 		
			public void onClick(DialogInterface dialog, int which) 
			{ 
				finish();
			}
		});
		
		try_again_dialog = alertDialogBuilder.create();
		// Taps outside the dialog do not dismiss it, so the player picks OK or Cancel.
		try_again_dialog.setCanceledOnTouchOutside(false);
	}
}
