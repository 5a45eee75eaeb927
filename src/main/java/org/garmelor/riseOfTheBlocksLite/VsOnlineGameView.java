/*
 * Uses the game view setup to store the game state and opponent name, then labels the local
 * board's marker with that name once the view is prepared.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;
import android.util.AttributeSet;

public class VsOnlineGameView extends GameView {

	String enemy_player_name = "";

	public VsOnlineGameView(Context context, AttributeSet attrs) {
		super(context, attrs);}
		
	/**
	 * Replaces the base setUp and keeps the name that prepareGameView later needs for the marker.
	 */
	@Override
	public void setUp(GameState game_state, String enemy_player_name){
		gs = game_state;
		this.enemy_player_name = enemy_player_name;
	}
		
	@Override
	protected void prepareGameView(float xsf, float ysf){
	   	super.prepareGameView(xsf, ysf);
		board_view.prepareMarker(enemy_player_name);
	}	

}
