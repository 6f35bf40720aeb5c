/*
 * Asks the server to switch the page of an open black hole menu. encode writes the window id and
 * then the page, decode reads them back in the same order, and handle applies the page only when
 * the sender's open menu matches that id. The id check keeps a late packet for a closed or
 * replaced window from changing whatever menu is open now.
 */
package com.caldario.crycraft.network;

import com.caldario.crycraft.menu.VoidBlackHoleMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端 → 服务端：黑洞界面翻页。只对玩家当前打开的、窗口 id 相同的
 * {@link VoidBlackHoleMenu} 生效。
 */
public record BlackHolePagePacket(int containerId, int page) implements CustomPacketPayload {

    public static final Type<BlackHolePagePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "black_hole_page"));

    public static final StreamCodec<FriendlyByteBuf, BlackHolePagePacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> pkt.encode(buf),
            BlackHolePagePacket::decode
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeVarInt(containerId);
        // The page follows the window id; if decode read the two VarInts in another order, the
        // values would swap.
        buf.writeVarInt(page);
    }

    public static BlackHolePagePacket decode(FriendlyByteBuf buf) {
        int containerId = buf.readVarInt();
        int page = buf.readVarInt();
        return new BlackHolePagePacket(containerId, page);
    }

    public void handle(IPayloadContext ctx) {
        // Runs on the main thread, where containerMenu is the menu the server currently has open
        // for that player.
        ctx.enqueueWork(() -> {
            // Example: a packet still carrying window id 5 after the player has moved on to window
            // 6 fails the id match and is dropped.
            if (ctx.player() instanceof ServerPlayer sp
                    && sp.containerMenu instanceof VoidBlackHoleMenu menu
                    && menu.containerId == containerId) {
                // setPage itself drops out-of-range pages.
                menu.setPage(page);
            }
        });
    }
}
