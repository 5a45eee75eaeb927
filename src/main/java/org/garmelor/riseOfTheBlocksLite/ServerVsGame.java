/*
 * A VsGame subtype that adds nothing of its own.
 */
package org.garmelor.riseOfTheBlocksLite;

public class ServerVsGame extends VsGame {
}
