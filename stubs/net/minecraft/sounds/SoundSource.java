// Stand-in for Minecraft's SoundSource, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    WEATHER,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS
}
