// Stand-in for Minecraft's Rarity, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

import net.minecraft.ChatFormatting;

public enum Rarity {
    COMMON(ChatFormatting.WHITE),
    RARE(ChatFormatting.AQUA);

    private final ChatFormatting color;

    Rarity(ChatFormatting color) {
        this.color = color;
    }
}
