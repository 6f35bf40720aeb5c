/*
 * Sends the positions of marked containers from server to client, where
 * CrystalDetectionRenderer.acceptContainers receives them on the main thread. Each position is
 * written with writeBlockPos after a VarInt count.
 */
package com.caldario.crycraft.network;

import com.caldario.crycraft.client.CrystalDetectionRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 容器标记——服务端 → 客户端：被标记的容器位置，客户端交给
 * {@link CrystalDetectionRenderer#acceptContainers} 显示。
 */
public record ContainerScanPacket(List<BlockPos> marked) implements CustomPacketPayload {

    /** 读取时每包最多取这么多个位置。 */
    public static final int LIMIT = 32;

    public static final Type<ContainerScanPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "container_scan"));

    public static final StreamCodec<FriendlyByteBuf, ContainerScanPacket> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> pkt.encode(buf), ContainerScanPacket::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeVarInt(marked.size());
        for (BlockPos pos : marked) buf.writeBlockPos(pos);
    }

    public static ContainerScanPacket decode(FriendlyByteBuf buf) {
        // The declared count is clipped to LIMIT, which also bounds the preallocated list; for
        // example, a count of 40 yields a list of 32 positions.
        int size = Math.min(buf.readVarInt(), LIMIT);
        var list = new ArrayList<BlockPos>(size);
        for (int i = 0; i < size; i++) list.add(buf.readBlockPos());
        return new ContainerScanPacket(list);
    }

    public void handle(IPayloadContext ctx) {
        // enqueueWork runs acceptContainers on the client main thread.
        ctx.enqueueWork(() -> CrystalDetectionRenderer.acceptContainers(marked));
    }
}
