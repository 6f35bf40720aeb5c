// Stand-in for Minecraft's LevelEntityGetter, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.entity;

import java.util.UUID;

public interface LevelEntityGetter<T> {
    T get(int id);

    T get(UUID uuid);

    Iterable<T> getAll();
}
