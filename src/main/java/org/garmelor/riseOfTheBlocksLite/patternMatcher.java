/*
 * Holds eight fixed single-row 0/1 patterns of four to six cells, with an origin pair at the same
 * index for each pattern.
 */
package org.garmelor.riseOfTheBlocksLite;

public class patternMatcher {

	public static final int[][][] patterns= {{{1, 1, 0, 0, 0, 1}}, {{1, 0, 0, 0, 1, 1}}, {{1, 0, 1, 0, 1, 0}}, //0, 1, 2
	                                       {{0, 1, 0, 1, 0, 1}}, {{1, 1, 0, 0, 1}}, {{1, 0, 0, 1, 1}}, 		//3, 4, 5
	                                       {{1, 1, 0, 1}}, {{1, 0, 1, 1}}}; 								//6, 7
	
	public static final int[][] pattern_origins = {{0, 4}, {0, 0}, {0, 0}, {0, 4}, {0, 3}, {0, 0}, {0, 2}, {0, 1}};
}
