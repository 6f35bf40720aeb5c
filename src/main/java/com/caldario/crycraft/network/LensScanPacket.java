/*
 * Carries a lens scan result from server to client as two lists of coloured block positions,
 * outlines first and then nearest. On the client both lists go to
 * CrystalDetectionRenderer.acceptScan on the main thread. Each list is a VarInt size followed by
 * points, and each point is a BlockPos followed by a VarInt colour.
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
 * 透视镜扫描结果——服务器 → 客户端。两组带颜色的方块位置
 * （{@code outlines} 和 {@code nearest}），客户端交给 {@link CrystalDetectionRenderer#acceptScan}。
 */
public record LensScanPacket(List<ScanPoint> outlines, List<ScanPoint> nearest) implements CustomPacketPayload {

    public static final Type<LensScanPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "lens_scan"));

    public static final StreamCodec<FriendlyByteBuf, LensScanPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> pkt.encode(buf),
            LensScanPacket::decode
    );

    /** 读取时每个列表最多取这么多个点。 */
    public static final int LIMIT = 256;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        writePoints(buf, outlines);
        writePoints(buf, nearest);
    }

    public static LensScanPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first readPoints call reads outlines and
        // the second reads nearest, which matches the order in encode.
        return new LensScanPacket(readPoints(buf), readPoints(buf));
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> CrystalDetectionRenderer.acceptScan(outlines, nearest));
    }

    private static void writePoints(FriendlyByteBuf buf, List<ScanPoint> points) {
        buf.writeVarInt(points.size());
        for (ScanPoint point : points) {
            buf.writeBlockPos(point.pos());
            // A VarInt can hold any int colour, including negative values, although those take
            // five bytes.
            buf.writeVarInt(point.rgb());
        }
    }

    private static List<ScanPoint> readPoints(FriendlyByteBuf buf) {
        // The count is clipped to LIMIT; for example, a declared 300 yields a list of 256 points.
        int size = Math.min(buf.readVarInt(), LIMIT);
        List<ScanPoint> points = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            points.add(new ScanPoint(buf.readBlockPos(), buf.readVarInt()));
        }
        return points;
    }

    /**
     * One scanned block position paired with its colour as an int.
     */
    public record ScanPoint(BlockPos pos, int rgb) {
    }
}
