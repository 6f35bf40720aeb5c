// Stand-in for NeoForge's EventHooks, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Hooks the game calls at points where NeoForge would fire an event. */
public final class EventHooks {
    private EventHooks() {
    }

    /**
     * Called when a bow is released. No listener can change the draw here (this mod listens to no
     * arrow-loose event), so the charge comes back as given.
     */
    public static int onArrowLoose(ItemStack stack, Level level, Player player, int charge, boolean hasAmmo) {
        return charge;
    }
}
