package boardUtils;

/**
 * Board operations the game triggers on player input, matches and timers, with outcomes reported
 * through TileSwapListener callbacks.
 */
public interface BoardUpdaterService {
	void setBoard(Board board);
	void SwapTiles(int i1, int j1, int i2, int j2, TileSwapListener listener);
	void applyGravity(int chain_level, TileSwapListener listener);
	void pushBrick(int blocks, int chain_level);
	void removeBrick(Brick brick);
	void pollBrick(TileSwapListener listener);
	void pushTileRow(Board.Tile [] tile_row, TileSwapListener listener);
}
