package org.garmelor.riseOfTheBlocksLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import boardUtils.Board;
import boardUtils.Brick;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class VsGameTest {

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The sound effects as the app's MusicManager plays them, none yet. */
	static ShadowSoundPool sounds() throws Exception {
		Field pool = MusicManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(MusicManager.getInstance(RuntimeEnvironment.getApplication())));
		sounds.clearPlayed();
		return sounds;
	}

	/** Drags a finger along row i of the local board from column j1 to column j2. */
	static void drag(View view, int i, int j1, int j2) {
		long t = SystemClock.uptimeMillis();
		float y = 15 + 34*i + 17;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4 + 34*j1 + 17, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 4 + 34*j2 + 17, y, 0));
	}

	static void setRow(Board board, int i, int... blocks) {
		for (int j = 0; j < 6; j++) board.tiles[i][j] = new Board.Tile(blocks[j]);
	}

	/** Stacks the first columns up to the top in colours that match nowhere; the rest is empty. */
	static void fill(Board board, int columns) {
		for (int i = 0; i < 12; i++)
			for (int j = 0; j < 6; j++) board.tiles[i][j] = new Board.Tile(j < columns ? (i + 2*j) % 4 + 1 : 0);
	}

	@Test
	public void playAgainstTheCpu() throws Exception {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(R.id.MainMenuOnePlayerButton).performClick();
		menu.findViewById(R.id.OnePlayerVsButton).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		final VsGame game = Robolectric.buildActivity(VsGame.class, intent).setup().get();

		// four blocks of colour 1 line up once the swapped block falls into place
		final Board board = game.gs.boards[0];
		fill(board, 0);
		setRow(board, 10, 0, 0, 0, 0, 1, 0);
		setRow(board, 11, 1, 2, 1, 1, 0, 0);
		drag(game.game_view, 11, 0, 1);
		await(() -> board.getScore() == 400);
		assertEquals(2, board.tiles[11][0].getBlock());
		// the cleared group drops a brick on the CPU's board
		await(() -> {
			for (Board.Tile[] row : game.gs.boards[1].tiles)
				for (Board.Tile t : row) if (t.isBrick()) return true;
			return false;
		});

		// a full stack loses when another row is asked for
		fill(board, 5);
		drag(game.game_view, 11, 5, 5);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.game_over_label), shadowOf(dialog).getTitle());
		GameState old_state = game.gs;
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(old_state, game.gs);
		assertFalse(game.isFinishing());

		// the CPU losing brings the winner dialog; Cancel closes the game
		fill(game.gs.boards[1], 6);
		game.onRowRequested(1);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.game_winner_label), shadowOf(won).getTitle());
		won.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void theBoardDrawsEachBrickOnceAndTheRisingRowBelowIt() throws Exception {
		VsGame game = Robolectric.buildActivity(VsGame.class).setup().get();
		Board board = game.gs.boards[0];
		fill(board, 0);
		// a brick two rows deep, and beside its top row one a row deep
		Brick deep = new Brick(0, 3, 0, 0, 2), flat = new Brick(0, 3, 3, 0, 1);
		for (int j = 0; j < 6; j++)
			for (int i = 10; i < (j < 3 ? 12 : 11); i++) {
				board.tiles[i][j].setBlock(1);
				board.tiles[i][j].setBrick(j < 3 ? deep : flat);
			}
		game.gs.setTileHeightDisplacementPercent(0.5f);
		final List<RectF> bricks = new ArrayList<RectF>(), rising = new ArrayList<RectF>();
		game.game_view.getBoardView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				(src == null ? bricks : rising).add(dst);
			}
		});
		assertEquals(2, bricks.size());
		float tile_height = bricks.get(1).height();
		assertEquals(2*tile_height, bricks.get(0).height(), 0.01f);
		// the next row shows the half that has risen, up to the board's bottom edge
		assertEquals(6, rising.size());
		assertEquals(bricks.get(0).bottom, rising.get(0).top, 0.01f);
		assertEquals(tile_height/2, rising.get(0).height(), 0.01f);
	}
}
