package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Seeking Light: a light-kind {@link FakeArrowEntity} that flies without gravity.
 */
public class SeekingLightArrowEntity extends FakeArrowEntity {

    /**
     * This constructor sets neither the kind nor no-gravity; only the shooter constructor below
     * sets them.
     */
    public SeekingLightArrowEntity(EntityType<? extends SeekingLightArrowEntity> type, Level level) {
        super(type, level);
    }

    public SeekingLightArrowEntity(Level level, LivingEntity shooter, ItemStack ammo) {
        super(CryCraftMod.LIGHT_ARROW_ENTITY.get(), level, shooter, ammo, true);
        setKind(KIND_SEEKING);
        // Flies straight instead of dropping like an arrow.
        setNoGravity(true);
    }
}
