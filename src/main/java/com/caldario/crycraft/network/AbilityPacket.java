/*
 * Carries one ability number from client to server. STREAM_CODEC writes and reads it as a single
 * VarInt through encode and decode, and handle passes it on as received. The handling runs queued
 * on the main thread, and only when the sender is a server player.
 */
package com.caldario.crycraft.network;

import com.caldario.crycraft.event.CrystalEquipmentEffects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端 → 服务端：按下能力键（0 二段跳，1 闪现，2 风之力）。
 * 服务端交给 {@link CrystalEquipmentEffects#handleAbility} 处理。
 */
public record AbilityPacket(int ability) implements CustomPacketPayload {

    public static final Type<AbilityPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "ability"));

    /**
     * Encoding goes through the instance method encode and decoding through the static decode;
     * both handle exactly one VarInt, so the two must change together.
     */
    public static final StreamCodec<FriendlyByteBuf, AbilityPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> pkt.encode(buf),
            AbilityPacket::decode
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // As a VarInt, each of the small ability numbers fits in one byte.
        buf.writeVarInt(ability);
    }

    public static AbilityPacket decode(FriendlyByteBuf buf) {
        return new AbilityPacket(buf.readVarInt());
    }

    public void handle(IPayloadContext ctx) {
        // enqueueWork moves the call from the network thread onto the main thread before the
        // player and world are touched.
        ctx.enqueueWork(() -> {
            // A sender that is not a server-side player is skipped.
            if (ctx.player() instanceof ServerPlayer sp) {
                CrystalEquipmentEffects.handleAbility(sp, ability);
            }
        });
    }
}
