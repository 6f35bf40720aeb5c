// Stand-in for Minecraft's DamageType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
