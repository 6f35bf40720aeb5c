// Stand-in for Minecraft's AbstractVillager, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** A trading mob; its offers are made by updateTrades() the first time they are asked for. */
public abstract class AbstractVillager extends AgeableMob {
    @Nullable
    protected MerchantOffers offers;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            updateTrades();
        }
        return offers;
    }

    protected abstract void updateTrades();
}
