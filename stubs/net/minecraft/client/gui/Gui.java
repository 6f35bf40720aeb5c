// Stand-in for Minecraft's Gui, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.gui;

public class Gui {
    public enum HeartType {
        NORMAL,
        FROZEN
    }
}
