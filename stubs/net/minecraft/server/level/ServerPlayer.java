// Stand-in for Minecraft's ServerPlayer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * The server's player. System messages are kept in order (stand-in record) next to the client
 * messages that Player keeps.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final List<Component> systemMessages = new ArrayList<>();
    private final List<ParticleOptions> receivedParticles = new ArrayList<>();
    @Nullable
    private PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(EntityType.PLAYER, level, name);
        this.server = server;
    }

    /** The stand-in has no connection to lose. */
    public boolean hasDisconnected() {
        return false;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /** Each tick the open menu sends its changes, as the server does for a player's open container. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
    }

    public PlayerAdvancements getAdvancements() {
        if (advancements == null) {
            advancements = new PlayerAdvancements();
        }
        return advancements;
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        systemMessages.add(message);
    }

    /** Every particle sent to this player's client so far, as its connection read it, oldest first (stand-in record). */
    public List<ParticleOptions> getReceivedParticles() {
        return receivedParticles;
    }

    /** Plays the sound to this player alone; no sound is played here. */
    public void playNotifySound(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    /** Every system message sent to this player so far, oldest first (stand-in record). */
    public List<Component> getSystemMessages() {
        return systemMessages;
    }

    /** NeoForge's form: the extra data would go to the client's menu; here the menu opens on this side. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return openMenu(provider);
    }

    /** Moves to the position (and level) with the given rotation. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) {
            setLevel(level);
        }
        moveTo(x, y, z, yRot, xRot);
    }

    @Override
    public boolean isSpectator() {
        return false;
    }
}
