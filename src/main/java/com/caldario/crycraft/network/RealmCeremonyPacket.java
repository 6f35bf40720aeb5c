/*
 * Tells a client to show a ceremony caption, either the waiting state or an answered state with a
 * variant number, through RealmCeremonyText.show on the main thread. The waiting and answered
 * factories build the two states. Encode and decode use the same field order: position, then flag,
 * then VarInt variant.
 */
package com.caldario.crycraft.network;

import com.caldario.crycraft.client.RealmCeremonyText;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 服务端 → 客户端：仪式字幕事件，客户端交给 {@link RealmCeremonyText#show} 显示。
 *
 * <p><b>字段：</b></p>
 * <ul>
 *   <li>{@code answered} ⇒ true=已应答 / false=等待态</li>
 *   <li>{@code variant} ⇒ 变体序号（等待态为 0）</li>
 * </ul>
 */
public record RealmCeremonyPacket(BlockPos pos, boolean answered, int variant)
        implements CustomPacketPayload {

    public static final Type<RealmCeremonyPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "realm_ceremony"));

    public static final StreamCodec<FriendlyByteBuf, RealmCeremonyPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> pkt.encode(buf),
            RealmCeremonyPacket::decode
    );

    /**
     * The waiting state always carries variant 0, which matches the class comment.
     */
    public static RealmCeremonyPacket waiting(BlockPos pos) {
        return new RealmCeremonyPacket(pos, /*answered*/false, /*variant*/0);
    }

    public static RealmCeremonyPacket answered(BlockPos pos, int variant) {
        return new RealmCeremonyPacket(pos, /*answered*/true, variant);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // This field order has to match decode; otherwise the boolean and the variant would be
        // read from the wrong bytes.
        buf.writeBlockPos(pos); buf.writeBoolean(answered); buf.writeVarInt(variant);
    }

    public static RealmCeremonyPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos(); boolean answered = buf.readBoolean(); int variant = buf.readVarInt();
        return new RealmCeremonyPacket(pos, answered, variant);
    }

    public void handle(IPayloadContext context) {
        // show receives the answered flag and the variant, and it runs on the client main thread
        // through enqueueWork.
        context.enqueueWork(() -> RealmCeremonyText.show(answered, variant));
    }
}
