/*
 * Sends the cutting direction chosen on the cutting board screen to the server. encode writes the
 * window id and then the direction, decode reads them in that same order, and handle applies the
 * choice only if the sender still has that same StoneCuttingBoardMenu open. The id match keeps a
 * late packet from reaching a board the player has since closed.
 */
package com.caldario.crycraft.network;

import com.caldario.crycraft.menu.StoneCuttingBoardMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端 → 服务端：切割板选择切割方向。只对玩家当前打开的、窗口 id 相同的
 * {@link StoneCuttingBoardMenu} 生效。
 */
public record CutDirectionPacket(int containerId, int direction) implements CustomPacketPayload {

    public static final Type<CutDirectionPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "cut_direction"));

    public static final StreamCodec<FriendlyByteBuf, CutDirectionPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> pkt.encode(buf),
            CutDirectionPacket::decode
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeVarInt(containerId);
        // Order matters: decode reads the window id first, so swapping these writes would swap the
        // two values.
        buf.writeVarInt(direction);
    }

    public static CutDirectionPacket decode(FriendlyByteBuf buf) {
        int containerId = buf.readVarInt();
        int direction = buf.readVarInt();
        return new CutDirectionPacket(containerId, direction);
    }

    public void handle(IPayloadContext ctx) {
        // Queued onto the main thread, where the player's open menu is read and changed.
        ctx.enqueueWork(() -> {
            // Example: a packet carrying window id 3, sent before the player closed that board and
            // opened window 4, fails the id match and is ignored.
            if (ctx.player() instanceof ServerPlayer sp
                    && sp.containerMenu instanceof StoneCuttingBoardMenu menu
                    && menu.containerId == containerId) {
                // selectDirection checks the range and refuses while a cut is running.
                menu.selectDirection(direction);
            }
        });
    }
}
