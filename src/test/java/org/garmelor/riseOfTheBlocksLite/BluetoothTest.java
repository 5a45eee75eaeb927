/*
 * Drives the app's Bluetooth play end to end, with the test acting as the remote device. A Phone
 * wraps one of the app's shadow sockets: it writes serialized objects into what the app reads and
 * collects what the app writes. Helpers open the menu's Bluetooth screen, reach the server's
 * listening socket or the client's socket by reflection on the static
 * ServerService.server_runnable and ClientService.client_runnable, and hand that socket to a
 * Phone. Each test first checks the refusals that end in the not-available alert, then chats, runs
 * the ready and start exchange, and plays a game through playAGame.
 */
package org.garmelor.riseOfTheBlocksLite;

import static org.garmelor.riseOfTheBlocksLite.OnlineGameTest.log;
import static org.garmelor.riseOfTheBlocksLite.OnlineGameTest.shown;
import static org.garmelor.riseOfTheBlocksLite.VsGameTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** The other phone is Robolectric's Bluetooth: the test plays it through the socket's streams. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class BluetoothTest {

	/**
	 * Address of the only paired device; phone() creates the remote device with it, and the device
	 * list must hand it back to the menu as server_address.
	 */
	static final String ADDRESS = "00:11:22:33:44:55";

	/** The other phone's ends of a socket of the app's. */
	static class Phone {
		/**
		 * Writes into the stream the app reads; its header is flushed in the constructor, because
		 * the app's ObjectInputStream blocks while being built until it has read that header.
		 */
		final ObjectOutputStream out;
		final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

		Phone(BluetoothSocket socket) throws Exception {
			final ShadowBluetoothSocket shadow = shadowOf(socket);
			out = new ObjectOutputStream(shadow.getInputStreamFeeder());
			out.flush();
			// readObject loops until it throws, for instance once a side closes, and that
			// exception just ends the thread.
			new Thread(() -> {
				try {
					ObjectInputStream in = new ObjectInputStream(shadow.getOutputStreamSink());
					while (true) received.add(in.readObject());
				} catch (Exception e) {}
			}).start();
		}

		/**
		 * The flush after every object pushes it out of the stream's buffer, so the app sees each
		 * message at once rather than when the buffer fills.
		 */
		void send(Object object) throws Exception {
			out.writeObject(object);
			out.flush();
		}

		/**
		 * Waits up to 10 seconds and returns null if nothing came, so the caller's cast and
		 * assertion fail instead of hanging; every GameState is skipped by recursion, and each
		 * skip starts a fresh 10-second wait.
		 */
		Object next() throws Exception {
			Object object = received.poll(10, TimeUnit.SECONDS);
			// a raw GameState goes before the game start
			return object instanceof GameState ? next() : object;
		}
	}

	/**
	 * Reads a private field declared on the object's own runtime class; getDeclaredField does not
	 * look in superclasses, so a field inherited from one throws NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Names the device at ADDRESS "Phone", the text that later shows in the lobby logs and, with
	 * the address on a second line, in the paired device list.
	 */
	static BluetoothDevice phone(BluetoothAdapter adapter) {
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName("Phone");
		return device;
	}

	static Menu bluetoothMenu() {
		// online play came first in this process: Bluetooth still gets its own services
		OnlineServerService.getInstance();
		OnlineClientService.getInstance();
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(R.id.MainMenuOnePlayerButton).performClick();
		menu.findViewById(R.id.MainMenuBTButton).performClick();
		return menu;
	}

	static boolean notAvailableShown(Activity activity) {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.equals(activity.getString(R.string.bt_not_available_label));
	}

	/** The phone wins: the app's side shows the game over and closes when the phone leaves. */
	static void playAGame(Phone phone, Intent game_intent) throws Exception {
		final VsOnlineGame game = Robolectric.buildActivity(VsOnlineGame.class, game_intent).setup().get();
		assertTrue(game_intent.getBooleanExtra("use_bt", false));
		// After the phone sends this operation the app must show its winner dialog; closing the
		// phone's stream then ends the app's input, and the test waits until the game activity is
		// finishing.
		phone.send(new GameOperation(-1));
		await(() -> game.winner_dialog.isShowing());
		phone.out.close();
		await(() -> game.isFinishing());
	}

	/** Connects the phone to the server lobby once it listens. */
	static Phone connectedPhone(final ServerLobby server) throws Exception {
		// The runnable's private server_socket stays null until the service opens a listening
		// socket, so the test polls it. deviceConnected then queues a socket for the server's
		// accept and returns it for the Phone to wrap. Waiting for the lobby's log line makes sure
		// the server has taken the connection before the caller sends anything.
		final Object runnable = ServerService.server_runnable;
		await(() -> field(runnable, "server_socket") != null);
		BluetoothServerSocket listening = (BluetoothServerSocket) field(runnable, "server_socket");
		Phone phone = new Phone(shadowOf(listening).deviceConnected(phone(BluetoothAdapter.getDefaultAdapter())));
		await(() -> log(server, R.id.ServerLobbyChatLog).contains("Player connected from Phone"));
		return phone;
	}

	@Test
	public void startServerListensAndPlaysThePhone() throws Exception {
		// no adapter, and so nothing that answers the discoverable request
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
		// activity resolves; it is switched off again below so the next discoverable request can
		// be answered by the test itself.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Menu menu = bluetoothMenu();
		menu.findViewById(R.id.BTStartServerButton).performClick();
		assertTrue(notAvailableShown(menu));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);

		menu.findViewById(R.id.BTStartServerButton).performClick();
		Intent discoverable = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		shadowOf(menu).receiveResult(discoverable, Activity.RESULT_CANCELED, null);
		assertTrue(notAvailableShown(menu));

		menu.findViewById(R.id.BTStartServerButton).performClick();
		// A discoverable request answers with the number of seconds the device stays discoverable
		// as its result code, so 300 is a granted request; the menu then starts the server lobby.
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, 300, null);
		final ServerLobby server = Robolectric.buildActivity(ServerLobby.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		Phone phone = connectedPhone(server);

		phone.send(new TextMessage("Bob", "hi"));
		await(() -> log(server, R.id.ServerLobbyChatLog).contains("Bob says: hi"));
		((EditText) server.findViewById(R.id.ServerLobbyMessageInput)).setText("hello");
		server.findViewById(R.id.ServerLobbySendButton).performClick();
		assertEquals("hello", ((TextMessage) phone.next()).message);
		await(() -> log(server, R.id.ServerLobbyChatLog).contains("Opponent says: hello"));

		// A GameOperation carrying a name makes the lobby show its ready button; that name later
		// appears as player_names[1] in the game's state.
		phone.send(new GameOperation("Bob"));
		await(shown(server, R.id.ServerLobbyReadyButton));
		server.findViewById(R.id.ServerLobbyReadyButton).performClick();
		GameOperation start = (GameOperation) phone.next();
		assertEquals(0, start.operation);
		Intent game = shadowOf(server).getNextStartedActivity();
		assertEquals("Bob", ((GameState) game.getSerializableExtra("game_state")).player_names[1]);
		playAGame(phone, game);
	}

	@Test
	public void aPhoneSendingWhatIsNoGameMessageIsCutOff() throws Exception {
		Menu menu = bluetoothMenu();
		menu.findViewById(R.id.BTStartServerButton).performClick();
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, 300, null);
		ServerLobby server = Robolectric.buildActivity(ServerLobby.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		Phone phone = connectedPhone(server);
		// Date is serializable, so it reaches the server intact, but it is no message type; the
		// test only waits for the server's runnable to report that it is no longer connected.
		phone.send(new Date());
		await(() -> !ServerService.server_runnable.isConnected());
	}

	/**
	 * Walks the client path: no adapter, a refused enable request, then the device list with a
	 * scan that finds nothing and one that finds a device. The paired device is chosen, and the
	 * test goes on to chat, ready and a game started by a state the phone sends.
	 */
	@Test
	public void connectChoosesADeviceAndPlaysIt() throws Exception {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Menu menu = bluetoothMenu();
		menu.findViewById(R.id.BTStartClientButton).performClick();
		assertTrue(notAvailableShown(menu));

		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		menu.findViewById(R.id.BTStartClientButton).performClick();
		Intent enable = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		shadowOf(menu).receiveResult(enable, Activity.RESULT_CANCELED, null);
		assertTrue(notAvailableShown(menu));
		shadowOf(adapter).setEnabled(true);

		shadowOf(adapter).setBondedDevices(Collections.singleton(phone(adapter)));
		menu.findViewById(R.id.BTStartClientButton).performClick();
		Intent choose = shadowOf(menu).getNextStartedActivityForResult().intent;
		DeviceList list = Robolectric.buildActivity(DeviceList.class, choose).setup().get();
		// Until a device is chosen the list's result is RESULT_CANCELED, so leaving it returns to
		// the menu with no address.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());

		// a scan that finds nothing says so; one that finds a device lists it
		list.findViewById(R.id.button_scan).performClick();
		TextView found_title = (TextView) list.findViewById(R.id.title_new_devices);
		assertEquals(list.getString(R.string.bt_scanning_for_devices), found_title.getText().toString());
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.getString(R.string.bt_no_scan_devices), found_title.getText().toString());
		list.findViewById(R.id.button_scan).performClick();
		BluetoothDevice other = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		ListView found = (ListView) list.findViewById(R.id.new_devices);
		assertTrue(((String) found.getItemAtPosition(0)).endsWith("66:77:88:99:AA:BB"));
		assertEquals(list.getString(R.string.bt_other_devices), found_title.getText().toString());

		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		assertEquals("Phone\n" + ADDRESS, paired.getItemAtPosition(0));
		// Choosing an item finishes the list; the test hands the list's result and intent back to
		// the menu itself, and the menu then starts the client lobby with the chosen address.
		paired.performItemClick(paired.getChildAt(0), 0, 0);
		assertTrue(list.isFinishing());
		shadowOf(menu).receiveResult(choose, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

		Intent lobby = shadowOf(menu).getNextStartedActivity();
		assertEquals(ADDRESS, lobby.getStringExtra("server_address"));
		final ClientLobby client = Robolectric.buildActivity(ClientLobby.class, lobby).setup().get();
		final Object runnable = ClientService.client_runnable;
		// client_runnable's private socket is set once the client has created its socket to the
		// chosen device; the Phone then plays that socket's far end.
		await(() -> field(runnable, "socket") != null);
		Phone phone = new Phone((BluetoothSocket) field(runnable, "socket"));
		await(shown(client, R.id.ClientLobbyReadyButton));
		await(() -> log(client, R.id.ClientLobbyChatLog).contains("Connecting to Phone") && log(client, R.id.ClientLobbyChatLog).contains("Connected to Phone"));

		phone.send(new TextMessage("Bob", "hi"));
		await(() -> log(client, R.id.ClientLobbyChatLog).contains("Bob says: hi"));
		client.findViewById(R.id.ClientLobbyReadyButton).performClick();
		assertEquals(4, ((GameOperation) phone.next()).operation);

		GameState gs = new GameState();
		gs.boards[0].randomize();
		gs.player_names[0] = "Bob";
		phone.send(new GameOperation(gs));
		// A one-element array lets the lambda keep the intent it found, since a lambda cannot
		// assign a local variable.
		final Intent[] game = new Intent[1];
		// passes over the device list started earlier
		await(() -> (game[0] = shadowOf(client).getNextStartedActivity()) != null && game[0].hasExtra("game_state"));
		// The phone's board 0 becomes the app's board 1, compared tile by tile through the block
		// strings.
		assertEquals(OnlineGameTest.blocks(gs.boards[0]), OnlineGameTest.blocks(((GameState) game[0].getSerializableExtra("game_state")).boards[1]));
		playAGame(phone, game[0]);
	}
}
