/*
 * Tells a client to show the amulet flash for a number of ticks. The server builds the packet with
 * a tick count, STREAM_CODEC carries it as one VarInt, and handle starts the flash on the client's
 * main thread.
 */
package com.caldario.crycraft.network;

import com.caldario.crycraft.client.AmuletFlash;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 服务端 → 客户端：护符闪屏，持续 {@code ticks} 刻，交给 {@link AmuletFlash#begin}。
 */
public record AmuletFlashPacket(int ticks) implements CustomPacketPayload {

    public static final Type<AmuletFlashPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "amulet_flash"));

    public static final StreamCodec<FriendlyByteBuf, AmuletFlashPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> pkt.encode(buf),
            AmuletFlashPacket::decode
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // As a VarInt, a count under 128 costs one byte.
        buf.writeVarInt(ticks);
    }

    public static AmuletFlashPacket decode(FriendlyByteBuf buf) {
        return new AmuletFlashPacket(buf.readVarInt());
    }

    public void handle(IPayloadContext context) {
        // The start is queued onto the main thread rather than run on the network thread that
        // decoded the packet.
        context.enqueueWork(() -> AmuletFlash.begin(ticks));
    }
}
