/*
 * Switches the blood claw overload effect on or off on a client. One boolean crosses the wire
 * through encode and decode. handle either starts the effect for BloodClawItem.OVERLOAD_TICKS or
 * clears it. The duration is not in the packet; the client takes it from that shared constant.
 */
package com.caldario.crycraft.network;

import com.caldario.crycraft.client.BloodClawOverload;
import com.caldario.crycraft.item.BloodClawItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 服务端 → 客户端：血爪过载开始（true，持续 {@link BloodClawItem#OVERLOAD_TICKS}）或结束（false）。
 */
public record BloodClawOverloadPacket(boolean active) implements CustomPacketPayload {

    public static final Type<BloodClawOverloadPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "blood_claw_overload"));

    public static final StreamCodec<FriendlyByteBuf, BloodClawOverloadPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> pkt.encode(buf),
            BloodClawOverloadPacket::decode
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // The on-or-off state is the whole payload.
        buf.writeBoolean(active);
    }

    public static BloodClawOverloadPacket decode(FriendlyByteBuf buf) {
        return new BloodClawOverloadPacket(buf.readBoolean());
    }

    public void handle(IPayloadContext context) {
        // Both branches run queued on the main thread, not on the network thread that decoded the
        // packet.
        context.enqueueWork(() -> {
            if (active) {
                BloodClawOverload.begin(BloodClawItem.OVERLOAD_TICKS);
            } else {
                BloodClawOverload.clear();
            }
        });
    }
}
