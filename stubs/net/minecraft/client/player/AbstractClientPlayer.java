// Stand-in for Minecraft's AbstractClientPlayer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it: the world player plus its skin. */
public abstract class AbstractClientPlayer extends Player {
    private PlayerSkin skin = new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"));

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(EntityType.PLAYER, level, name);
    }

    public PlayerSkin getSkin() {
        return skin;
    }
}
