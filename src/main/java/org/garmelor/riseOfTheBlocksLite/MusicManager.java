/*
 * Plays a looping background track and four short sound effects through one shared, lazily created
 * instance. The first getInstance call reads the on/off switches and volumes from default shared
 * preferences before it builds the MediaPlayer and SoundPool, so both start with the stored
 * settings. Turning music off stops and releases the player; turning it on recreates the player if
 * needed and starts it. A playback error releases both players. After that the effect methods do
 * nothing until prepareSpecialFxPlayers runs again.
 */
package org.garmelor.riseOfTheBlocksLite;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

public class MusicManager implements MediaPlayer.OnErrorListener {

	MediaPlayer mMusicPlayer;
	private SoundPool mSoundPool;
	private SparseIntArray mSoundPoolMap;
	private static Context context;
	private static MusicManager mInstance = null;

	/**
	 * Synchronized so two threads can't each build an instance. Only the first caller's context is
	 * used, and only its application context is kept; contexts from later callers are ignored.
	 */
	public static synchronized MusicManager getInstance(Context context){
		if(mInstance == null) {
			mInstance = new MusicManager(context.getApplicationContext());
			mInstance.readPreferences();
			mInstance.prepareMusicPlayer();
			mInstance.prepareSpecialFxPlayers();
		}
		return mInstance;
	}
	
	private MusicManager(Context context){
		MusicManager.context = context;
	}

	//////////////////////PREFERENCES//////////////////

	private boolean music_playable;
	private float music_volume;
	private boolean sound_fx_playable;
	private float sound_fx_volume;

	/**
	 * Disabling releases the player through stopMusic, so re-enabling must call prepareMusicPlayer
	 * before startOrResumeMusic, which does nothing on a null player.
	 */
	public void setMusicPlayable(boolean status){
		music_playable = status; 
		if(!music_playable) 
			stopMusic(); 
		else{
			if(mMusicPlayer==null)
				prepareMusicPlayer();
			startOrResumeMusic();
		}
	}

	private SharedPreferences getPrefs(){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private void readPreferences(){
		SharedPreferences prefs = getPrefs();
		this.music_playable = prefs.getBoolean("MusicOnfOffSwitch", true);
		int mv = prefs.getInt("MusicVolumeBar", 50);
		// Divides by 100 to get the player gain, so the default 50 becomes 0.5 and the effects
		// default of 80 becomes 0.8.
		this.music_volume = mv/100.f;
		this.sound_fx_playable = prefs.getBoolean("SpecialFxOnfOffSwitch", true);
		int sfxv = prefs.getInt("SpecialFxVolumeBar", 80);
		this.sound_fx_volume = sfxv/100.f; 
	}

	public void setMusicVolume(float volume){ 
		music_volume = volume; 
		if(mMusicPlayer != null) 
			mMusicPlayer.setVolume(music_volume,music_volume);
	}

	public void setSpecialFxPlayable(boolean status) {sound_fx_playable = status;}

	/**
	 * Takes effect at the next playSound call, because the volume is only read there.
	 */
	public void setSpecialFxVolume(float volume) {sound_fx_volume = volume;}

	public void playWinSpecialEffect(){
		if(sound_fx_playable && mSoundPool != null)
			playSound(0);
	}

	public void playFailureSpecialEffect(){
		if(sound_fx_playable && mSoundPool != null)
			playSound(1);
	}

	public void playButtonSpecialEffect(){
		if(sound_fx_playable && mSoundPool != null)
			playSound(2);
	}

	public void playCardFlipSpecialEffect(){
		if(sound_fx_playable && mSoundPool != null)
			playSound(3);
	}

	public void addSound(int index, int SoundID) {
		// SoundPool.load returns a sound ID, not the index. The map turns the fixed indices 0 to 3
		// used by the play methods into those IDs. Loading is asynchronous, so a sound played
		// right after startup may not be ready yet.
		mSoundPoolMap.put(index, mSoundPool.load(context, SoundID, 1));
	}

	public void playSound(int index) {
		// Plays once (loop 0) at normal rate 1 with priority 1, at sound_fx_volume on both
		// channels. It does not check sound_fx_playable; the play...SpecialEffect wrappers do.
		mSoundPool.play(mSoundPoolMap.get(index), sound_fx_volume, sound_fx_volume, 1, 0, 1f);
	}

	public void prepareSpecialFxPlayers(){
		// Up to 10 effects can overlap on the music stream.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new SparseIntArray(4);
		addSound(0, R.raw.win);
		addSound(1, R.raw.fail);
		addSound(2, R.raw.button);
		addSound(3, R.raw.cardflip);
	}

	public boolean isPlaying(){
		if(mMusicPlayer != null) return mMusicPlayer.isPlaying();
		return false;
	}

	//prepare music player
	public void prepareMusicPlayer(){
		// MediaPlayer.create returns null when the resource can't be prepared, so each method that
		// uses mMusicPlayer checks it for null first.
		mMusicPlayer = MediaPlayer.create(context, R.raw.bgf);
		if(mMusicPlayer != null){
			mMusicPlayer.setOnErrorListener(MusicManager.this);
			mMusicPlayer.setLooping(true);
			mMusicPlayer.setVolume(music_volume, music_volume);
		}
	}
	//pause active music player
	public void pauseMusic(){
		if(mMusicPlayer != null){
			if(mMusicPlayer.isPlaying())
				mMusicPlayer.pause();
		}
	}
	//start or restart music player (if paused)
	public void startOrResumeMusic(){
		if(music_playable){
			if(mMusicPlayer != null){
				if(!mMusicPlayer.isPlaying()){
					mMusicPlayer.start();
				}
			}
		}
	}
	//stop and release music player
	public void stopMusic(){
		if(mMusicPlayer == null) return;
		try{
			mMusicPlayer.stop();
		}
		catch(IllegalStateException e) {}	// a player in its error state can't stop, only be released
		finally {
			// Release runs even when stop throws. Clearing the field lets setMusicPlayable
			// recreate the player later.
			mMusicPlayer.release();
			mMusicPlayer = null;
		}
	}
	//on music player error
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(mMusicPlayer!=null) stopMusic();
		if(mSoundPool!=null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		// Returning false tells MediaPlayer the error was not handled here.
		return false;
	}

}
