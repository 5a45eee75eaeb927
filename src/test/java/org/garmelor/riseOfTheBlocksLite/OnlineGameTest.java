/*
 * Runs a server lobby and a client lobby of the same app in one process, connected over a real TCP
 * socket on loopback. The port and player name come from shared preferences written before the
 * menu starts, so both lobbies use the same ones. Helpers read chat logs, poll a view's
 * visibility, answer the address dialog and turn a board into a string of blocks. playAGame takes
 * two connected lobbies through ready, start, a brick attack, a loss and the dropped connection;
 * BluetoothTest reuses log and shown.
 */
package org.garmelor.riseOfTheBlocksLite;

import static org.garmelor.riseOfTheBlocksLite.VsGameTest.await;
import static org.garmelor.riseOfTheBlocksLite.VsGameTest.drag;
import static org.garmelor.riseOfTheBlocksLite.VsGameTest.fill;
import static org.garmelor.riseOfTheBlocksLite.VsGameTest.setRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import boardUtils.Board;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Two copies of the app, a server and a client, play over loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class OnlineGameTest {

	static String log(Activity lobby, int id) {
		return ((TextView) lobby.findViewById(id)).getText().toString();
	}

	/**
	 * Gives await a check that it evaluates again on each poll, rather than a value read once.
	 */
	static Callable<Boolean> shown(final Activity activity, final int id) {
		return () -> activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Answers the latest address dialog as a user types it. */
	static void typeAddress(String address) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(address);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so what the OK click posted runs before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Concatenates every tile's block row by row, so two boards give the same string when their
	 * tiles match in the same order; used to compare boards across the two sides.
	 */
	static String blocks(Board board) {
		String s = "";
		for (Board.Tile[] row : board.tiles)
			for (Board.Tile t : row) s += t.getBlock();
		return s;
	}

	static boolean hasBrick(Board board) {
		for (Board.Tile[] row : board.tiles)
			for (Board.Tile t : row) if (t.isBrick()) return true;
		return false;
	}

	/** Plays a game between the two lobbies until one side loses, then drops the connection. */
	static void playAGame(final ServerLobby server, ActivityController<ClientLobby> client_controller) throws Exception {
		final ClientLobby client = client_controller.get();
		// The client signals ready first; only then does the server's ready button become visible,
		// and its click starts the game on both sides.
		client.findViewById(R.id.ClientLobbyReadyButton).performClick();
		await(shown(server, R.id.ServerLobbyReadyButton));
		server.findViewById(R.id.ServerLobbyReadyButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent server_intent = shadowOf(server).getNextStartedActivity();
		// A one-element array lets the lambda keep the client's intent, since a lambda cannot
		// assign a local variable.
		final Intent[] client_intent = new Intent[1];
		await(() -> (client_intent[0] = shadowOf(client).getNextStartedActivity()) != null);
		final VsOnlineGame server_game = Robolectric.buildActivity(VsOnlineGame.class, server_intent).setup().get();
		final VsOnlineGame client_game = Robolectric.buildActivity(VsOnlineGame.class, client_intent[0]).setup().get();
		// Each side's opponent is a player object for the remote end, of the other kind.
		assertTrue(server_game.players[1] instanceof ClientPlayer && client_game.players[1] instanceof ServerPlayer);
		// the same boards on both sides, the client's swapped
		assertEquals(blocks(server_game.gs.boards[0]), blocks(client_game.gs.boards[1]));
		assertEquals(blocks(server_game.gs.boards[1]), blocks(client_game.gs.boards[0]));

		// a group cleared on the server drops a brick on the client's board
		Board board = server_game.gs.boards[0];
		fill(board, 0);
		setRow(board, 10, 0, 0, 0, 0, 1, 0);
		setRow(board, 11, 1, 2, 1, 1, 0, 0);
		drag(server_game.game_view, 11, 0, 1);
		await(() -> hasBrick(client_game.gs.boards[0]));

		// the client's stack reaches the top: it loses and the server wins
		fill(client_game.gs.boards[0], 5);
		drag(client_game.game_view, 11, 5, 5);
		await(() -> client_game.try_again_dialog.isShowing() && server_game.winner_dialog.isShowing());

		// the connection drops: both games close
		client_controller.destroy();
		await(() -> server_game.isFinishing() && client_game.isFinishing());
	}

	@Test
	public void serverAndClientChatAndPlay() throws Exception {
		int port;
		// Binding port 0 makes the system pick a free port; that socket is closed before the app
		// binds, so the server can open the same port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit writes the preferences synchronously, before the menu and lobbies read them.
		prefs.edit().putString("SocketPortPref", String.valueOf(port)).putString("PlayerNamePref", "Ann").commit();
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		await(() -> prefs.contains("first"));
		menu.findViewById(R.id.MainMenuOnePlayerButton).performClick();
		menu.findViewById(R.id.MainMenuOnlineButton).performClick();

		// no server yet: an empty address finds none
		menu.findViewById(R.id.OnlineStartClientButton).performClick();
		typeAddress("");
		ActivityController<ClientLobby> client_controller = Robolectric.buildActivity(ClientLobby.class, shadowOf(menu).getNextStartedActivity()).setup();
		final ClientLobby client = client_controller.get();
		await(() -> log(client, R.id.ClientLobbyChatLog).contains(client.getString(R.string.socket_server_not_found_label)));

		menu.findViewById(R.id.OnlineStartServerButton).performClick();
		final ServerLobby server = Robolectric.buildActivity(ServerLobby.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		await(() -> log(server, R.id.ServerLobbyChatLog).contains(server.getString(R.string.socket_server_waiting_incoming_connections_label)));
		server.findViewById(R.id.ServerLobbyPreferencesButton).performClick();
		assertEquals(Preferences.class.getName(), shadowOf(server).getNextStartedActivity().getComponent().getClassName());

		// not connected, the client's button asks for the address again
		client.findViewById(R.id.ClientLobbyConnectSendButton).performClick();
		typeAddress("localhost");
		await(shown(client, R.id.ClientLobbyReadyButton));
		await(() -> log(client, R.id.ClientLobbyChatLog).contains("Connecting to localhost:" + port) && log(client, R.id.ClientLobbyChatLog).contains("Connected to localhost/"));
		await(() -> log(server, R.id.ServerLobbyChatLog).contains("Player connected from /127.0.0.1:"));

		((EditText) server.findViewById(R.id.ServerLobbyMessageInput)).setText("hello");
		server.findViewById(R.id.ServerLobbySendButton).performClick();
		((EditText) client.findViewById(R.id.ClientLobbyMessageInput)).setText("hi there");
		client.findViewById(R.id.ClientLobbyConnectSendButton).performClick();
		// Both lobbies run in one process with one set of preferences, so both players are named
		// Ann and each log shows both messages under that name.
		for (final Activity lobby : new Activity[] {server, client}) {
			final int id = lobby == server ? R.id.ServerLobbyChatLog : R.id.ClientLobbyChatLog;
			await(() -> log(lobby, id).contains("Ann says: hello") && log(lobby, id).contains("Ann says: hi there"));
		}

		playAGame(server, client_controller);
	}
}
