// Stand-in for Minecraft's MenuAccess, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
}
