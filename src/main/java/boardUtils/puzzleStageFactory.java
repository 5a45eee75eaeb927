package boardUtils;

/**
 * The 120 puzzle stages, 0 to 119. Each of the twelve layouts below is cleared in its number of
 * swaps and in no fewer; its ten stages mirror the columns and rotate the colours, which keeps
 * that number. Layouts list their rows down to row 11, '0' being empty.
 */
public class puzzleStageFactory {

	private static final String[][] layouts = {
		{"102000", "101220"},
		{"031000", "023100", "032210"},
		{"001000", "002000", "003000", "003000", "001000", "221300"},
		{"002000", "013400", "114300", "223400"},
		{"002000", "023020", "311310"},
		{"200000", "200000", "404000", "201100", "343301"},
		{"000300", "003120", "011310", "022320"},
		{"040000", "031000", "013030", "412242"},
		{"000300", "020103", "030203", "221101"},
		{"000020", "000030", "000040", "002040", "155050", "112343"},
		{"000100", "000400", "000101", "002202", "403343"},
		{"500000", "500000", "212000", "513130", "342440"},
	};

	private static final int[] movements = {1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5};

	public static Board.Tile[][] createStageBoard(int stage) {
		String[] layout = layouts[stage / 10];
		boolean mirrored = stage % 2 == 1;
		int rotation = (stage % 10) / 2;
		Board.Tile[][] tiles = new Board.Tile[12][6];
		for (int i = 0; i < 12; i++) {
			int row = i - (12 - layout.length);
			for (int j = 0; j < 6; j++) {
				int block = row < 0 ? 0 : layout[row].charAt(mirrored ? 5 - j : j) - '0';
				tiles[i][j] = new Board.Tile(block == 0 ? 0 : (block - 1 + rotation) % 6 + 1);
			}
		}
		return tiles;
	}

	public static int getStageNumberOfMovements(int stage) {
		return movements[stage / 10];
	}
}
