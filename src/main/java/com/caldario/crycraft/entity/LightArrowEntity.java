/*
 * A light-kind arrow built on FakeArrowEntity. The caster constructor passes the caster and
 * template up, sets the light kind and switches gravity off, while the registry constructor does
 * neither, so it relies on loaded state.
 */
package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A {@link FakeArrowEntity} of the light kind that flies without gravity.
 */
public class LightArrowEntity extends FakeArrowEntity {

    public LightArrowEntity(EntityType<? extends LightArrowEntity> type, Level level) {
        super(type, level);
    }

    public LightArrowEntity(Level level, LivingEntity caster, ItemStack template) {
        super(CryCraftMod.LIGHT_ARROW_ENTITY.get(), level, caster, template, true);
        this.setKind(KIND_LIGHT);
        this.setNoGravity(true);
    }
}
