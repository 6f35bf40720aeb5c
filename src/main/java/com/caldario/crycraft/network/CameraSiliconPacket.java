/*
 * Reports to the server that the client's camera picked up the whisper. The packet carries no
 * data, so STREAM_CODEC writes nothing and its decoder just builds a fresh instance. On the
 * server, handle looks only at the sender's own main-hand stack and marks it at most once.
 */
package com.caldario.crycraft.network;

import com.caldario.crycraft.item.CameraItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端 → 服务端：相机“听到”了晶体低语。服务端给主手里尚未标记的相机打上
 * {@link CameraItem#markCaptured} 标记。没有字段。
 */
public record CameraSiliconPacket() implements CustomPacketPayload {

    public static final Type<CameraSiliconPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "camera_silicon"));

    public static final StreamCodec<FriendlyByteBuf, CameraSiliconPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> { },
            buf -> new CameraSiliconPacket()
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only a server player has a main-hand stack that the server can mark; any other
            // sender ends the work here.
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            // The server looks at its own main-hand stack; the client only says when.
            ItemStack camera = sp.getMainHandItem();
            // A stack that is not a camera, or a camera that is already marked, is left unchanged,
            // so repeated packets do nothing more.
            if (camera.getItem() instanceof CameraItem && !CameraItem.captured(camera)) {
                CameraItem.markCaptured(camera);
            }
        });
    }
}
