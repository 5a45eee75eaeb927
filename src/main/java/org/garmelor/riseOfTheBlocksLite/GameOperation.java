package org.garmelor.riseOfTheBlocksLite;

import java.io.Serializable;

/**
 * One game event sent between the two sides. operation 0: game start, 1: top row change,
 * 2: push brick, 3: poll brick, 4: remote player name.
 */
public class GameOperation implements Serializable {

	private static final long serialVersionUID = -2338441375961460583L;

	public int operation;
	public GameState gs;
	public int highest_row;
	public int chain_level;
	public int count;
	public String remote_player_name;

	public GameOperation(GameState gs) {
		this.operation = 0;
		this.gs = gs;
	}

	public GameOperation(int top_row) {
		this.operation = 1;
		this.highest_row = top_row;
	}

	public GameOperation(int chain_level, int count) {
		this.operation = 2;
		this.chain_level = chain_level;
		this.count = count;
	}

	public GameOperation() {
		this.operation = 3;
	}

	public GameOperation(String name) {
		this.operation = 4;
		this.remote_player_name = name;
	}
}
