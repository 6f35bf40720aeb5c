// Stand-in for Minecraft's SoundManager, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Sound playback: nothing is heard. */
public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
