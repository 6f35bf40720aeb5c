/*
 * Turns the forgiveness mark on or off on a client. A single boolean goes through encode and
 * decode. handle either starts the client mark for ForgivenessItem.MARK_TICKS or clears it. The
 * length is not sent; the client reads the shared constant, so the length can only be changed
 * there.
 */
package com.caldario.crycraft.network;

import com.caldario.crycraft.client.ForgivenessMarked;
import com.caldario.crycraft.item.ForgivenessItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 服务端 → 客户端：赦免标记开始（true，持续 {@link ForgivenessItem#MARK_TICKS}）或清除（false）。
 */
public record ForgivenessMarkedPacket(boolean marked) implements CustomPacketPayload {

    public static final Type<ForgivenessMarkedPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "forgiveness_marked"));

    public static final StreamCodec<FriendlyByteBuf, ForgivenessMarkedPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> pkt.encode(buf),
            ForgivenessMarkedPacket::decode
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // The mark state is the whole payload: one boolean.
        buf.writeBoolean(marked);
    }

    public static ForgivenessMarkedPacket decode(FriendlyByteBuf buf) {
        return new ForgivenessMarkedPacket(buf.readBoolean());
    }

    public void handle(IPayloadContext context) {
        // begin and clear both run queued on the main thread, not on the network thread that
        // decoded the packet.
        context.enqueueWork(() -> {
            if (marked) {
                ForgivenessMarked.begin(ForgivenessItem.MARK_TICKS);
            } else {
                ForgivenessMarked.clear();
            }
        });
    }
}
