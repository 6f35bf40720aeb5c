/*
 * Checks that the sync started by using the soul shade counts down on inventory ticks alone. The
 * projection from the first use is discarded, twenty ticks are run by hand, and then a second use
 * is refused with a chat line that counts the whole seconds left.
 */
package com.caldario.crycraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.CrystalProjectionEntity;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The fold's sync is counted in ticks (5 s) and shown in whole seconds. */
class RefractionSyncTest {
    @Test
    void foldSyncLastsFiveSecondsOfInventoryTicks() {
        ServerPlayer player = ItemKit.player(7000, 0);
        ItemStack shade = ItemKit.hold(player, CryCraftMod.SOUL_SHADE);
        ItemKit.joined(CrystalProjectionEntity.class, () -> ItemKit.use(player)).forEach(p -> p.discard());
        for (int i = 0; i < 20; i++) {
            shade.getItem().inventoryTick(shade, player.level(), player, 0, true);
        }
        assertFalse(ItemKit.use(player).getResult().consumesAction());
        List<String> said = ItemKit.said(player);
        // Twenty ticks are one second of the five, so the last chat line shows 4.
        assertEquals("item.crycraft.soul_shade.chat.syncing [4]", said.get(said.size() - 1));
        ItemKit.clear(7000);
    }
}
