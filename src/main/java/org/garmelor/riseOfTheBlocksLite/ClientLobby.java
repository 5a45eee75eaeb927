/*
 * Client lobby screen that picks the online or Bluetooth client service from the intent's
 * connection mode, starts it toward the given server address, and observes it. One button sends a
 * chat line when connected, and otherwise asks for a server address and sets the service up again.
 * The Ready button sends a GameOperation with the player name. Service callbacks update the
 * buttons and a timestamped chat log on the UI thread. A game start launches VsOnlineGame with the
 * received state rearranged for this side, and Ready is shown again when that activity returns.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class ClientLobby extends BasicGameActivity implements ClientService.ClientServiceObserver{
    
	private static final String TAG = ClientLobby.class.getName();
	
	private int connection_mode;   
    private String server_address = "";
    private volatile ScrollView chat_log_scroller;
    private volatile TextView chat_log;
    private EditText message;
    private Button ConnectSendBtn;
    private Button ReadyBtn;
    
    private String player_name;
    
    ClientService mService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.client_lobby);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The name sent with chat lines and the ready request; falls back to the default remote
        // player name string.
        this.player_name = prefs.getString("PlayerNamePref", getString(R.string.remote_player_name_default));
        
        prepareUI();
        
        // The intent must carry extras. connection_mode must be 0 or 1, because mService is
        // assigned only for those values and is used right after.
        connection_mode = getIntent().getExtras().getInt("connection_mode");
        server_address  = getIntent().getExtras().getString("server_address");
        
        // 0: online, 1: bluetooth
        if(connection_mode==0){
        	mService = OnlineClientService.getInstance();
        }else if(connection_mode==1){
        	mService = BTClientService.getInstance();
        }        
        
        mService.setUp(this,server_address);
        mService.addObserver(this);                       
    }
       
    private void prepareUI(){
    	chat_log = (TextView) findViewById(R.id.ClientLobbyChatLog);
        chat_log_scroller = (ScrollView) findViewById(R.id.ClientLobbyChatLogScroller);
        message = (EditText) findViewById(R.id.ClientLobbyMessageInput);
        ConnectSendBtn = (Button) findViewById(R.id.ClientLobbyConnectSendButton);
        ConnectSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	music_manager.playButtonSpecialEffect();
            	
                    // The same button has two jobs: while connected, it sends the typed text as a
                    // TextMessage and clears the field; otherwise it opens a dialog prefilled with
                    // the current address.
                    if(mService!=null && mService.isConnected()){
                        mService.send( new TextMessage( player_name , message.getText().toString() ) );
                        message.setText("");
                    }else{
                        // Set an EditText view to get user input
                        final EditText input = new EditText(ClientLobby.this);
                        input.setText(server_address);
                        new AlertDialog.Builder(ClientLobby.this)
                        .setTitle(R.string.main_menu_server_address_label)
                        .setView(input)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	// Stores the edited address so the next dialog starts from it,
                            	// then sets the service up again and registers this activity as
                            	// its observer.
                            	server_address = input.getText().toString();
                            	mService.setUp(ClientLobby.this,server_address);
                                mService.addObserver(ClientLobby.this);
                            }
                        })
                        .setNeutralButton(android.R.string.cancel,new DialogInterface.OnClickListener() {                               
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Canceled.
                            } 
                        }).show();
                    }
                    
            }
        });
        ReadyBtn = (Button) findViewById(R.id.ClientLobbyReadyButton);
        ReadyBtn.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {    
                	music_manager.playButtonSpecialEffect();
                	// The Ready button is shown when a connection is created or the game activity
                	// returns, and hidden when the connection is lost.
                	mService.send( new GameOperation(player_name) );
                }
            });            
        	
    }

    @Override
    protected void onDestroy() {
        if (mService!=null) {
            // Passes the activity's destruction on to the service, when one was chosen.
            mService.onDestroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void onConnectionLost() {
        // Service callbacks can come from the connection thread, so view changes are posted with
        // runOnUiThread.
        runOnUiThread(
            new Runnable(){
                @Override
                public void run(){
                	// Restores the connect icon; Ready stays hidden until a new connection is
                	// made.
                	ConnectSendBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.client_button),null,null,null);
                    ReadyBtn.setVisibility(View.INVISIBLE);
                }
            });        
    }

    @Override
    public void onConnectionCreated() {
        runOnUiThread(
            new Runnable(){
                @Override
                public void run(){
                	ConnectSendBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.chat_button),null,null,null);
                    message.setText("");
                    ReadyBtn.setVisibility(View.VISIBLE);
                }
            });        
    }

    @Override
    public void onMessagePosted(String text) {
    	final String posted;
    	// A null message is shown as the not-connected text.
    	if (text==null) {
    		posted = getString(R.string.socket_client_not_connected_label);
    	}else{
    		posted = text;
    	}
        runOnUiThread(
            new Runnable(){
                @Override
                public void run(){
                	chat_log.append(getDateTime() + "  " + posted+"\n");
                    // The scroll is posted so it runs after the appended text is laid out, keeping
                    // the newest line in view.
                    chat_log_scroller.post(new Runnable() {
                        public void run() {
                    		chat_log_scroller.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
                private String getDateTime() {
                	// Current local time as day/month/year hour:minute:second, placed before each
                	// log line.
                	Time now = new Time(Time.getCurrentTimezone());
                	now.setToNow();
                	return now.format("%d/%m/%Y %H:%M:%S");
                }
            });         
    }

    /**
     * The lobby ignores in-game board events.
     */
    @Override
    public void onRemoteBrickPushed(int chain_level,int levels_to_add_count) {
    	
    }
    
    @Override
    public void onRemoteTopRowChange(int top_row){
    	
    }
    
    public void onRemoteBoardUpdate(Board remote_board){
    }
 
    @Override
	public void onRemoteBrickPolled(){
		
	}
    
    @Override
    public void onGameStarted(GameState remote_gs) {
        
    	Intent gameActivity = new Intent(getBaseContext(), VsOnlineGame.class);
        
    	//We swap the two personal boards because on the client gs the server player 
    	//alias Player.SELF and the client player alias Player.REMOTE
    	GameState gs = new GameState(remote_gs);
    	// The Board objects are moved by reference, not copied; for example, the board at remote
    	// index 1 becomes local index 0.
    	gs.boards[0] = remote_gs.boards[1];
        gs.boards[1] = remote_gs.boards[0];
    	gs.player_names[0] = String.valueOf(remote_gs.player_names[1]);
    	gs.player_names[1] = String.valueOf(remote_gs.player_names[0]);
    	gameActivity.putExtra("game_state", gs); //The gs must be serializable
    	// use_bt is true only for connection mode 1, and is_server false marks this side as the
    	// client.
    	gameActivity.putExtra("use_bt", connection_mode==1);
    	gameActivity.putExtra("is_server", false);
        	
        try {    			
    		// Request code 2 is matched in onActivityResult to show Ready again.
    		startActivityForResult(gameActivity, 2);      			
    	} catch (Exception e) {
    		
    	}
    }
    
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 2){
			ReadyBtn.setVisibility(View.VISIBLE);
		}								    	
    		
    }
 
}
