/*
 * Plays a bubble sound loop as up to two overlapping sound instances and can fade them out.
 * update() advances a timer, starts slot n once while the timer is between n×3 and (n+1)×3
 * seconds, and resets after 6 seconds. fadeOut() arms the fade, and fadeUpdate() lowers the volume
 * until the fade ends. Calling update() cancels a fade in progress.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class BubbleSoundFX {

	private static final float delay = 3f;
	private static final int numsounds = 2;
	private float timer, volume;
	private long[] soundid = new long[numsounds];
	private boolean[] playing = new boolean[numsounds];
	public boolean fadeout = false;
	private float fdelay = 0;
	private float ftimer = 0;
	private SharedVariables var;
	private float volumeadjust;
	
	private Sound sound;
	
	public BubbleSoundFX(SharedVariables mvar, float mvolumeadjust){
		var = mvar;
		volumeadjust = mvolumeadjust;
		
	  	sound = var.file.findSound ("bubbles");
	  	
		for (int n = 0 ; n < numsounds; n++){
			soundid[n] = -1;
		}
			
		stop();
	}
	
	public void update(){
		fadeout = false;
		timer += Gdx.graphics.getDeltaTime();
		if (timer > delay * 2){
			stop();
		}
		
		for (int n = 0 ; n < numsounds; n++){
			// The bounds are strict, so a timer of exactly 3.0 starts neither slot; 4.2 starts
			// only slot 1.
			if (timer > n * delay && timer < (n + 1) * delay)
				if (!playing[n]){
					soundid[n] = sound.play(var.file.soundvolume * volumeadjust);
					playing[n] = true;
				}
		}
	}
	
	public void fadeOut(float mdelay){
		ftimer = 0;
		fadeout = true;
		fdelay = mdelay;
		stop();
	}
	
	public void fadeUpdate(){
		if (fadeout){
			ftimer += Gdx.graphics.getDeltaTime();
			if (ftimer > fdelay){
				fadeout = false;
			
				//Make sure all sounds are stoped.
				for (int n = 0 ; n < numsounds; n++)
					sound.stop(soundid[n]);
			}
			else 
			{
				volume = var.file.soundvolume * volumeadjust;
				// Linear fade: with fdelay 2 and ftimer 0.5, volume is 0.75 of the base.
				volume = volume * (1 - (ftimer / fdelay)); 
				for (int n = 0 ; n < numsounds; n++)
					sound.setVolume(soundid[n], volume);
			}
		}
	}
	
	/**
	 * Clears only the playing flags and timer, so the next update() starts slot 0 again; sounds
	 * already playing are not stopped here.
	 */
	public void stop(){
		for (int n = 0 ; n < numsounds; n++)
			playing[n] = false;
		timer = 0;
	}
}
