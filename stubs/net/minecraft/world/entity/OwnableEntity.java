// Stand-in for Minecraft's OwnableEntity, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;

public interface OwnableEntity {
    @Nullable
    UUID getOwnerUUID();
}
