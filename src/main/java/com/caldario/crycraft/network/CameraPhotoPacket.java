/*
 * Carries a photo from client to server: raw colour bytes plus lists of entity names and crystal
 * names. The server passes them to CameraItem.developPhoto for the sending player. Encode and
 * decode use the same order (colours, then entities, then crystals), and each list is clipped to
 * LIST_LIMIT names on both the writing and the reading side.
 */
package com.caldario.crycraft.network;

import com.caldario.crycraft.item.CameraItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端 → 服务端：拍照结果（颜色数据、实体名列表、结晶名列表）。
 * 服务端交给 {@link CameraItem#developPhoto} 处理。
 */
public record CameraPhotoPacket(byte[] colors, List<String> entities, List<String> crystals)
        implements CustomPacketPayload {

    public static final Type<CameraPhotoPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "camera_photo"));

    public static final StreamCodec<FriendlyByteBuf, CameraPhotoPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> pkt.encode(buf),
            CameraPhotoPacket::decode
    );

    /**
     * Caps the names in each list; for example, a 300-name entity list is written and read as its
     * first 256 names.
     */
    private static final int LIST_LIMIT = 256;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // writeByteArray puts a VarInt length before the bytes, and readByteArray uses it to size
        // the array it returns.
        buf.writeByteArray(colors);
        writeNames(buf, entities);
        writeNames(buf, crystals);
    }

    public static CameraPhotoPacket decode(FriendlyByteBuf buf) {
        byte[] colors = buf.readByteArray();
        List<String> entities = readNames(buf);
        List<String> crystals = readNames(buf);
        return new CameraPhotoPacket(colors, entities, crystals);
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // developPhoto runs only when the sender resolves to a ServerPlayer; any other player
            // type is ignored.
            if (ctx.player() instanceof ServerPlayer sp) {
                CameraItem.developPhoto(sp, colors, entities, crystals);
            }
        });
    }

    private static void writeNames(FriendlyByteBuf buf, List<String> names) {
        // readNames takes at most LIST_LIMIT names, so no more are written.
        int size = Math.min(names.size(), LIST_LIMIT);
        buf.writeVarInt(size);
        // An empty list writes only a zero count, and the receiver then builds an empty list.
        for (String name : names.subList(0, size)) buf.writeUtf(name);
    }

    private static List<String> readNames(FriendlyByteBuf buf) {
        // Clipping the declared count also bounds the ArrayList preallocation below.
        int size = Math.min(buf.readVarInt(), LIST_LIMIT);
        var list = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) list.add(buf.readUtf());
        return list;
    }
}
