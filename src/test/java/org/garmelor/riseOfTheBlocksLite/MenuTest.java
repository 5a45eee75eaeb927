/*
 * Checks the main menu activity: first-launch preparation, the flipper screen each button leads
 * to, the tutorial and credits dialogs, music and sound effects, and the preferences screen. The
 * language change there applies at the next start. Helpers read texts, click by id, report which
 * flipper child is shown and open info dialogs. Audio goes through Robolectric's shadow media
 * player and sound pool, which record what was played and at what volume.
 */
package org.garmelor.riseOfTheBlocksLite;

import static org.garmelor.riseOfTheBlocksLite.VsGameTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class MenuTest {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(Menu menu, int id) {
		menu.findViewById(id).performClick();
	}

	/**
	 * Index of the child the menu's flipper shows; the navigation test pins 0 main, 1 one player,
	 * 2 online, 3 Bluetooth, 4 info and 5 puzzle.
	 */
	static int shown(Menu menu) {
		return ((FixedViewFlipper) menu.findViewById(R.id.menuFlipper)).getDisplayedChild();
	}

	/**
	 * The tutorial and credits buttons sit on the info screen, so that screen is opened first; the
	 * latest dialog is then the one the second click opened.
	 */
	static Dialog openInfo(Menu menu, int button) {
		click(menu, R.id.InfoButton);
		click(menu, button);
		return ShadowDialog.getLatestDialog();
	}

	/** Gives the music a playable source and the app's MusicManager its player. */
	static MusicManager music() {
		// Registers the URI of the raw bgf resource with a 2000 ms duration and no preparation
		// delay, so the shadow player can load it when MusicManager prepares it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://org.garmelor.riseOfTheBlocksLite/" + R.raw.bgf),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		MusicManager music = MusicManager.getInstance(RuntimeEnvironment.getApplication());
		music.prepareMusicPlayer();
		return music;
	}

	/**
	 * Collects matches depth first in layout order, the root included, so the first SeekBar found
	 * is the first one in the layout.
	 */
	static void findAll(View view, Class<?> type, List<View> found) {
		if (type.isInstance(view)) found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findAll(((ViewGroup) view).getChildAt(i), type, found);
	}

	@Test
	public void firstLaunchPreparesAndShowsTheMainScreen() throws Exception {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		// The progress dialog must be up right after setup, before preparation ends; the test then
		// polls until the "first" key appears, after which the defaults are in place.
		Dialog preparing = ShadowDialog.getLatestDialog();
		assertTrue(preparing instanceof ProgressDialog);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
		await(() -> prefs.contains("first"));
		assertEquals(0, prefs.getInt("puzzle_stage", -1));
		assertEquals("en", prefs.getString("LanguageLocalePref", null));
		assertEquals(0, shown(menu));
		View screen = menu.getWindow().getDecorView();
		assertEquals("One player Puzzle Preferences Info Exit", text(screen, R.id.MainMenuOnePlayerButton) + " "
				+ text(screen, R.id.MainMenuPuzzleMenuButton) + " " + text(screen, R.id.MainMenuPreferencesButton) + " "
				+ text(screen, R.id.InfoButton) + " " + text(screen, R.id.ExitButton));
	}

	@Test
	public void eachButtonOpensItsScreenAndBackReturns() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		// Each pair is a button and the flipper index expected after clicking it; order matters,
		// since each button must be on the screen the previous step left shown.
		int[][] steps = {
			{R.id.MainMenuOnePlayerButton, 1}, {R.id.MainMenuOnlineButton, 2}, {R.id.OnlineBackButton, 1},
			{R.id.MainMenuBTButton, 3}, {R.id.BTBackButton, 1}, {R.id.OnePlayerBackButton, 0},
			{R.id.InfoButton, 4}, {R.id.InfoBackButton, 0}, {R.id.MainMenuPuzzleMenuButton, 5}, {R.id.PuzzleBackButton, 0}};
		for (int[] step : steps) {
			click(menu, step[0]);
			assertEquals(step[1], shown(menu));
		}
		click(menu, R.id.MainMenuPreferencesButton);
		assertEquals(Preferences.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		click(menu, R.id.ExitButton);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void tutorialTurnsPagesAndHidesItsText() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		Dialog tutorial = openInfo(menu, R.id.InfoTutorialButton);
		assertTrue(tutorial instanceof tutorialDialog);
		SwipeViewFlipper pages = (SwipeViewFlipper) tutorial.findViewById(R.id.tutorial);
		assertEquals(8, pages.getChildCount());
		for (int i = 0; i < 8; i++)
			assertEquals(menu.getString(R.string.t1p0 + i), text(pages.getChildAt(i), R.id.tutorialPageText));

		// A swipe from x 280 to x 40 moves forward one page.
		long t = SystemClock.uptimeMillis();
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 200, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 180, 200, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 40, 200, 0));
		assertEquals(1, pages.getDisplayedChild());

		// A tap without movement hides the current page's text rather than turning the page.
		t = SystemClock.uptimeMillis();
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150, 200, 0));
		assertEquals(View.INVISIBLE, pages.getCurrentView().findViewById(R.id.tutorialPageText).getVisibility());

		tutorial.findViewById(R.id.closeButton).performClick();
		assertFalse(tutorial.isShowing());
	}

	@Test
	public void creditsShowAndClose() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		Dialog credits = openInfo(menu, R.id.InfoCreditsButton);
		assertTrue(credits.isShowing());
		assertEquals(menu.getString(R.string.credits_body), text(credits.getWindow().getDecorView(), R.id.creditsBodyText));
		credits.findViewById(R.id.closeButton).performClick();
		assertFalse(credits.isShowing());
	}

	@Test
	public void musicLoopsWhileAScreenIsShownAndEffectsPlay() throws Exception {
		MusicManager music = music();
		ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class).setup();
		assertTrue(music.isPlaying());
		assertTrue(music.mMusicPlayer.isLooping());
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());

		ShadowSoundPool sounds = VsGameTest.sounds();
		click(controller.get(), R.id.MainMenuOnePlayerButton);
		assertTrue(sounds.wasResourcePlayed(R.raw.button));
		music.playCardFlipSpecialEffect();
		music.playWinSpecialEffect();
		music.playFailureSpecialEffect();
		assertTrue(sounds.wasResourcePlayed(R.raw.cardflip) && sounds.wasResourcePlayed(R.raw.win) && sounds.wasResourcePlayed(R.raw.fail));
	}

	@Test
	public void preferencesTakeEffectAtOnceAndTheLanguageShowsAtTheNextStart() throws Exception {
		MusicManager music = music();
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
		await(() -> prefs.contains("first"));
		click(menu, R.id.MainMenuPreferencesButton);
		Preferences preferences = Robolectric.buildActivity(Preferences.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertTrue(music.isPlaying());

		CheckBoxPreference music_switch = (CheckBoxPreference) preferences.findPreference("MusicOnfOffSwitch");
		music_switch.performClick(preferences.getPreferenceScreen());
		assertFalse(music.isPlaying());
		music_switch.performClick(preferences.getPreferenceScreen());
		assertTrue(music.isPlaying());

		List<View> bars = new ArrayList<View>();
		findAll(preferences.getWindow().getDecorView(), SeekBar.class, bars);
		assertEquals(2, bars.size());
		((SeekBar) bars.get(0)).setProgress(75);
		// Progress 75 on the first bar gives a player volume of 0.75, a division by 100; the
		// second bar's 30 shows up as 0.3 on the next button sound.
		assertEquals(0.75f, shadowOf(music.mMusicPlayer).getLeftVolume(), 0.001f);
		((SeekBar) bars.get(1)).setProgress(30);
		ShadowSoundPool sounds = VsGameTest.sounds();
		click(menu, R.id.InfoButton);
		assertEquals(0.3f, sounds.getResourcePlaybacks(R.raw.button).get(0).leftVolume, 0.001f);
		// Only the music bar's stored value is checked; it keeps the raw progress, not the volume.
		assertEquals(75, prefs.getInt("MusicVolumeBar", 0));

		CheckBoxPreference effects_switch = (CheckBoxPreference) preferences.findPreference("SpecialFxOnfOffSwitch");
		effects_switch.performClick(preferences.getPreferenceScreen());
		// Earlier clicks already played the button sound, so the record is cleared before checking
		// that the switch silenced it.
		sounds.clearPlayed();
		click(menu, R.id.InfoBackButton);
		assertFalse(sounds.wasResourcePlayed(R.raw.button));
		effects_switch.performClick(preferences.getPreferenceScreen());

		// after the player fails, the switch still turns the music off and on
		shadowOf(music.mMusicPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		music_switch.performClick(preferences.getPreferenceScreen());
		music_switch.performClick(preferences.getPreferenceScreen());
		assertTrue(music.isPlaying());
		// the error let the effects go too; later tests play them
		music.prepareSpecialFxPlayers();

		// choosing a language stores it and starts the app again
		preferences.findPreference("LanguageLocalePref").performClick(preferences.getPreferenceScreen());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView languages = dialog.getListView();
		// Item 1 of the language list is the one stored as "es".
		languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
		// the list posts its dismissal to a view that Robolectric never draws
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("es", prefs.getString("LanguageLocalePref", null));
		// The language applies only to a newly started Menu, so a fresh one is built to check the
		// Spanish texts.
		assertEquals(Menu.class.getName(), shadowOf(preferences).getNextStartedActivity().getComponent().getClassName());
		Menu restarted = Robolectric.buildActivity(Menu.class).setup().get();
		assertEquals("Un jugador", ((Button) restarted.findViewById(R.id.MainMenuOnePlayerButton)).getText().toString());
		SwipeViewFlipper pages = (SwipeViewFlipper) openInfo(restarted, R.id.InfoTutorialButton).findViewById(R.id.tutorial);
		assertTrue(text(pages.getChildAt(0), R.id.tutorialPageText).startsWith("¡Bienvenido!"));
	}
}
