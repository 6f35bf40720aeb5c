// Stand-in for NeoForge's IPayloadContext, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** What a payload handler knows about the delivery. */
public interface IPayloadContext {
    /** On the server: the sending player. On the client: the local player. */
    Player player();

    /** Runs the work on the game thread; here that is at once, on the calling thread. */
    CompletableFuture<Void> enqueueWork(Runnable work);
}
