// Stand-in for Minecraft's SoundManager, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Keeps the sounds it was asked to play; nothing is heard. */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }
}
