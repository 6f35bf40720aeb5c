// Stand-in for Minecraft's SoundInstance, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    double getX();

    double getY();

    double getZ();
}
