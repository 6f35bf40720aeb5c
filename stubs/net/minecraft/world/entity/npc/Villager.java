// Stand-in for Minecraft's Villager, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.npc;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

/** A villager with a profession and level; its offers come from VillagerTrades for its level. */
public class Villager extends AbstractVillager {
    private VillagerData villagerData;

    /** Starts at level 1 with no profession until setVillagerData gives it one. */
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        this.villagerData = new VillagerData(null, 1);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.FOLLOW_RANGE, 48.0);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData villagerData) {
        this.villagerData = villagerData;
    }

    /** Adds up to two offers from the listings for the current level. */
    @Override
    protected void updateTrades() {
        Int2ObjectMap<VillagerTrades.ItemListing[]> byLevel = VillagerTrades.TRADES.get(villagerData.getProfession());
        if (byLevel == null) {
            return;
        }
        VillagerTrades.ItemListing[] listings = byLevel.get(villagerData.getLevel());
        if (listings == null) {
            return;
        }
        for (int i = 0; i < Math.min(2, listings.length); i++) {
            MerchantOffer offer = listings[i].getOffer(this, random);
            if (offer != null) {
                offers.add(offer);
            }
        }
    }
}
