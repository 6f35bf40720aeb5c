// Stand-in for Minecraft's MenuProvider, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();

}
