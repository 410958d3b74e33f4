package com.nornetra.oceansolitaire;

import com.badlogic.gdx.audio.Sound;

// a sound sample with its name
public class SoundEntry {
    /**
     * Holds the name paired with its sample.
     */
    String name;
    Sound sample;
}
