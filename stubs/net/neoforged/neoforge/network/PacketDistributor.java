// Stand-in for NeoForge's PacketDistributor, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends payloads between the server and the client of this same program. A payload is written
 * through its registered stream codec into a netty buffer, read back out of it, and handed to the
 * handler registered for the receiving side.
 *
 * <p>The client here is the one of the player given to {@link #connect(ServerPlayer)} (the
 * launcher's player). Payloads sent to the server come from that player; payloads sent to a player
 * reach this client when that player is the connected one, or when no player is connected at all.
 */
public final class PacketDistributor {
    private static ServerPlayer connected;

    private PacketDistributor() {
    }

    /** Host step: ties this program's client to a server player. Null disconnects it. */
    public static void connect(ServerPlayer player) {
        connected = player;
    }

    /** Stand-in helper: the server player this program's client is connected to, or null. */
    public static ServerPlayer connectedPlayer() {
        return connected;
    }

    /** Client to server. Without a connected player there is no server to reach, and nothing is sent. */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = connected;
        if (sender == null) {
            return;
        }
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.toServer(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("No server-bound payload registered for " + payload.type().id());
        }
        deliver(registration, payload, sender.level().registryAccess(), sender);
    }

    /** Server to one player's client. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.toClient(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("No client-bound payload registered for " + payload.type().id());
        }
        RegistryAccess access = player.level().registryAccess();
        if (connected != null && connected != player) {
            // Another client's connection: the payload is still written and read, but no client here gets it.
            roundTrip(registration, payload, access);
            return;
        }
        deliver(registration, payload, access, Minecraft.getInstance().player);
    }

    /** Server to every player of the level within {@code radius} of a point, except {@code excluded}. */
    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z,
                                         double radius, CustomPacketPayload payload) {
        double radiusSqr = radius * radius;
        for (ServerPlayer player : level.players()) {
            if (player != excluded && player.distanceToSqr(x, y, z) < radiusSqr) {
                sendToPlayer(player, payload);
            }
        }
    }

    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration,
                                                                CustomPacketPayload payload, RegistryAccess access,
                                                                Player receiver) {
        T received = roundTrip(registration, payload, access);
        registration.handler().handle(received, new Context(receiver));
    }

    private static <T extends CustomPacketPayload> T roundTrip(PayloadRegistrar.Registration<T> registration,
                                                               CustomPacketPayload payload, RegistryAccess access) {
        T typed = castPayload(payload);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        registration.codec().encode(buffer, typed);
        T received = registration.codec().decode(buffer);
        if (buffer.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + registration.type().id() + " left "
                    + buffer.readableBytes() + " bytes unread");
        }
        return received;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T castPayload(CustomPacketPayload payload) {
        return (T) payload;
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
