// Stand-in for Minecraft's SoundSource, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER("master"),
    WEATHER("weather"),
    BLOCKS("block"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }
}
