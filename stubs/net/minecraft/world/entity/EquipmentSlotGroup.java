// Stand-in for Minecraft's EquipmentSlotGroup, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    MAINHAND
}
