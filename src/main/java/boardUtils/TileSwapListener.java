/*
 * Callbacks a board raises as tiles swap, hang, fall, get removed, don't fit, reach the top, or
 * when bricks and rows are added.
 */
package boardUtils;

public interface TileSwapListener{
	
	void onTilesHanging(int count);
	
	void onBrickRemoveStart(int chain_level,Brick brick);
	
	void onAllTileGroupsRemoved(int from_row,int from_col,int to_row,int to_col);
	
	void onGravityEnd(boolean reached_limit);
	
	void onBrickAddedToBoard(Brick brick);
	
	void onNewRowAdded();
	
	void onReachedTop();
	
	void onSwapStart();
	
	void onSwapEnd();
	
	void onBrickDoesNoFit();
	
}
