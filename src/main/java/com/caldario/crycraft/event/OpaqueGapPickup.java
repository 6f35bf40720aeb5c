package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.OpaqueGapItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * While an off-hand Opaque Gap is bound to a loaded block with an item
 * handler, items its bearer picks up are sent into that block instead,
 * provided they fit whole.
 */
@EventBusSubscriber(modid = "crycraft")
public final class OpaqueGapPickup {
    private OpaqueGapPickup() {}

    @SubscribeEvent
    public static void onPickup(ItemEntityPickupEvent.Pre event) {
        Player player = event.getPlayer();
        ItemStack offhand = player.getOffhandItem();
        if (!offhand.is(CryCraftMod.OPAQUE_GAP.get())) return;

        ResourceKey<Level> dimension = OpaqueGapItem.boundDimension(offhand);
        BlockPos position = OpaqueGapItem.boundPosition(offhand);
        // An unbound gap leaves pickup untouched.
        if (dimension == null || position == null) return;

        MinecraftServer server = player.level().getServer();
        // getServer is null on a client level, which also ends the redirect there.
        ServerLevel level = server == null ? null : server.getLevel(dimension);
        // hasChunkAt is false for unloaded chunks, so a pickup never loads the bound chunk.
        if (level == null || !level.hasChunkAt(position)) return;

        ItemEntity drop = event.getItemEntity();
        // A delayed drop, or one reserved for someone else, is left to the normal pickup rules.
        if (drop.hasPickUpDelay() || (drop.getTarget() != null && !drop.getTarget().equals(player.getUUID()))) return;
        ItemStack pending = drop.getItem();
        if (pending.isEmpty()) return;

        // The handler is asked for from its top face.
        IItemHandler chest = level.getCapability(Capabilities.ItemHandler.BLOCK, position, Direction.UP);
        if (chest == null) return; // no item handler there: pick up as usual

        // If it does not fit whole, the normal pickup goes ahead.
        if (!ItemHandlerHelper.insertItemStacked(chest, pending.copy(), true).isEmpty()) return;
        // The simulated insert above already proved the whole stack fits, so this result is not
        // checked. Copies keep the drop's own stack untouched.
        ItemHandlerHelper.insertItemStacked(chest, pending.copy(), false);
        drop.discard();
        // The drop is gone, and cancelling the normal pickup keeps the items from also landing in
        // the inventory.
        event.setCanPickup(TriState.FALSE);
    }
}
