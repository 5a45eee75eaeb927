/*
 * Base for game screens: onCreate sets fullscreen and portrait, and the shared MusicManager
 * resumes music on start and resume and pauses it on pause.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public abstract class BasicGameActivity extends Activity {

	
	protected MusicManager music_manager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        music_manager = MusicManager.getInstance(getApplicationContext());        
        // Window flags are set before super.onCreate, so they are already in place when a subclass
        // sets its content view.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        						  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onPause() {		
		music_manager.pauseMusic();
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		music_manager.startOrResumeMusic();
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		music_manager.startOrResumeMusic();
		super.onResume();
	}
	
	
	
}
