// Stand-in for Minecraft's network buffers and codecs, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod's own packet: it names its type, and the type's id is what the payload registrar keys on. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
