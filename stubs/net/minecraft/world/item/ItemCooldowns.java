// Stand-in for Minecraft's ItemCooldowns, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Per-item cooldowns counted in the owner's ticks; tick() advances the clock. */
public class ItemCooldowns {
    private final Map<Item, Cooldown> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0.0F) > 0.0F;
    }

    public float getCooldownPercent(Item item, float partialTick) {
        Cooldown cooldown = cooldowns.get(item);
        if (cooldown == null) {
            return 0.0F;
        }
        float total = cooldown.endTime - cooldown.startTime;
        float left = cooldown.endTime - (tickCount + partialTick);
        return Math.max(0.0F, Math.min(left / total, 1.0F));
    }

    public void tick() {
        tickCount++;
        Iterator<Map.Entry<Item, Cooldown>> it = cooldowns.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().endTime <= tickCount) {
                it.remove();
            }
        }
    }

    public void addCooldown(Item item, int ticks) {
        // Only stores the entry, unlike Minecraft, which also runs a start hook that the server
        // uses to tell the client.
        cooldowns.put(item, new Cooldown(tickCount, tickCount + ticks));
    }

    private record Cooldown(int startTime, int endTime) {
    }
}
