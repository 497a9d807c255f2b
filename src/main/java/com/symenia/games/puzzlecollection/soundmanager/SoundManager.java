/*
 * Runs libGDX Sound and Music playback behind one enabled flag and remembers the current Music
 * track. While sound is disabled, playMusic still records the requested track and stops a
 * different one. setSoundEnabled(true) can then start that recorded track looping.
 */
package com.symenia.games.puzzlecollection.soundmanager;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class SoundManager {

	boolean soundEnabled;
	Music playingMusic;
	
	public SoundManager(boolean p_soundEnabled){
		soundEnabled = p_soundEnabled;
	}
	
	public void playSound(Sound sound){
		playSound(sound, false);
	}
	
	public void playSound(Sound sound, boolean loop){
		if(soundEnabled && sound != null){
			if(loop)
				sound.loop();
			else
				sound.play();
		}
	}
	
	public void stopSound(Sound sound){
		if(sound != null)
			sound.stop();
	}
	
	public void playMusic(Music music){
		if(soundEnabled){
			if(playingMusic == null){
				playingMusic = music;
				playingMusic.setLooping(true);
				playingMusic.play();
			}else{
				// Asking for the track that is already current does nothing, so it is not
				// restarted from the beginning.
				if(playingMusic != music){
					playingMusic.stop();
					playingMusic = music;
					playingMusic.setLooping(true);
					playingMusic.play();
				}
			}
		}else{
			if(playingMusic != null && playingMusic != music)
				playingMusic.stop();
			playingMusic = music;
		}
	}
	
	public void setSoundEnabled(boolean p_soundEnabled){
		soundEnabled = p_soundEnabled;
		if(soundEnabled && playingMusic != null && !playingMusic.isPlaying()){
			playingMusic.setLooping(true);
			playingMusic.play();
		}
	}
}
