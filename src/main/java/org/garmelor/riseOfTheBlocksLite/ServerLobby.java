/*
 * Lobby for hosting a two-player match. It picks the online or Bluetooth server singleton from the
 * "connection_mode" extra and registers itself as that service's observer. Chat text goes out
 * through the service, and posted messages are appended to a timestamped log. The Ready button
 * appears only after the peer's name arrives. Pressing it builds a randomized GameState, sends it,
 * and launches VsOnlineGame with request code 2. Returning from that game or losing the connection
 * hides Ready again.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import boardUtils.Board;

public class ServerLobby extends BasicGameActivity implements ServerService.ServerServiceObserver{
	private static final String TAG = ServerLobby.class.getName();
	private volatile TextView chat_log;
	private volatile ScrollView chat_log_scroller;
	private EditText message;
	private Button SendBtn; 
	private Button PreferencesBtn;
	private Button ReadyBtn;
	private String[] player_names;
	private int connection_mode;
	
	ServerService mService = null;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set activity layout
		setContentView(R.layout.server_lobby);
		// set soft keyboard status
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The starting Intent must carry extras holding connection_mode, or getExtras() gives
		// nothing to read.
		connection_mode = this.getIntent().getExtras().getInt("connection_mode");
		
		// get preferences file
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// get player names
		player_names = new String[2];		
		// Slot 0 is the local player's stored name, with the default string as a fallback. Slot 1
		// starts as the default and is replaced in onRemoteNameReceived.
		player_names[0]  = prefs.getString("PlayerNamePref", getString(R.string.remote_player_name_default));
		player_names[1] = getString(R.string.remote_player_name_default);
		
		prepareUI();
		
		connection_mode = this.getIntent().getExtras().getInt("connection_mode");
		// A mode of 0 selects the online server and 1 selects Bluetooth.
		if(connection_mode == 0){
			mService = OnlineServerService.getInstance();
		}else if(connection_mode == 1){
			mService = BTServerService.getInstance();
		}
		
		// set service up
		mService.setUp(this, this);
	}
	
	private void prepareUI(){
		
		// set log objects
        chat_log = (TextView) findViewById(R.id.ServerLobbyChatLog);
        chat_log_scroller = (ScrollView) findViewById(R.id.ServerLobbyChatLogScroller);
        message = (EditText) findViewById(R.id.ServerLobbyMessageInput);
        // trigger send button
        SendBtn = (Button) findViewById(R.id.ServerLobbySendButton);
        SendBtn.setOnClickListener(
        		new View.OnClickListener() {
					public void onClick(View v) {
						music_manager.playButtonSpecialEffect();
						// Text is sent only while connected. The input is cleared only after
						// sending, so unsent text stays in the box.
						if(mService.isConnected()){
				        	mService.send(
				        			new TextMessage(player_names[0],
								        	    	message.getText().toString())
							);
				        		message.setText("");
				        }
					}
				}
        );
        
        PreferencesBtn = (Button) findViewById(R.id.ServerLobbyPreferencesButton);
        PreferencesBtn.setOnClickListener(
        		new View.OnClickListener() {
					public void onClick(View v) {
						music_manager.playButtonSpecialEffect();
						Intent settingsActivity = new Intent(getBaseContext(),
	                    Preferences.class);
	            		// Request code 1 marks the settings screen. onActivityResult takes no
	            		// action for it.
	            		startActivityForResult(settingsActivity, 1);
					}
				}
        );
        
        
        ReadyBtn = (Button) findViewById(R.id.ServerLobbyReadyButton);
        
        ReadyBtn.setOnClickListener(
        		new View.OnClickListener() {
					public void onClick(View v) {
						// start game
						music_manager.playButtonSpecialEffect();
						Intent gameActivity = new Intent(getBaseContext(), VsOnlineGame.class);
						// create new game, for this game we assume random brick order
						GameState gs = new GameState();
						// Both boards are filled on the host. The same object is sent to the
						// service and placed in the intent, so the host's game starts from the
						// state it transmitted.
						gs.boards[0].randomize();
						gs.boards[1].randomize();
						gs.player_names[0] = player_names[0];
						gs.player_names[1] = player_names[1];
						// send gamestate an run activity						
						mService.send(gs);
						// use_bt is true only for mode 1.
						gameActivity.putExtra("use_bt", connection_mode==1);
						mService.send(new GameOperation(gs));
						gameActivity.putExtra("game_state", gs);
						gameActivity.putExtra("is_server", true);
						try{
							// Request code 2 marks the game. When it returns, onActivityResult
							// hides Ready.
							startActivityForResult(gameActivity, 2); 				
						}catch(Exception e){}
					}
				}
        );
	}
	
	/**
	 * Any cleanup code must go here.
	 */
	@Override
	protected void onDestroy() {
		if(mService != null) mService.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){
			
		}else if(requestCode == 2){
			// After a game ends, Ready stays hidden until another remote name arrives.
			ReadyBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	// ********************************************
	// ***** service callbacks section ************
	// ********************************************
	
	public void onMessagePosted(String string) {
		// A null message means the socket isn't connected, so the not-connected label is logged
		// instead.
		final String str = (string==null? getString(R.string.socket_client_not_connected_label) : string);
		// Service callbacks may arrive off the UI thread, so the view changes are posted to it.
		runOnUiThread(new Runnable() {
			public void run() {
				chat_log.append(getDateTime()+"  "+str+"\n");
				// The scroll is posted so it runs after the appended line has been laid out.
				// Otherwise it would stop short of the new text.
				chat_log_scroller.post(new Runnable() {
		            public void run() {
		            	chat_log_scroller.fullScroll(ScrollView.FOCUS_DOWN);
		            }
		        });
			}

			private String getDateTime() {
				// get current date and time
		        Time now = new Time(Time.getCurrentTimezone());
		        now.setToNow();
		        // The pattern gives day/month/year followed by hour:minute:second, as numbers.
		        return now.format("%d/%m/%Y %H:%M:%S");
			}
		});	
	}

	@Override
	public void onConnectionCreated() {
		
		
	}

	@Override
	public void onConnectionLost() {
		runOnUiThread(
				new Runnable(){
					public void run() {
						// A lost connection hides Ready, so no game can be started without a peer.
						ReadyBtn.setVisibility(View.INVISIBLE);
					}
				}
		);
	}

	public void onRemoteBoardUpdate(Board remote_board) {
		
	}

	@Override
	public void onRemoteBrickPushed(int chain_level, int num_chains) {
		
	}
	
	@Override
	public void onRemoteBrickPolled() {
		
	}
	
	@Override
	public void onGameStarted(GameState gs) {
	
	}

	@Override
	public void onRemoteTopRowChanged(int row) {
		
	}
	
	@Override
	public void onRemoteNameReceived(String name) {
		// This name becomes player_names[1] in the next GameState. Ready is shown only from here,
		// so a match can't begin before the peer identifies itself.
		player_names[1] = name;
		runOnUiThread(
				new Runnable(){
					public void run() {
						ReadyBtn.setVisibility(View.VISIBLE);
					}
				}
		);
	}
	// ********************************************
	// ***** serviceobserver callbacks  section **
	// ********************************************	
}
