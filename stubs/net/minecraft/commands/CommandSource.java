// Stand-in for Minecraft's commands, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Who receives a command's feedback (a player, the console, a test). */
@FunctionalInterface
public interface CommandSource {
    void sendSystemMessage(Component message);
}
