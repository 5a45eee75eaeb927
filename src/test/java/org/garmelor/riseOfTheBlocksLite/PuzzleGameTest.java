/*
 * Robolectric tests that drive puzzle mode from the main menu. They open the puzzle menu, start a
 * PuzzleGame from the intent the menu fires, and swap blocks with VsGameTest's drag helper. They
 * then check the stage kept in the default shared preferences under "puzzle_stage", and the
 * game-over and reset dialogs. The fixed screen qualifiers matter because drag turns rows and
 * columns into fixed pixel positions.
 */
package org.garmelor.riseOfTheBlocksLite;

import static org.garmelor.riseOfTheBlocksLite.VsGameTest.await;
import static org.garmelor.riseOfTheBlocksLite.VsGameTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class PuzzleGameTest {

	/**
	 * Joins the block values of row i on the local board, boards[0], across all six columns:
	 * blocks 1, 0, 2, 0, 0, 0 read as "102000".
	 */
	static String row(GameState gs, int i) {
		String s = "";
		for (int j = 0; j < 6; j++) s += gs.boards[0].tiles[i][j].getBlock();
		return s;
	}

	/**
	 * setup() takes the Menu activity through its lifecycle before the click, so its views and
	 * preferences exist; callers use the returned activity for both.
	 */
	Menu openPuzzleMenu() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(R.id.MainMenuPuzzleMenuButton).performClick();
		return menu;
	}

	@Test
	public void playClearsAStageAndOpensTheNext() throws Exception {
		Menu menu = openPuzzleMenu();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
		// The default of -1 keeps the wait going until a stage of 0 has actually been stored.
		await(() -> prefs.getInt("puzzle_stage", -1) == 0);
		// sounds() clears the played list here, so the later win check sees only sounds from this
		// stage.
		ShadowSoundPool sounds = VsGameTest.sounds();
		menu.findViewById(R.id.OnePlayerPuzzleButton).performClick();
		// The game is built from the intent the menu just started, so it receives whatever the
		// menu put into it.
		final PuzzleGame game = Robolectric.buildActivity(PuzzleGame.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals("102000", row(game.gs, 10));
		assertEquals(1, game.gs.getMovesLeft());

		// the swap drops the 1 between the others: two lines vanish, the board is empty
		drag(game.game_view, 10, 0, 1);
		assertEquals(0, game.gs.getMovesLeft());
		// Here the default is 0, so the wait ends only once stage 1 has been saved.
		await(() -> prefs.getInt("puzzle_stage", 0) == 1);
		assertEquals(1, game.gs.getStage());
		assertEquals("000201", row(game.gs, 10));
		assertEquals(1, game.gs.getMovesLeft());
		assertTrue(sounds.wasResourcePlayed(R.raw.win));

		// a swap that leaves blocks: game over, and OK plays the same stage again
		drag(game.game_view, 11, 0, 1);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.game_over_label), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the dialog button posted before the stage and board are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, game.gs.getStage());
		assertEquals("022101", row(game.gs, 11));
		assertEquals(1, game.gs.getMovesLeft());
	}

	@Test
	public void resetAsksAndGoesBackToTheFirstStage() throws Exception {
		Menu menu = openPuzzleMenu();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
		await(() -> prefs.contains("first"));
		prefs.edit().putInt("puzzle_stage", 7).commit();

		menu.findViewById(R.id.OnePlayerResetPuzzleButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.main_menu_restart_confirm_label), shadowOf(dialog).getTitle());
		// Cancelling leaves the stored stage at 7.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, prefs.getInt("puzzle_stage", 0));

		menu.findViewById(R.id.OnePlayerResetPuzzleButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming stores stage 0 off the click, so the test waits for it.
		await(() -> prefs.getInt("puzzle_stage", -1) == 0);
	}
}
