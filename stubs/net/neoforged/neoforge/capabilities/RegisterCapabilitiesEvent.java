// Stand-in for NeoForge's RegisterCapabilitiesEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event where mods attach capability providers. */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
                                                                   BlockEntityType<BE> blockEntityType,
                                                                   ICapabilityProvider<? super BE, C, T> provider) {
        capability.register(blockEntityType, provider);
    }
}
