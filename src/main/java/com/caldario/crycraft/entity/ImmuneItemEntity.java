/*
 * An item entity that can't be destroyed by fire or lava, ignores lightning and pushes, and takes
 * no damage PaintingWards blocks. The positioned constructor builds it with the mod's own entity
 * type.
 */
package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ImmuneItemEntity extends ItemEntity {

    public ImmuneItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ImmuneItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(CryCraftMod.IMMUNE_ITEM_ENTITY.get(), level);
        // Only the position and stack are set; no starting motion is applied.
        this.setPos(x, y, z);
        this.setItem(stack);
    }

    // PaintingWards 挡下的伤害免疫
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Blocked when PaintingWards wards off the source, and also under the usual
        // invulnerability rules.
        return PaintingWards.isWardedOff(source) || super.isInvulnerableTo(source);
    }

    // 掉入岩浆/火中不会销毁
    @Override
    public boolean fireImmune() {
        return true;
    }

    @Override
    public void thunderHit(ServerLevel level, LightningBolt lightning) {
        // 雷免疫
    }

    @Override
    public void push(double x, double y, double z) {
        // 听不到你的
    }
}
