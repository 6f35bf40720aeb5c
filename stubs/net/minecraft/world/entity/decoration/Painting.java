// Stand-in for Minecraft's Painting, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.decoration;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A hanging picture of one variant. */
public class Painting extends HangingEntity {
    @Nullable
    private Holder<PaintingVariant> variant;

    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    public Holder<PaintingVariant> getVariant() {
        return variant;
    }

    public void setVariant(Holder<PaintingVariant> variant) {
        this.variant = variant;
    }

    @Override
    protected int widthInBlocks() {
        return variant == null ? 1 : variant.value().width();
    }

    @Override
    protected int heightInBlocks() {
        return variant == null ? 1 : variant.value().height();
    }

    /**
     * Drops nothing, unlike Minecraft's painting, which drops its item unless broken by a
     * creative-mode player.
     */
    @Override
    public void dropItem(@Nullable Entity breaker) {
    }
}
