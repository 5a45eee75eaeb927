/*
 * Runs the main menu, a view flipper whose children are the main page (0), one-player (1), online
 * (2), Bluetooth (3), info (4) and puzzle (5) pages. Its buttons either switch pages or launch
 * game, lobby, settings and dialog screens. Before the activity is created, it applies the stored
 * language or, on first run, writes default preferences on a background thread. The Bluetooth
 * flows pass through system request screens and come back through onActivityResult, which uses the
 * request codes to choose the next step. Lobbies get connection_mode 0 for the online flows and 1
 * for Bluetooth.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.util.Locale;

public class Menu extends BasicGameActivity {

	private Typeface font;
	
	// For Bluetooth connect
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * The three request codes must differ, because onActivityResult tells the flows apart by them.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT_CLIENT = 2;
	private static final int REQUEST_ENABLE_BT_SERVER = 3;
	
	/**
	 * Treats the "first" key as the mark of a completed first run. If the key exists, the stored
	 * language ("en" by default) is applied to the resources through the first available Locale
	 * with that language. Otherwise defaults are written and the locale is left as it is, so a
	 * stored language takes effect only on a later start.
	 */
	private void firstTimeSetUp() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    if (prefs.contains("first")) {
		    String prefs_locale = prefs.getString("LanguageLocalePref", "en");
		    for(Locale l : Locale.getAvailableLocales()) {
		    	if(l.getLanguage().equals(prefs_locale)) {
			    	Configuration c = new Configuration(getResources().getConfiguration());
			    	c.locale = l;
			    	getResources().updateConfiguration(c,getResources().getDisplayMetrics());
		    		break;
		    	}
		    }
	    } else {
	    	final ProgressDialog progress_dialog = new ProgressDialog(this);
	    	progress_dialog.setMessage(getApplicationContext().getString(R.string.main_menu_first_time_prepare_label));
	    	progress_dialog.show();
	    	// The preference writes and the file creation run off the main thread while the
	    	// progress dialog is shown.
	    	new Thread(new Runnable() {  
	    		public void run() { 
	    			final SharedPreferences.Editor edit = prefs.edit();
	    			edit.putBoolean("first", true);
	    			edit.putInt("puzzle_stage", 0);
	    			Locale l = Locale.getDefault();
	    			// Stores the device language only if it appears in language_locales; otherwise
	    			// no language key is written, and the default "en" applies on later starts.
	    			for(String s : getResources().getStringArray(R.array.language_locales)) {
	    				if(l.getLanguage().equals(s))
	    					edit.putString("LanguageLocalePref", s);
	    			}
	    			// commit blocks until the preferences are written, which happens here on the
	    			// worker thread.
	    			edit.commit();
	    			progress_dialog.dismiss(); 
	    			// Creates an empty weights file under the app's data directory. Any failure is
	    			// swallowed and leaves the stored preferences as they are.
	    			try {
	    				String FILE_PATH = getApplicationInfo().dataDir + "/nn/";
	    				String FILE_NAME = "weights.dat";
	    				File d = new File(FILE_PATH), f = new File(FILE_PATH+FILE_NAME);
	    				d.mkdir();
	    				f.createNewFile();
	    			} catch(Exception e) {}
	    		}
	    	}).start();
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		firstTimeSetUp(); // before super.onCreate to use the correct locale
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);

		// The font must be loaded before the prepareButtonFont calls below, since they read this
		// field.
		font = Typeface.createFromAsset(getAssets(),"fonts/childish.ttf");
		
		final FixedViewFlipper menu_flipper = (FixedViewFlipper)findViewById(R.id.menuFlipper);
		
		// Always opens on the main page, including when the activity is recreated.
		menu_flipper.setDisplayedChild(0);
		
		Button OnePlayerBtn = (Button)findViewById(R.id.MainMenuOnePlayerButton);
		prepareButtonFont(OnePlayerBtn);
		OnePlayerBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				menu_flipper.setDisplayedChild(1);
			}	
		});
		
		Button PuzzleMenuBtn = (Button)findViewById(R.id.MainMenuPuzzleMenuButton);
		prepareButtonFont(PuzzleMenuBtn);
		PuzzleMenuBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				menu_flipper.setDisplayedChild(5);
			}	
		});
		/*** Puzzle Menu content ***/
		Button restartPuzzleGameBtn = (Button)findViewById(R.id.OnePlayerResetPuzzleButton);
		restartPuzzleGameBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// After confirmation, puzzle progress is reset by writing puzzle_stage 0 on a
				// worker thread; cancel does nothing.
				new AlertDialog.Builder(Menu.this)
			    .setTitle(R.string.main_menu_restart_confirm_label)
			    .setMessage(R.string.main_menu_restart_confirm_subtitle_label)
			    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
						final ProgressDialog progress_dialog = new ProgressDialog(Menu.this);
						progress_dialog.setMessage(getApplicationContext().getString(R.string.main_menu_restart_confirm_loading_label));
						progress_dialog.show();
						new Thread(new Runnable() {  
			    			public void run() { 
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Menu.this);
								final SharedPreferences.Editor edit = prefs.edit();
								edit.putInt("puzzle_stage", 0);
								edit.commit();
								progress_dialog.dismiss(); 
			    			}
			    		}).start();
			        }
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
				   	 }
			    }).show();
			}	
		});
		
		Button OnlineBtn = (Button)findViewById(R.id.MainMenuOnlineButton);
		prepareButtonFont(OnlineBtn);
		OnlineBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				menu_flipper.setDisplayedChild(2);
			}	
		});

		Button BTBtn = (Button)findViewById(R.id.MainMenuBTButton);
		prepareButtonFont(BTBtn);
		BTBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				menu_flipper.setDisplayedChild(3);
			}	
		});

		Button PrefsBtn = (Button)findViewById(R.id.MainMenuPreferencesButton);
		prepareButtonFont(PrefsBtn);
		PrefsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				Intent settingsActivity = new Intent(getBaseContext(),
		                Preferences.class);
		        startActivity(settingsActivity);
			}	
		});
		
		Button InfoBtn = (Button)findViewById(R.id.InfoButton);
		prepareButtonFont(InfoBtn);
		InfoBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				menu_flipper.setDisplayedChild(4);
			}	
		});
		
		/*** 1P Menu content ***/
		Button PlayVsBtn = (Button)findViewById(R.id.OnePlayerVsButton); 
		prepareButtonFont(PlayVsBtn);
		PlayVsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				Intent gameActivity = new Intent(getBaseContext(),
		                VsGame.class);
		        startActivity(gameActivity);
			}	
		});
		
		Button PlayPuzzleBtn = (Button)findViewById(R.id.OnePlayerPuzzleButton); 
		prepareButtonFont(PlayPuzzleBtn);
		PlayPuzzleBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				Intent gameActivity = new Intent(getBaseContext(),
		                PuzzleGame.class);
		        startActivity(gameActivity);
			}	
		});

		/*** Online Menu content ***/
		Button StartServerBtn = (Button)findViewById(R.id.OnlineStartServerButton); 
		prepareButtonFont(StartServerBtn);
		StartServerBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				Intent serverLobbyActivity = new Intent(getBaseContext(),
		                ServerLobby.class);
				// Mode 0 marks an online connection; the Bluetooth server path passes 1.
				serverLobbyActivity.putExtra("connection_mode",0);
				startActivity(serverLobbyActivity);
			}	
		});
		
		Button ConnectToServerBtn = (Button)findViewById(R.id.OnlineStartClientButton); 
		prepareButtonFont(ConnectToServerBtn);
		ConnectToServerBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				// Whatever text is typed, even if empty, goes to the client lobby as the server
				// address exactly as entered.
				final EditText input = new EditText(Menu.this);
				new AlertDialog.Builder(Menu.this)
			    .setTitle(R.string.main_menu_server_address_label)
			    .setView(input)
			    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			            Intent clientLobbyActivity = new Intent(getBaseContext(),
							ClientLobby.class);
						clientLobbyActivity.putExtra("connection_mode",0);
						clientLobbyActivity.putExtra("server_address",input.getText().toString());
						startActivity(clientLobbyActivity);
					
			        }
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
			}	
		});
		
		/*** BT Menu content ***/
		Button StartBTServerBtn = (Button)findViewById(R.id.BTStartServerButton); 
		prepareButtonFont(StartBTServerBtn);
		StartBTServerBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				 //Get the local Bluetooth adapter
		        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		        if(mBluetoothAdapter == null) {
		        	showBTErrorDialog();
		        	return;
		        }
		        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		        if(mBluetoothAdapter != null) {
		        	// Asks for a 300-second discoverable period only when the device is not
		        	// already discoverable; otherwise the request carries no duration and the
		        	// system default applies.
		        	if(mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
		        		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,300);
		        	}
		        }
		        // onActivityResult decides what follows.
		        startActivityForResult(discoverableIntent,REQUEST_ENABLE_BT_SERVER);
			}	
		});
		
		Button ConnectToBTServerBtn = (Button)findViewById(R.id.BTStartClientButton); 
		prepareButtonFont(ConnectToBTServerBtn);
		ConnectToBTServerBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				// Get the local Bluetooth adapter
		        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		        // Three cases: no adapter shows the error; a disabled adapter first asks the user
		        // to enable it and continues in onActivityResult; an enabled one goes straight to
		        // the device list.
		        if(mBluetoothAdapter == null){
		        	 showBTErrorDialog();
		        } else if(!mBluetoothAdapter.isEnabled()){
		        	requestEnableBT();
		        } else {
		        	showDeviceListDialog();
		        }
			}	
		});
		
		/*** Info Menu content ***/
		Button tutorialBtn = (Button)findViewById(R.id.InfoTutorialButton); 
		prepareButtonFont(tutorialBtn);
		tutorialBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				final tutorialDialog tutorial = new tutorialDialog(Menu.this);
				tutorial.show();
			}	
		});	
		
		Button creditsBtn = (Button)findViewById(R.id.InfoCreditsButton); 
		prepareButtonFont(creditsBtn);
		creditsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final CreditsDialog credits = new CreditsDialog(Menu.this);
				credits.show();
			}	
		});	
		
		// Returns to the main page; the one-player, info and puzzle pages use it.
		OnClickListener backButtonsListener = new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				menu_flipper.setDisplayedChild(0);
			}
		};
		
		// Returns to page 1, the page the one-player button opens; the online and Bluetooth pages
		// use it.
		OnClickListener VsBackButtonsListener = new OnClickListener() {
			public void onClick(View v) {
				music_manager.playButtonSpecialEffect();
				menu_flipper.setDisplayedChild(1);
			}
		};
		
		/*** 1 Player Menu content ***/
		Button OnePlayerBackBtn = (Button)findViewById(R.id.OnePlayerBackButton);
		prepareButtonFont(OnePlayerBackBtn);
		OnePlayerBackBtn.setOnClickListener(backButtonsListener);
		
		/*** Online Menu content ***/
		Button OnlineBackBtn = (Button)findViewById(R.id.OnlineBackButton);
		prepareButtonFont(OnlineBackBtn);
		OnlineBackBtn.setOnClickListener(VsBackButtonsListener);
		
		/*** Bt Menu content ***/
		Button BTBackBtn = (Button)findViewById(R.id.BTBackButton);
		prepareButtonFont(BTBackBtn);
		BTBackBtn.setOnClickListener(VsBackButtonsListener);
		
		/*** Info Menu content ***/
		Button InfoBackBtn = (Button)findViewById(R.id.InfoBackButton);
		prepareButtonFont(InfoBackBtn);
		InfoBackBtn.setOnClickListener(backButtonsListener);
		
		/*** 1 Player - puzzle Menu content ***/
		Button PuzzleBackBtn = (Button)findViewById(R.id.PuzzleBackButton);
		prepareButtonFont(PuzzleBackBtn);
		PuzzleBackBtn.setOnClickListener(backButtonsListener);
		
		/*** Main Menu content ***/
		Button ExitBtn = (Button)findViewById(R.id.ExitButton);
		prepareButtonFont(ExitBtn);
		ExitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// finish leads to onDestroy below, which exits the process.
				finish();
			}	
		});
	}
	
	/**
	 * Applies the shared font, white text and size 25 in scaled pixels; font stays null until
	 * onCreate loads it.
	 */
	public void prepareButtonFont(Button button) {
		button.setTypeface(font);
		button.setTextColor(Color.WHITE);
		button.setTextSize(25);
	}
	
	public void showBTErrorDialog() {
		new AlertDialog.Builder(Menu.this)
	    .setMessage(R.string.bt_not_available_label)
	    .setPositiveButton(android.R.string.ok,null)
	    .show();
	}
	
	public void requestEnableBT() {
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, REQUEST_ENABLE_BT_CLIENT);
	}
	
	/**
	 * The chosen device address comes back in onActivityResult under REQUEST_CONNECT_DEVICE.
	 */
	public void showDeviceListDialog() {
		Intent deviceListActivity = new Intent(this, DeviceList.class);
		startActivityForResult(deviceListActivity, REQUEST_CONNECT_DEVICE);
	}
	
	/**
	 * Mode 1 tells the server lobby this is a Bluetooth game.
	 */
	public void startBTGameServer() {
		Intent serverLobbyActivity = new Intent(getBaseContext(),ServerLobby.class);
		serverLobbyActivity.putExtra("connection_mode",1);
		startActivity(serverLobbyActivity);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_CONNECT_DEVICE:
        	// On success the picked address is read from the result extras and passed to the
        	// client lobby with mode 1; any other result does nothing.
        	if (resultCode == Activity.RESULT_OK) {
        		Intent clientLobbyActivity = new Intent(getBaseContext(),ClientLobby.class);
        		clientLobbyActivity.putExtra("connection_mode",1);
        		clientLobbyActivity.putExtra("server_address", data.getExtras().getString(DeviceList.EXTRA_DEVICE_ADDRESS));
        		startActivity(clientLobbyActivity);
	        }
            break;
        // For the client path, success continues to the device list, while refusal or failure
        // shows the error dialog.
        case REQUEST_ENABLE_BT_CLIENT:
        	// When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth is now enabled, so show devices dialog
                showDeviceListDialog();
            } else {
                // User did not enable Bluetooth or an error occured
                showBTErrorDialog();
            }
            break;
            
        case REQUEST_ENABLE_BT_SERVER:
        	// The discoverable request returns the granted duration as its result code instead of
        	// RESULT_OK, so any result except RESULT_CANCELED counts as accepted and starts the
        	// server.
        	if(resultCode == Activity.RESULT_CANCELED) {
        		showBTErrorDialog();
        	} else {
        		startBTGameServer();
        	}
        	break;
        }
    }
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Ends the whole process once this activity is destroyed, which also stops any other
    	// activities or threads running in it.
    	System.exit(0);
    }
}
