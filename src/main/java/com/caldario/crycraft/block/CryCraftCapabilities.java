/*
 * Registers item-handler capabilities for both furnace block entity types when the mod event bus
 * fires capability registration. Both registrations use the same provider: a query with no side
 * gets null, and a sided query gets the furnace's handler for that face.
 */
package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.core.Direction;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * MOD-bus capability registration for the furnace block entities. The BLOCK-context item
 * handler exposes the furnace's sided handler; a query without a side gets none.
 */
@EventBusSubscriber(modid = "crycraft", bus = EventBusSubscriber.Bus.MOD)
public final class CryCraftCapabilities {

    private CryCraftCapabilities() {}

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        // The lambda declares EnergyFurnaceBlockEntity for both registrations, so the overcharged
        // type's entities must also be that class.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                CryCraftMod.ENERGY_FURNACE_BLOCK_ENTITY.get(),
                (EnergyFurnaceBlockEntity entity, Direction side) -> side == null ? null : entity.handlerFor(side));

        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                CryCraftMod.OVERCHARGED_ENERGY_FURNACE_BLOCK_ENTITY.get(),
                (EnergyFurnaceBlockEntity entity, Direction side) -> side == null ? null : entity.handlerFor(side));
    }
}
