/*
 * Base for a participant on one side of a game. It holds the shared game state and its side index,
 * and its notify methods forward game events to a list of observers. The lifecycle hooks are empty
 * here, so a subclass can override only the ones it needs. onGameStarted and onGameEnded toggle
 * the volatile playing flag, and setTraining and stopTraining toggle training.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Player {
	
	protected String name;
	protected int side;
	protected GameState gs;
	protected volatile boolean playing = false;
	protected Context context;
	/**
	 * A plain ArrayList, so the same observer can be added twice and is then notified twice.
	 * Adding or removing an observer from inside a callback can throw
	 * ConcurrentModificationException.
	 */
	private List<GameState.GameStateChangeObserver> observers = new ArrayList<GameState.GameStateChangeObserver>();
	protected volatile boolean training = false;
	
	public Player(Context context,GameState gs,String name,int side){
		this.context = context;
		this.gs = gs;
		this.name = name;
		this.side = side;
	}
	
	public void closeConnections(Context context){	}
	
	public String getName() { return this.name; }
	
	public void addObserver(GameState.GameStateChangeObserver o){
		observers.add(o);
	}
	
	public void removeObserver(GameState.GameStateChangeObserver o){
		observers.remove(o);
	}
	
	public void notifyMoveMade(int board,int i,int j){
		for(GameState.GameStateChangeObserver o : observers)
			o.onMoveMade(board,i,j);
	}

	public void notifyTopRowChange(int row) {
		for(GameState.GameStateChangeObserver o : observers)
			o.onTopRowChanged(row);
	}
	
	public void notifyBrickPush(int chain_level,int count){
		for(GameState.GameStateChangeObserver o : observers)
			o.onBrickPushed(chain_level, count);
	}
	
	public void notifyBrickPoll(){
		for(GameState.GameStateChangeObserver o : observers)
			o.onBrickPolled();
	}
	
	public void notifyLeavingGame() {
		for(Iterator<GameState.GameStateChangeObserver> i = observers.iterator(); i.hasNext();)
			(i.next()).onGamePlayerLeft();
	}
	
	public void notifyRowRequest() {
		for(Iterator<GameState.GameStateChangeObserver> i = observers.iterator(); i.hasNext();)
			(i.next()).onRowRequested(side);
	}
	
	/**
	 * Replaces only this reference. A Play created earlier keeps the board it took from the old
	 * state.
	 */
	public void resetGS(GameState gs) { this.gs = gs; }
	
	public void onGameChanged() {}
	
	public void onGameStarted() {
		playing = true;
	}
	
	public void onGameEnded() {
		playing = false;
	}
	
	public void onTopRowChanged(int top_row) {}
	
	public void pushBrick(int chain_level,int count){}
	
	public void pollBrick(){}
	
	public void onMoveStarted() {}
	
	public void onMoveFinished() {}
	
	public void onRowAdded() {}

	public void setTraining() { training = true; }
	
	public void stopTraining() { training = false; }

}
