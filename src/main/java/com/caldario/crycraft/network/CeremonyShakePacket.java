/*
 * Sends a screen shake of a given strength from server to client. strike and knock are the two
 * ways to build the packet. STREAM_CODEC carries the strength as one float, and handle passes it
 * to CameraShake.knock on the main thread. strike fixes the strength at STRIKE_STRENGTH, while
 * knock takes any value.
 */
package com.caldario.crycraft.network;

import com.caldario.crycraft.client.CameraShake;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 服务端 → 客户端：仪式屏震，强度交给 {@link CameraShake#knock}。
 *
 * <p>{@link #strike()} 是召唤雷击的一震（基准强度 1）；{@link #knock(float)} 带自定强度。</p>
 */
public record CeremonyShakePacket(float strength) implements CustomPacketPayload {

    /** The strike's knock: the shake's base strength. */
    public static final float STRIKE_STRENGTH = 1.0F;

    public static final Type<CeremonyShakePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("crycraft", "ceremony_shake"));

    public static final StreamCodec<FriendlyByteBuf, CeremonyShakePacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> pkt.encode(buf),
            CeremonyShakePacket::decode
    );

    /**
     * Example: strike() sends 1.0F, while knock(0.5F) sends half the base strength.
     */
    public static CeremonyShakePacket strike() {
        return new CeremonyShakePacket(STRIKE_STRENGTH);
    }

    public static CeremonyShakePacket knock(float strength) {
        return new CeremonyShakePacket(strength);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // A float takes four bytes and is read back exactly as written, so the client gets the
        // same strength the server chose.
        buf.writeFloat(strength);
    }

    public static CeremonyShakePacket decode(FriendlyByteBuf buf) {
        return new CeremonyShakePacket(buf.readFloat());
    }

    public void handle(IPayloadContext context) {
        // Queued so that the knock runs on the main thread instead of on the network thread.
        context.enqueueWork(() -> CameraShake.knock(strength));
    }
}
