/*
 * Settings screen that loads its preference layout from XML and wires each setting to the shared
 * MusicManager, so a change takes effect at once instead of waiting for the next read of stored
 * preferences. The two checkboxes switch music and sound effects on or off. The two seek bars set
 * their volumes, scaled by 1/100. Changing the language relaunches the app's launch activity. The
 * lifecycle hooks pause the music when the screen is left and start or resume it when the screen
 * returns.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

public class Preferences extends PreferenceActivity {

	private MusicManager music_manager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		// Assigned before any listener below is registered, because every listener reads this
		// field when it fires.
		music_manager = MusicManager.getInstance(this.getApplicationContext());					
		
		super.onCreate(savedInstanceState);
		
		// Set the fullscreen mode.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// prevent the screen going dark
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		// Set the orientation of the screen to portrait
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The findPreference lookups below depend on the keys defined in this resource, so it has
		// to be loaded first.
		addPreferencesFromResource(R.xml.preferences);
		
		CheckBoxPreference music_on_off_switch = (CheckBoxPreference) findPreference("MusicOnfOffSwitch");
		// When a checkbox is clicked, its state is toggled before this listener runs, so
		// isChecked() already holds the new value.
		music_on_off_switch.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				CheckBoxPreference p =  (CheckBoxPreference) preference;
				music_manager.setMusicPlayable(p.isChecked());
				return true;
			}
		});
		
		CheckBoxPreference sound_fx_on_off_switch = (CheckBoxPreference) findPreference("SpecialFxOnfOffSwitch");
		sound_fx_on_off_switch.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				CheckBoxPreference p =  (CheckBoxPreference) preference;
				music_manager.setSpecialFxPlayable(p.isChecked());
				return true;
			}
		});
		
		SeekBarPreference music_volume_bar = (SeekBarPreference) findPreference("MusicVolumeBar");
		music_volume_bar.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The bar's integer is divided by 100, so a value of 75 becomes 0.75f. Returning
				// true accepts the value so it is stored.
				music_manager.setMusicVolume((Integer)newValue/100.0f);
				return true;
			}
		});

		SeekBarPreference sound_volume_bar = (SeekBarPreference) findPreference("SpecialFxVolumeBar");
		sound_volume_bar.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				music_manager.setSpecialFxVolume((Integer)newValue/100.0f);
				return true;
			}
		});
		
		ListPreference language_selector = (ListPreference) findPreference("LanguageLocalePref");
		language_selector.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Starts the package's launch activity with CLEAR_TOP, which clears the activities
				// above it in the task if it is already there. Returning true still lets the new
				// language value be stored.
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;
			}
		});
    }
	
	@Override
	protected void onPause(){
		// Pauses the music whenever this screen leaves the foreground.
		music_manager.pauseMusic();
		super.onPause();
	}
	
	@Override
	protected void onStart(){
		// onStart and onResume both call this, so a fresh start calls it twice and returning by
		// either path restarts playback.
		music_manager.startOrResumeMusic();
		super.onStart();
	}
	
	@Override
	protected void onResume(){
		music_manager.startOrResumeMusic();
		super.onResume();
	}
}
