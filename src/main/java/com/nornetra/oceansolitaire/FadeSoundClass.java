/*
 * Plays one sound and can fade it out linearly over a set delay; update must run each frame while
 * fadeout is true to lower the volume and finally stop the sound.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class FadeSoundClass {
	public boolean fadeout=false;
	private Sound sound;
	private long soundid;
	private SharedVariables var;
	private float volume,delay,timer;

	public FadeSoundClass(SharedVariables mvar,String soundstring) {
		var=mvar;

		timer=0;
		delay=0;
		volume=var.file.soundvolume;
		sound=var.file.findSound(soundstring);
	}

	public void play() {
		soundid=sound.play(var.file.soundvolume);
		timer=0.0f;
		delay=0;
		fadeout=false;
	}

	public void fadeOut(float mdelay) {
		timer=0;
		fadeout=true;
		delay=mdelay;
	}

	public void update() {
		if (fadeout) {
			timer+=Gdx.graphics.getDeltaTime();
			if (timer>delay) {
				fadeout=false;
				sound.stop(soundid);
			}
			else {
				volume=var.file.soundvolume;
				// Example: with delay 2 s and 0.5 s elapsed, volume is 75% of the current setting,
				// reread each frame so setting changes take effect mid-fade.
				volume*=(1.0f-timer/delay);
				sound.setVolume(soundid, volume);
			}
		}

	}

	public void stop() {
		fadeout=false;
		sound.stop(soundid);
	}

}
