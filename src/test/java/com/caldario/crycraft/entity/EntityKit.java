package com.caldario.crycraft.entity;

import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;

/** Shared steps for the entity tests: the booted overworld, a mob placed on a stone floor, ticking. */
final class EntityKit {
    private EntityKit() {
    }

    static ServerLevel level() {
        Launcher.boot(false);
        return Launcher.level();
    }

    /** A stone floor at y=63 around (x, z), then the entity put on it and added to the level. */
    static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        ServerLevel level = level();
        T entity = type.create(level);
        BlockPos floor = BlockPos.containing(x, 63, z);
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        entity.moveTo(x, 64, z, 0, 0);
        level.addFreshEntity(entity);
        return entity;
    }

    static <T extends Entity> T add(T entity, double x, double y, double z) {
        entity.moveTo(x, y, z, 0, 0);
        level().addFreshEntity(entity);
        return entity;
    }

    /** The mob with {@code health} as both its maximum and its current health. */
    static <T extends LivingEntity> T tough(T mob, double health) {
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(health);
        mob.setHealth((float) health);
        return mob;
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            Launcher.tick();
        }
    }

    static void discard(Entity... entities) {
        for (Entity e : entities) {
            if (e != null) e.discard();
        }
    }

    /** The translation key of the last message shown to the player (action bar or chat). */
    static String lastShownKey() {
        java.util.List<net.minecraft.network.chat.Component> shown = Launcher.player().getClientMessages();
        return shown.isEmpty() ? "" : ((net.minecraft.network.chat.contents.TranslatableContents) shown.get(shown.size() - 1).getContents()).getKey();
    }
}
