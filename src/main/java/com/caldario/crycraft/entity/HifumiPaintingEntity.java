/*
 * A painting that shrugs off warded damage, fire and lightning, and ignores pushes and moves. When
 * broken with entity drops enabled and a non-creative breaker, it drops its own item as an
 * ImmuneItemEntity.
 */
package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class HifumiPaintingEntity extends Painting {

    public HifumiPaintingEntity(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    public HifumiPaintingEntity(EntityType<? extends Painting> type, Level level, BlockPos pos, Direction direction, Holder<PaintingVariant> variant) {
        super(type, level);
        // The position and variant are set before the direction. Setting the direction
        // recalculates the bounding box from the position and the variant's size.
        this.pos = pos;
        this.setVariant(variant);
        this.setDirection(direction);
    }

    // PaintingWards 挡下的伤害免疫
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Invulnerable when PaintingWards blocks the source, and otherwise whenever the usual
        // rules already say so.
        return PaintingWards.isWardedOff(source) || super.isInvulnerableTo(source);
    }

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

    @Override
    public void move(MoverType type, Vec3 pos) {
        // 听不到你的
    }

    // 破坏时掉落免疫的物品实体
    @Override
    public void dropItem(@Nullable Entity breaker) {
        // With entity drops turned off, neither the break sound nor an item is produced.
        if (!this.level().getGameRules().getBoolean(GameRules.RULE_DOENTITYDROPS)) {
            return;
        }
        this.playSound(SoundEvents.PAINTING_BREAK, 1.0F, 1.0F);
        // A creative breaker still hears the break sound but gets no item.
        if(breaker instanceof Player player){
            if(player.hasInfiniteMaterials()) return;
        }
        if (this.level() instanceof ServerLevel serverLevel) {
            // The item spawns 0.15 blocks out from the wall along the facing direction. It is the
            // fire- and lightning-proof ImmuneItemEntity rather than a plain item.
            ImmuneItemEntity itemEntity = new ImmuneItemEntity(
                    serverLevel,
                    this.getX() + this.direction.getStepX() * 0.15,
                    this.getY(),
                    this.getZ() + this.direction.getStepZ() * 0.15,
                    new ItemStack(CryCraftMod.HIFUMI_PAINTING.get())
            );
            // Applies the standard short delay before the dropped item can be picked up.
            itemEntity.setDefaultPickUpDelay();
            serverLevel.addFreshEntity(itemEntity);
        }
    }

    @Override
    public ItemStack getPickResult() {
        // Pick-block yields this painting's own item rather than the vanilla painting.
        return new ItemStack(CryCraftMod.HIFUMI_PAINTING.get());
    }
}
