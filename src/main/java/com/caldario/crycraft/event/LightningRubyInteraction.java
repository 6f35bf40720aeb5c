/*
 * Reacts on the server to each ordinary lightning bolt entering a level by applying four effects
 * around the bolt's block, in a fixed order. Pristine ruby drops become energy aggregate.
 * Aggregate in drops and in nearby players' inventories is recharged. An energy furnace at or
 * under the strike becomes an overcharged one. Dropped ruby knives become energy blades.
 * applyLightningEffects runs the same four steps without a bolt, and both item conversions go
 * through replaceDroppedItem, which swaps a drop for a new one at the same spot and speed.
 */
package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.AbstractEnergyFurnaceBlock;
import com.caldario.crycraft.block.EnergyFurnaceBlockEntity;
import com.caldario.crycraft.entity.CrystalLightningBolt;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.EnergyStorage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber(modid = "crycraft")
public class LightningRubyInteraction {
    /**
     * Grown on each side of the strike block's unit box, so the search volume is 5 x 5 x 5 blocks.
     */
    private static final double SEARCH_RADIUS = 2.0;

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        Level level = event.getLevel();
        // Only the server changes items and blocks, so the client's copy of the bolt does nothing.
        if (level.isClientSide()) {
            return;
        }

        Entity entity = event.getEntity();
        if (!(entity instanceof LightningBolt)) {
            return;
        }
        // The mod's own CrystalLightningBolt passes the LightningBolt check above, so it is
        // excluded here and causes none of the effects.
        if (entity instanceof CrystalLightningBolt) {
            return;
        }

        // The cast holds because client levels already returned above.
        ServerLevel serverLevel = (ServerLevel) level;
        // The bolt's block position is the centre of every search below.
        BlockPos center = entity.blockPosition();

        convertNearbyRubies(serverLevel, center);
        rechargeNearbyCrystals(serverLevel, center);
        overchargeStruckFurnace(serverLevel, center);
        upgradeNearbyKnives(serverLevel, center);
    }

    /**
     * Turns ruby knives dropped within reach into energy blades, keeping their
     * components and fully repairing them.
     */
    private static void upgradeNearbyKnives(ServerLevel level, BlockPos center) {
        AABB area = new AABB(center).inflate(SEARCH_RADIUS);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, area);
        for (ItemEntity drop : drops) {
            ItemStack stack = drop.getItem();
            // Removed or dead drops are skipped, so a drop already discarded in this pass is not
            // converted again.
            if (!stack.is(CryCraftMod.RUBY_KNIFE.get())
                    || drop.isRemoved() || !drop.isAlive()) {
                continue;
            }
            ItemStack upgraded = new ItemStack(CryCraftMod.ENERGY_BLADE.get(), stack.getCount());
            // The knife's component patch is carried over to the blade, and damage is then reset
            // so the blade starts whole.
            upgraded.applyComponents(stack.getComponentsPatch());
            upgraded.setDamageValue(0);
            replaceDroppedItem(level, drop, upgraded);
        }
    }

    /**
     * Replaces an energy furnace at the strike block or the block beneath it
     * with an overcharged one, carrying over its contents and cook progress.
     */
    private static void overchargeStruckFurnace(ServerLevel level, BlockPos center) {
        // The strike block is checked before the one below it, and only the first furnace found is
        // upgraded, so at most one furnace changes per strike.
        for (BlockPos candidate : new BlockPos[]{center, center.below()}) {
            BlockState state = level.getBlockState(candidate);
            if (state.is(CryCraftMod.ENERGY_FURNACE.get())) {
                upgradeToOvercharged(level, candidate, state);
                return;
            }
        }
    }

    /**
     * Snapshots the old furnace's slots and progress before replacing the block, then writes them
     * into the new block entity; setBlockAndUpdate brings in a new block entity, so reading
     * afterwards would lose the old data.
     */
    private static void upgradeToOvercharged(ServerLevel level, BlockPos pos, BlockState struck) {
        List<ItemStack> contents = new ArrayList<>();
        double progress = 0.0;
        if (level.getBlockEntity(pos) instanceof EnergyFurnaceBlockEntity furnace) {
            for (int slot = 0; slot < furnace.getContainerSize(); slot++) {
                // Copies are taken because the old block entity goes away when the block is
                // replaced.
                contents.add(furnace.getItem(slot).copy());
            }
            int cookTime = furnace.getCookTime();
            // A cook time of zero leaves progress at 0.0 and avoids dividing by zero; otherwise a
            // progress of 50 against a cook time of 200 gives 0.25.
            if (cookTime > 0) {
                progress = (double) furnace.getCookingProgress() / cookTime;
            }
        }

        // FACING and LIT are copied from the struck state so the new furnace faces the same way
        // and keeps its lit look.
        BlockState upgraded = CryCraftMod.OVERCHARGED_ENERGY_FURNACE.get().defaultBlockState()
                .setValue(AbstractEnergyFurnaceBlock.FACING, struck.getValue(AbstractEnergyFurnaceBlock.FACING))
                .setValue(AbstractEnergyFurnaceBlock.LIT, struck.getValue(AbstractEnergyFurnaceBlock.LIT));
        level.setBlockAndUpdate(pos, upgraded);
        // A null player makes the sound go to every nearby listener.
        level.playSound(null, pos, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.BLOCKS, 1.0F, 1.0F);

        if (level.getBlockEntity(pos) instanceof EnergyFurnaceBlockEntity oc) {
            // Only slots present in both furnaces are filled from the snapshot.
            for (int slot = 0; slot < Math.min(contents.size(), oc.getContainerSize()); slot++) {
                oc.setItem(slot, contents.get(slot));
            }
            // Progress is handed over as the fraction computed above, not as raw ticks.
            oc.restoreCookingProgress(progress);
            // Marks the block entity changed so the restored contents are saved.
            oc.setChanged();
        }
    }

    /**
     * Applies every lightning effect around {@code center} without a real bolt:
     * ruby conversion, aggregate recharge, furnace overcharge and knife upgrade.
     */
    public static void applyLightningEffects(ServerLevel level, BlockPos center) {
        convertNearbyRubies(level, center);
        rechargeNearbyCrystals(level, center);
        overchargeStruckFurnace(level, center);
        upgradeNearbyKnives(level, center);
    }

    private static void convertNearbyRubies(ServerLevel level, BlockPos center) {
        AABB area = new AABB(center).inflate(SEARCH_RADIUS);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, area);
        for (ItemEntity drop : drops) {
            ItemStack stack = drop.getItem();
            // Only PRISTINE-grade rubies convert; the aggregate keeps the stack count but, unlike
            // the knife upgrade, none of the ruby's components.
            if (!stack.is(CryCraftMod.RUBY.get())
                    || CrystalGrade.of(stack) != CrystalGrade.PRISTINE
                    || drop.isRemoved() || !drop.isAlive()) {
                continue;
            }
            ItemStack converted = new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get(), stack.getCount());
            replaceDroppedItem(level, drop, converted);
        }
    }

    private static void rechargeNearbyCrystals(ServerLevel level, BlockPos center) {
        AABB area = new AABB(center).inflate(SEARCH_RADIUS);

        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, area);
        for (ItemEntity drop : drops) {
            // Drops are recharged in place on their own stack, so no replacement entity is needed.
            if (!drop.isRemoved() && drop.isAlive()) {
                rechargeStack(drop.getItem());
            }
        }

        // Any player whose box meets the search area has every inventory slot checked.
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, area)) {
            rechargeInventory(player.getInventory());
        }
    }

    /** Tops up every aggregate tool in {@code inventory}; returns how many changed. */
    private static int rechargeInventory(Inventory inventory) {
        int changed = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            // Counts changed stacks, not energy: each slot adds at most 1.
            changed += rechargeStack(inventory.getItem(i));
        }
        return changed;
    }

    private static int rechargeStack(ItemStack stack) {
        // Empty stacks and anything other than energy aggregate count as unchanged.
        if (stack.isEmpty() || !stack.is(CryCraftMod.ENERGY_AGGREGATE.get())) {
            return 0;
        }
        // A positive result from rechargeFully counts as one changed stack; anything else counts
        // as none.
        return EnergyStorage.rechargeFully(stack) > 0 ? 1 : 0;
    }

    private static void replaceDroppedItem(ServerLevel level, ItemEntity original, ItemStack replacement) {
        ItemEntity converted = new ItemEntity(level,
                original.getX(), original.getY(), original.getZ(), replacement);
        converted.setDeltaMovement(original.getDeltaMovement());
        // Pickup delay is cleared so the new item can be collected at once.
        converted.setNoPickUpDelay();
        // The original is discarded before the replacement is added, so both never exist together.
        original.discard();
        level.addFreshEntity(converted);
    }
}
