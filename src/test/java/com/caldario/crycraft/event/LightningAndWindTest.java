package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.EnergyFurnaceBlockEntity;
import com.caldario.crycraft.entity.CrystalLightningBolt;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.EnergyStorage;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Lightning on rubies, knives, aggregates and furnaces; the North Wind Core's field; the Opaque Gap's pickup redirect. */
class LightningAndWindTest {
    @BeforeAll
    static void boot() {
        E.level();
    }

    @AfterEach
    void reset() {
        E.reset();
    }

    private static ItemEntity drop(double x, ItemStack stack) {
        ItemEntity item = new ItemEntity(E.level(), x, 64, 60.5, stack);
        E.level().addFreshEntity(item);
        return item;
    }

    private static List<ItemEntity> dropsNear(double x) {
        return E.level().getEntitiesOfClass(ItemEntity.class, new AABB(x - 3, 61, 57, x + 3, 67, 64));
    }

    @Test
    void lightningTurnsPristineRubiesToAggregatesKnivesToBladesAndRefillsAggregates() {
        var level = E.level();
        drop(4700.5, CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.PRISTINE));
        drop(4700.5, CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.COMMON));
        ItemStack knife = new ItemStack(CryCraftMod.RUBY_KNIFE.get());
        knife.setDamageValue(7);
        drop(4701.5, knife);
        ItemStack empty = new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get());
        EnergyStorage.setEnergy(empty, 0);
        ItemEntity aggregate = drop(4699.5, empty);

        CrystalLightningBolt summoned = CryCraftMod.CRYSTAL_LIGHTNING_ENTITY.get().create(level);
        summoned.setVisualOnly(true);
        summoned.moveTo(4700.5, 64, 60.5);
        level.addFreshEntity(summoned);
        assertEquals(0, EnergyStorage.getEnergy(aggregate.getItem()), "the beacon's coloured bolts change nothing");

        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        bolt.moveTo(4700.5, 64, 60.5);
        level.addFreshEntity(bolt);
        List<ItemEntity> drops = dropsNear(4700.5);
        assertEquals(1, drops.stream().filter(d -> d.getItem().is(CryCraftMod.ENERGY_AGGREGATE.get())
                && d != aggregate).count(), "the pristine ruby became an aggregate");
        assertEquals(1, drops.stream().filter(d -> d.getItem().is(CryCraftMod.RUBY.get())).count(), "the common ruby stays");
        ItemStack blade = drops.stream().filter(d -> d.getItem().is(CryCraftMod.ENERGY_BLADE.get())).findFirst().orElseThrow().getItem();
        assertEquals(0, blade.getDamageValue());
        assertEquals(EnergyStorage.MAX_ENERGY, EnergyStorage.getEnergy(aggregate.getItem()));
        drops.forEach(ItemEntity::discard);
        summoned.discard();
        bolt.discard();
    }

    @Test
    void lightningOverchargesAStruckEnergyFurnaceKeepingItsItems() {
        var level = E.level();
        BlockPos pos = new BlockPos(4740, 64, 60);
        level.setBlockAndUpdate(pos, CryCraftMod.ENERGY_FURNACE.get().defaultBlockState());
        ((EnergyFurnaceBlockEntity) level.getBlockEntity(pos)).setItem(1, new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get()));
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        bolt.moveTo(4740.5, 65, 60.5);
        level.addFreshEntity(bolt);
        assertTrue(level.getBlockState(pos).is(CryCraftMod.OVERCHARGED_ENERGY_FURNACE.get()));
        assertTrue(((EnergyFurnaceBlockEntity) level.getBlockEntity(pos)).getItem(1).is(CryCraftMod.ENERGY_AGGREGATE.get()));
        bolt.discard();
        level.removeBlock(pos, false);
    }

    @Test
    void northWindCoreDrawsMobsInAndTurnedAroundPushesThemOut() {
        ServerPlayer player = E.playerAt(4780.5, 60.5);
        ItemStack core = new ItemStack(CryCraftMod.NORTH_WIND_CORE.get());
        E.hold(InteractionHand.OFF_HAND, core);
        Monster zombie = E.spawn(EntityType.ZOMBIE, 4785.5, 60.5);
        zombie.setDeltaMovement(Vec3.ZERO);
        E.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Post(player));
        assertEquals(-0.15 * 0.16, zombie.getDeltaMovement().x, 1e-9, "steered toward the bearer");
        E.hold(InteractionHand.MAIN_HAND, core);
        E.hold(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        CryCraftMod.NORTH_WIND_CORE.get().use(E.level(), player, InteractionHand.MAIN_HAND);
        E.hold(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        E.hold(InteractionHand.OFF_HAND, core);
        zombie.setDeltaMovement(Vec3.ZERO);
        E.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Post(player));
        assertEquals(0.3 * 0.3, zombie.getDeltaMovement().x, 1e-9, "diverging: pushed away");
        zombie.discard();
    }

    @Test
    void aBoundOpaqueGapSendsPickupsIntoTheBoundContainer() {
        var level = E.level();
        ServerPlayer player = E.playerAt(4820.5, 60.5);
        BlockPos furnace = new BlockPos(4822, 64, 60);
        level.setBlockAndUpdate(furnace, CryCraftMod.ENERGY_FURNACE.get().defaultBlockState());
        ItemStack gap = new ItemStack(CryCraftMod.OPAQUE_GAP.get());
        E.hold(InteractionHand.MAIN_HAND, gap);
        gap.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(furnace), Direction.UP, furnace, false)));
        E.hold(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        E.hold(InteractionHand.OFF_HAND, gap);
        ItemEntity item = drop(4820.5, new ItemStack(Items.RAW_COPPER, 3));
        var pickup = E.post(new ItemEntityPickupEvent.Pre(player, item));
        assertEquals(TriState.FALSE, pickup.canPickup());
        assertTrue(item.isRemoved());
        assertEquals(3, ((EnergyFurnaceBlockEntity) level.getBlockEntity(furnace)).getItem(0).getCount());
        E.hold(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        ItemEntity plain = drop(4820.5, new ItemStack(Items.RAW_COPPER, 3));
        assertEquals(TriState.DEFAULT, E.post(new ItemEntityPickupEvent.Pre(player, plain)).canPickup());
        plain.discard();
        level.removeBlock(furnace, false);
    }
}
