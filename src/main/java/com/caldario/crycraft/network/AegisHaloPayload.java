/*
 * Carries the aegis halo's covered entity ids and packed block positions from server to client,
 * then hands both arrays to HaloState. On the wire each array is a VarInt count followed by its
 * elements: VarInt ids for players, then fixed eight-byte longs for blocks. decode reads them back
 * in that same order.
 */
package com.caldario.crycraft.network;

import com.caldario.crycraft.client.HaloState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 圣域光环范围同步——服务端 → 客户端，收到后交给 {@link HaloState}。
 *
 * @param players 被罩实体的网络 id 数组
 * @param blocks  被罩方块的位置数组（long 编码）
 */
public record AegisHaloPayload(int[] players, long[] blocks) implements CustomPacketPayload {

    public static final Type<AegisHaloPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "aegis_halo"));

    public static final StreamCodec<FriendlyByteBuf, AegisHaloPayload> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> pkt.encode(buf),
            AegisHaloPayload::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private void encode(FriendlyByteBuf buf) {
        buf.writeVarInt(players.length);
        // Ids are written as VarInts, so small ids take a single byte; the block longs below
        // always take eight bytes each.
        for (int id : players) buf.writeVarInt(id);
        buf.writeVarInt(blocks.length);
        for (long l : blocks) buf.writeLong(l);
    }

    private static AegisHaloPayload decode(FriendlyByteBuf buf) {
        int[] players = new int[buf.readVarInt()];
        for (int i = 0; i < players.length; i++) players[i] = buf.readVarInt();
        long[] blocks = new long[buf.readVarInt()];
        for (int i = 0; i < blocks.length; i++) blocks[i] = buf.readLong();
        return new AegisHaloPayload(players, blocks);
    }

    public void handle(IPayloadContext context) {
        // enqueueWork runs HaloState.accept on the client main thread rather than on the network
        // thread.
        context.enqueueWork(() -> HaloState.accept(players, blocks));
    }
}
