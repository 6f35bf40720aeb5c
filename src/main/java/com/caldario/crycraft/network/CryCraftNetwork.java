/*
 * Registers every payload of the mod on one versioned registrar and offers thin wrappers over
 * NeoForge's PacketDistributor. Each registration pairs a payload's TYPE and STREAM_CODEC with a
 * handler that only forwards to the packet's own handle method. playToServer entries go from
 * client to server, and playToClient entries go from server to client. register has to be called
 * from RegisterPayloadHandlersEvent, because that event is what provides the registrar.
 */
package com.caldario.crycraft.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 本模组的网络包注册点和发送辅助方法。
 *
 * <p>所有 payload 在 {@link RegisterPayloadHandlersEvent} 里用
 * {@code event.registrar(PROTOCOL_VERSION)} 注册。</p>
 */
public final class CryCraftNetwork {
    /**
     * Version string given to event.registrar, and it covers every payload below. When a codec or
     * the payload set changes, this string has to change too so that client and server keep
     * agreeing.
     */
    private static final String PROTOCOL_VERSION = "3";

    private CryCraftNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered through this one registrar, so they all share
        // PROTOCOL_VERSION.
        PayloadRegistrar reg = event.registrar(PROTOCOL_VERSION);

        // C2S: 能力触发
        reg.playToServer(AbilityPacket.TYPE, AbilityPacket.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));

        // C2S: 黑洞翻页
        reg.playToServer(BlackHolePagePacket.TYPE, BlackHolePagePacket.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));

        // C2S: 切割方向
        reg.playToServer(CutDirectionPacket.TYPE, CutDirectionPacket.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));

        // C2S: 拍照结果 → 服务端显影
        reg.playToServer(CameraPhotoPacket.TYPE, CameraPhotoPacket.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));

        // C2S: 相机硅片
        reg.playToServer(CameraSiliconPacket.TYPE, CameraSiliconPacket.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));

        // S2C: 透视镜扫描结果
        reg.playToClient(LensScanPacket.TYPE, LensScanPacket.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));

        // S2C: 容器标记
        reg.playToClient(ContainerScanPacket.TYPE, ContainerScanPacket.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));

        // S2C: 护符闪屏
        reg.playToClient(AmuletFlashPacket.TYPE, AmuletFlashPacket.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));

        // S2C: 仪式字幕
        reg.playToClient(RealmCeremonyPacket.TYPE, RealmCeremonyPacket.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));

        // S2C: 仪式屏震
        reg.playToClient(CeremonyShakePacket.TYPE, CeremonyShakePacket.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));

        // S2C: 赦免标记
        reg.playToClient(ForgivenessMarkedPacket.TYPE, ForgivenessMarkedPacket.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));

        // S2C: 血爪过载
        reg.playToClient(BloodClawOverloadPacket.TYPE, BloodClawOverloadPacket.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));

        // S2C: 圣域光环范围同步
        reg.playToClient(AegisHaloPayload.TYPE, AegisHaloPayload.STREAM_CODEC,
                (pkt, ctx) -> pkt.handle(ctx));
    }

    /** 客户端调用，把包发给服务端。 */
    public static <MSG extends CustomPacketPayload> void sendToServer(MSG message) {
        PacketDistributor.sendToServer(message);
    }

    /** 服务端发给单个玩家。 */
    public static <MSG extends CustomPacketPayload> void sendToPlayer(ServerPlayer player, MSG message) {
        PacketDistributor.sendToPlayer(player, message);
    }

    /**
     * Sends to every player in the level within radius blocks of (x, y, z). The null passed to
     * PacketDistributor is the excluded player, so no one in range is skipped.
     */
    public static <MSG extends CustomPacketPayload> void sendToPlayersNear(ServerLevel level,
                                                                             double x, double y, double z,
                                                                             double radius, MSG message) {
        PacketDistributor.sendToPlayersNear(level, null, x, y, z, radius, message);
    }
}
