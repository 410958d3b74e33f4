/*
 * Loads the game's textures, atlases, music and sound samples through a libGDX AssetManager and
 * plays sounds by name. The caller assigns var first, since loading reads var.screensize and
 * var.lang.standard and the copy step writes var.gametrack. loadFiles queues everything. Repeated
 * checkProgress calls then drive loading, and on completion copyFileData moves the assets into the
 * public fields and the gamesound table. The play, pan and stop methods all find a sample through
 * findSound's name search, and cleanUp releases what the manager loaded.
 */
package com.nornetra.oceansolitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/** SharedFiles.java is the file management framework class for the OceanSolitaire game,
	using AssetManager to load and manage files from assets.
	Also simplifies the game-wide Music and Sound sample play commands.
	**/

public class SharedFiles
{
	/**
	 * Must equal the number of sounds copied in loadSoundArray, currently 34, because that method
	 * fills gamesound slot by slot and a 35th entry would throw ArrayIndexOutOfBoundsException.
	 */
	static final public int maxsounds = 34;
	/**
	 * Tracks are read as data/music/track0.mp3 up to track(maxtracks-1).mp3, and var.gametrack
	 * must have at least this many slots.
	 */
	static final public int maxtracks = 3;				// Increment this as you add new music tracks
	
	/**
	 * Name-to-sample table filled by loadSoundArray; every slot stays null until loading
	 * completes, so lookups before then find nothing and the play methods do nothing.
	 */
	private SoundEntry gamesound[] = new SoundEntry[maxsounds];
	
	/**
	 * Shared game state: it supplies screen size, language and the sound switch, and it receives
	 * the music tracks, so it must be set before loadFiles.
	 */
	public SharedVariables var;	
	
	// Splash screen art, loaded before the other assets
	public Texture splashregion;
	/**
	 * Both splash textures are created directly rather than through assets, so cleanUp's
	 * assets.dispose() does not release them.
	 */
	public Texture splashbarregion;
	
	public AssetManager assets;
	public boolean donotload = false;
	
	public TextureAtlas gameatlas;
	public TextureAtlas menubgatlas;
	public TextureAtlas levelatlas;
	public TextureAtlas cardatlas;
	public TextureAtlas buttonfontatlas;
	public TextureAtlas smallscorefontatlas;
	
	/**
	 * Default volume for every sound call that takes no volume, including the pan calls.
	 */
	public float soundvolume = 0.5f;
	/**
	 * Applied to each track only once, inside copyFileData, so later changes to this field do not
	 * reach tracks already fetched.
	 */
	public float musicvolume = 0.7f;

	public SharedFiles()
	{
	}
	
	public void loadSplash()
	{
		// The true argument generates mipmaps, which the MipMapLinearNearest minifying filter
		// needs in order to sample the smaller levels.
		splashregion = new Texture(Gdx.files.internal("data/splash.png"), true);
		splashregion.setFilter(Texture.TextureFilter.MipMapLinearNearest,Texture.TextureFilter.Nearest);
		// Loaded without mipmaps and with libGDX's default filters.
		splashbarregion = new Texture(Gdx.files.internal("data/splashbar.png"));
	}	
	
	public void loadFiles()
	{
		// A new manager is made on each call, so calling this twice leaves the first manager and
		// its assets undisposed by cleanUp.
		assets = new AssetManager();
		
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
		param.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		param.magFilter = Texture.TextureFilter.Linear;
		param.genMipMaps = true;
		
		// Queue the music tracks
		for (int t=0; t<maxtracks; t++)
			assets.load("data/music/" + "track" + t + ".mp3", Music.class);
		
		// Sounds are queued here but only copied into gamesound later, by copyFileData through
		// loadSoundArray.
		loadSoundAssets();
		
		// Game images for the current screen size
		assets.load("data/images/" + var.screensize + "/" + "pack", TextureAtlas.class);
		
		// Menu background atlas
		assets.load("data/menu/" + "pack", TextureAtlas.class);
			
		// Button font for the current language
		if (var.lang.standard==0) assets.load("data/buttonfont/" + "pack.atlas", TextureAtlas.class);
		// Exactly one font atlas is queued for language codes 0 to 3; any other code queues none,
		// and buttonfontatlas stays null.
		if (var.lang.standard==1) assets.load("data/buttonfont-cz/" + "pack.atlas", TextureAtlas.class);
		if (var.lang.standard==2) assets.load("data/buttonfont-ko/" + "pack.atlas", TextureAtlas.class);
		if (var.lang.standard==3) assets.load("data/buttonfont-vi/" + "pack.atlas", TextureAtlas.class);
		
		// As well as one for the small dialog score font
		if (var.lang.standard==0) assets.load("data/smallscorefont/" + "pack.atlas", TextureAtlas.class);
		if (var.lang.standard==1) assets.load("data/smallscorefont-cz/" + "pack.atlas", TextureAtlas.class);
		if (var.lang.standard==2) assets.load("data/smallscorefont-ko/" + "pack.atlas", TextureAtlas.class);
		if (var.lang.standard==3) assets.load("data/smallscorefont-vi/" + "pack.atlas", TextureAtlas.class);
	}
	
	/**
	 * Call once per frame after loadFiles: each assets.update() call advances loading a step, and
	 * while loading it returns the manager's fraction from 0 to 1.
	 */
	public float checkProgress()
	{
		float progress = 0.0f;
		
		// Once all assets are loaded, copy them out and report a value above 1
		if (assets.update())
		{
			copyFileData();
			// A value above 1 lets the caller tell "finished and copied" apart from a progress of
			// exactly 1.0. Any later call that finds loading done runs copyFileData again.
			progress = 1.1f;
		}
		else progress = assets.getProgress();
		
		return progress;
	}
	
	/**
	 * Every key here must match the string used in loadFiles exactly, because AssetManager looks
	 * assets up by file name. For example, the game atlas is keyed "data/images/<screensize>/pack"
	 * with no extension in both places.
	 */
	private void copyFileData()
	{
		// Reads var.screensize again, so it must not change between loadFiles and completion, or
		// the lookup misses the loaded key.
		gameatlas = assets.get("data/images/" + var.screensize + "/" + "pack", TextureAtlas.class);
		
		menubgatlas = assets.get("data/menu/" + "pack", TextureAtlas.class);
		
		// Mirrors the language branches in loadFiles, so a language code outside 0 to 3 leaves
		// both font atlases null.
		if (var.lang.standard==0)
			buttonfontatlas = assets.get("data/buttonfont/" + "pack.atlas", TextureAtlas.class);
		if (var.lang.standard==1)
			buttonfontatlas = assets.get("data/buttonfont-cz/" + "pack.atlas", TextureAtlas.class);
		if (var.lang.standard==2)
			buttonfontatlas = assets.get("data/buttonfont-ko/" + "pack.atlas", TextureAtlas.class);
		if (var.lang.standard==3)
			buttonfontatlas = assets.get("data/buttonfont-vi/" + "pack.atlas", TextureAtlas.class);		
		
		if (var.lang.standard==0)
			smallscorefontatlas = assets.get("data/smallscorefont/" + "pack.atlas", TextureAtlas.class);
		if (var.lang.standard==1)
			smallscorefontatlas = assets.get("data/smallscorefont-cz/" + "pack.atlas", TextureAtlas.class);
		if (var.lang.standard==2)
			smallscorefontatlas = assets.get("data/smallscorefont-ko/" + "pack.atlas", TextureAtlas.class);
		if (var.lang.standard==3)
			smallscorefontatlas = assets.get("data/smallscorefont-vi/" + "pack.atlas", TextureAtlas.class);
		
		// Music tracks play once, at the music volume
		for (int t=0; t<maxtracks; t++)
		{
			// assets.get returns the manager's own instance, so volume and looping set here apply
			// to the Music objects that var.gametrack now holds.
			var.gametrack[t] = assets.get("data/music/" + "track" + t + ".mp3", Music.class);
			var.gametrack[t].setVolume(musicvolume);
			// Each track stops at its end, so any move to the next track has to come from code
			// outside this class.
			var.gametrack[t].setLooping(false);
		}

		loadSoundArray();
	}
	
	/**
	 * Each path here needs a matching copy in loadSoundArray; a sound queued here but not copied
	 * loads but can never be found by name.
	 */
	public void loadSoundAssets()
	{
		assets.load("data/sounds/badcard.mp3", Sound.class);
		assets.load("data/sounds/bubbles.mp3", Sound.class);
		assets.load("data/sounds/buttonbounce.mp3", Sound.class);
		assets.load("data/sounds/button.mp3", Sound.class);
		assets.load("data/sounds/cardmissed.mp3", Sound.class);
		assets.load("data/sounds/card.mp3", Sound.class);
		assets.load("data/sounds/cardshake.mp3", Sound.class);
		assets.load("data/sounds/chest.mp3", Sound.class);
		assets.load("data/sounds/cry.mp3", Sound.class);
		assets.load("data/sounds/gameover.mp3", Sound.class);
		assets.load("data/sounds/iap.mp3", Sound.class);
		assets.load("data/sounds/levelbad.mp3", Sound.class);
		assets.load("data/sounds/level.mp3", Sound.class);
		assets.load("data/sounds/popup.mp3", Sound.class);
		assets.load("data/sounds/questionmarkgood.mp3", Sound.class);
		assets.load("data/sounds/shell.mp3", Sound.class);
		assets.load("data/sounds/shellopen.mp3", Sound.class);
		assets.load("data/sounds/starbar.mp3", Sound.class);
		assets.load("data/sounds/stars.mp3", Sound.class);
		assets.load("data/sounds/stash.mp3", Sound.class);
		assets.load("data/sounds/swingin.mp3", Sound.class);
		assets.load("data/sounds/tokenbar.mp3", Sound.class);
		assets.load("data/sounds/undo.mp3", Sound.class);
		assets.load("data/sounds/wild10.mp3", Sound.class);
		assets.load("data/sounds/wild11.mp3", Sound.class);
		assets.load("data/sounds/wild12.mp3", Sound.class);
		assets.load("data/sounds/wild13.mp3", Sound.class);
		assets.load("data/sounds/wild15.mp3", Sound.class);
		assets.load("data/sounds/wild16.mp3", Sound.class);
		assets.load("data/sounds/wild17.mp3", Sound.class);
		assets.load("data/sounds/wild18.mp3", Sound.class);
		assets.load("data/sounds/wilddown.mp3", Sound.class);
		assets.load("data/sounds/wildup.mp3", Sound.class);
		assets.load("data/sounds/xout.mp3", Sound.class);
	}
	
	/**
	 * Must run only after loading completes, since assets.get on an asset that is not yet loaded
	 * throws. The names stored are the file names without ".mp3", and they are the strings callers
	 * pass to playSound.
	 */
	public void loadSoundArray()
	{
		// Copy Sound assets into quick access array

		int si = 0;
		
		gamesound[si] = new SoundEntry();
		// si counts up from 0 and ends at 34, one step per sound, which is why maxsounds must be
		// at least the number of entries below.
		gamesound[si].name = "badcard"; gamesound[si].sample = assets.get("data/sounds/badcard.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "bubbles"; gamesound[si].sample = assets.get("data/sounds/bubbles.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "buttonbounce"; gamesound[si].sample = assets.get("data/sounds/buttonbounce.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "button"; gamesound[si].sample = assets.get("data/sounds/button.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "cardmissed"; gamesound[si].sample = assets.get("data/sounds/cardmissed.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "card"; gamesound[si].sample = assets.get("data/sounds/card.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "cardshake"; gamesound[si].sample = assets.get("data/sounds/cardshake.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "chest"; gamesound[si].sample = assets.get("data/sounds/chest.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "cry"; gamesound[si].sample = assets.get("data/sounds/cry.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "gameover"; gamesound[si].sample = assets.get("data/sounds/gameover.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "iap"; gamesound[si].sample = assets.get("data/sounds/iap.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "levelbad"; gamesound[si].sample = assets.get("data/sounds/levelbad.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "level"; gamesound[si].sample = assets.get("data/sounds/level.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "popup"; gamesound[si].sample = assets.get("data/sounds/popup.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "questionmarkgood"; gamesound[si].sample = assets.get("data/sounds/questionmarkgood.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "shell"; gamesound[si].sample = assets.get("data/sounds/shell.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "shellopen"; gamesound[si].sample = assets.get("data/sounds/shellopen.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "starbar"; gamesound[si].sample = assets.get("data/sounds/starbar.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "stars"; gamesound[si].sample = assets.get("data/sounds/stars.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "stash"; gamesound[si].sample = assets.get("data/sounds/stash.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "swingin"; gamesound[si].sample = assets.get("data/sounds/swingin.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "tokenbar"; gamesound[si].sample = assets.get("data/sounds/tokenbar.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "undo"; gamesound[si].sample = assets.get("data/sounds/undo.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "wild10"; gamesound[si].sample = assets.get("data/sounds/wild10.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "wild11"; gamesound[si].sample = assets.get("data/sounds/wild11.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "wild12"; gamesound[si].sample = assets.get("data/sounds/wild12.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "wild13"; gamesound[si].sample = assets.get("data/sounds/wild13.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "wild15"; gamesound[si].sample = assets.get("data/sounds/wild15.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "wild16"; gamesound[si].sample = assets.get("data/sounds/wild16.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "wild17"; gamesound[si].sample = assets.get("data/sounds/wild17.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "wild18"; gamesound[si].sample = assets.get("data/sounds/wild18.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "wilddown"; gamesound[si].sample = assets.get("data/sounds/wilddown.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "wildup"; gamesound[si].sample = assets.get("data/sounds/wildup.mp3", Sound.class); si++;
		gamesound[si] = new SoundEntry();
		gamesound[si].name = "xout"; gamesound[si].sample = assets.get("data/sounds/xout.mp3", Sound.class); si++;
	}
	
	/**
	 * Linear search from slot 0. Null slots are skipped, and the first entry whose name equals the
	 * argument ends the loop, so with duplicate names the earlier one wins. It returns null when
	 * nothing matches, including for a null argument, since equals(null) is false.
	 */
	public Sound findSound(String soundstring)
	{
		Sound mysound = null;
		int soundi = 0;
		boolean foundsound = false;
		
		// Go through existing SoundEntry objects, to find matching string name
		while ((soundi < maxsounds) && (foundsound == false))
		{
			if (gamesound[soundi] != null)
			{
				if (gamesound[soundi].name.equals(soundstring) == true)
				{
					// A matching entry with no sample still stops the search, and the method
					// returns null for it.
					if (gamesound[soundi].sample != null)
						mysound = gamesound[soundi].sample;

					foundsound = true;
				}
				else soundi++;
			}
			else soundi++;
		}
		
		return mysound;
	}
	
	public void playSound(String soundstring)
	{	
		// Every lookup-and-play method first checks var.enablesound, so turning sound off makes
		// these calls do nothing rather than play silently.
		if (var.enablesound)
		{
			Sound msound = findSound(soundstring);			
			if (msound != null) msound.play(soundvolume);
		}
	}
	
	public void loopSound(String soundstring)
	{	
		if (var.enablesound)
		{
			Sound msound = findSound(soundstring);			
			// Sound.loop repeats until it is stopped through stopSound, stopSoundID or
			// stopAllSound.
			if (msound != null) msound.loop(soundvolume);
		}
	}	
	
	public void playSound(String soundstring, float volume)
	{	
		if (var.enablesound)
		{
			Sound msound = findSound(soundstring);			
			if (msound != null) msound.play(volume);
		}
	}
	
	public void playSoundPan(String soundstring, float pan)
	{	
		if (var.enablesound)
		{
			Sound msound = findSound(soundstring);			
			if (msound != null)
			{
				// The id from play identifies this one instance, so setPan moves only it and not
				// other copies of the same sample already playing. Pan runs from -1 (left) to 1
				// (right).
				long panid = msound.play(soundvolume);
				msound.setPan(panid, pan, soundvolume);
			}
		}
	}
	
	/**
	 * Returns 0 when sound is off or the name is not found, so callers can keep the id and pass it
	 * to panSoundID or stopSoundID.
	 */
	public long playSoundID(String soundstring)
	{
		long soundid = 0;

		if (var.enablesound)
		{
			Sound msound = findSound(soundstring);			
			if (msound != null) soundid = msound.play(soundvolume);
		}		
		
		return soundid;
	}
	
	public long playSoundID(String soundstring, float myvolume, float mypan)
	{
		long soundid = 0;

		if (var.enablesound)
		{
			Sound msound = findSound(soundstring);			
			if (msound != null)
			{
				soundid = msound.play(myvolume);
				// Volume is passed again because libGDX's setPan sets pan and volume together;
				// otherwise the instance would take another level.
				msound.setPan(soundid, mypan, myvolume);
			}
		}		
		
		return soundid;
	}	
	
	public void panSoundID(String soundstring, long soundid, float pan)
	{
		// The id check skips the lookup when the id is the 0 that playSoundID returns for "nothing
		// played".
		if ((var.enablesound) && (soundid != 0))
		{
			Sound msound = findSound(soundstring);
			if (msound != null)
				msound.setPan(soundid, pan, soundvolume);
		}
	}
	
	/**
	 * Unlike stopSound, this ignores var.enablesound, so it can silence samples even after sound
	 * has been switched off.
	 */
	public void stopAllSound()
	{
		// Stops every loaded sound sample
		int si = 0;
		
		while (si < maxsounds)
		{
			if (gamesound[si] != null)
			if (gamesound[si].sample != null)
			{
				gamesound[si].sample.stop();
			}
			
			si++;
		}		
	}
	
	public void stopSound(String soundstring)
	{
		// While var.enablesound is false this stops nothing, so sounds started before sound was
		// disabled keep playing unless stopAllSound is used.
		if (var.enablesound)
		{
			Sound msound = findSound(soundstring);
			if (msound != null) msound.stop();
		}
	}	
	
	public void stopSoundID(String soundstring, long soundid)
	{
		if (var.enablesound)
		{
			Sound msound = findSound(soundstring);
			if (msound != null) msound.stop(soundid);
		}
	}
	
	/**
	 * Disposes every atlas, track and sample loaded through the manager. The fields, gamesound and
	 * var.gametrack then still point at the disposed objects.
	 */
	public void cleanUp()
	{
		// Cleanup loaded files
		assets.dispose();
	}
}
