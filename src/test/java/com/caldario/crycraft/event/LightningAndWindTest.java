/*
 * Checks what a real lightning bolt does to dropped items. A pristine ruby becomes an energy
 * aggregate, a common ruby stays a ruby, a damaged ruby knife becomes an unworn energy blade, and
 * an empty aggregate is filled to the maximum. drop spawns item entities in the shared level at a
 * fixed y and z, and dropsNear collects them back in a box around a given x. A mod lightning bolt
 * set to visual-only is added first, and the test checks that it changes nothing.
 */
package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.CrystalLightningBolt;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.EnergyStorage;
import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Lightning on rubies, knives and aggregates. */
class LightningAndWindTest {
    /**
     * Touches the shared level once before any test runs; reset then runs after every test.
     */
    @BeforeAll
    static void boot() {
        EventKit.level();
    }

    @AfterEach
    void reset() {
        EventKit.reset();
    }

    /**
     * Every drop lands at y 64 and z 60.5, the spot where both bolts are placed, so only x differs
     * between drops.
     */
    private static ItemEntity drop(double x, ItemStack stack) {
        ItemEntity item = new ItemEntity(EventKit.level(), x, 64, 60.5, stack);
        EventKit.level().addFreshEntity(item);
        return item;
    }

    private static List<ItemEntity> dropsNear(double x) {
        // The box spans x ± 3, y 61 to 67 and z 57 to 64, which covers drops at 4699.5 and 4701.5
        // around a bolt at 4700.5.
        return EventKit.level().getEntitiesOfClass(ItemEntity.class, new AABB(x - 3, 61, 57, x + 3, 67, 64));
    }

    @Test
    void lightningTurnsPristineRubiesToAggregatesKnivesToBladesAndRefillsAggregates() {
        var level = EventKit.level();
        drop(4700.5, CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.PRISTINE));
        drop(4700.5, CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.COMMON));
        ItemStack knife = new ItemStack(CryCraftMod.RUBY_KNIFE.get());
        knife.setDamageValue(7);
        drop(4701.5, knife);
        ItemStack empty = new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get());
        // Zero energy is set so that both the no-change check and the refill to MAX_ENERGY start
        // from a known value.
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
        // The check d != aggregate leaves out the aggregate placed beforehand, so the count of 1
        // is only the one made from the pristine ruby.
        assertEquals(1, drops.stream().filter(d -> d.getItem().is(CryCraftMod.ENERGY_AGGREGATE.get())
                && d != aggregate).count(), "the pristine ruby became an aggregate");
        assertEquals(1, drops.stream().filter(d -> d.getItem().is(CryCraftMod.RUBY.get())).count(), "the common ruby stays");
        ItemStack blade = drops.stream().filter(d -> d.getItem().is(CryCraftMod.ENERGY_BLADE.get())).findFirst().orElseThrow().getItem();
        assertEquals(0, blade.getDamageValue());
        assertEquals(EnergyStorage.MAX_ENERGY, EnergyStorage.getEnergy(aggregate.getItem()));
        // Drops and both bolts are discarded so they do not stay in the shared level for later
        // tests.
        drops.forEach(ItemEntity::discard);
        summoned.discard();
        bolt.discard();
    }
}
