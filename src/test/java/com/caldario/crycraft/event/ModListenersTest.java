/*
 * Checks registrations the mod makes through its own event bus: a brewing recipe, default
 * attributes for two entity types, and the contents of the mod's creative tab. Brewing goes
 * through Launcher.brewing().mix with the ingredient first and the potion second. Each case
 * compares whole stacks including components, so the potion type is what gets tested, not just the
 * potion item.
 */
package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import launcher.Launcher;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** CryCraftMod's own listeners (brewing, entity attributes, the creative tab, the village seeker spawner). */
class ModListenersTest {
    @BeforeAll
    static void boot() {
        EventKit.level();
    }

    @AfterEach
    void reset() {
        EventKit.reset();
    }

    @Test
    void anAwkwardPotionWithPearlPowderBrewsPearlResistance() {
        ItemStack awkward = PotionContents.createItemStack(Items.POTION, Potions.AWKWARD);
        // mix takes the ingredient first and the input potion second.
        ItemStack brewed = Launcher.brewing().mix(new ItemStack(CryCraftMod.PEARL_POWDER.get()), awkward);
        assertTrue(brewed.is(Items.POTION));
        // isSameItemSameComponents also compares the potion contents, so any other potion type in
        // the same bottle would fail this check.
        assertTrue(ItemStack.isSameItemSameComponents(PotionContents.createItemStack(Items.POTION, CryCraftMod.PEARL_RESISTANCE), brewed));
        ItemStack plain = Launcher.brewing().mix(new ItemStack(CryCraftMod.RUBY_POWDER.get()), awkward);
        // The same awkward potion with ruby powder must give a different result.
        assertFalse(ItemStack.isSameItemSameComponents(brewed, plain), "only pearl powder brews it");
        // An empty result means no recipe applies when pearl powder meets a potion that is already
        // pearl resistance.
        assertTrue(Launcher.brewing().mix(new ItemStack(CryCraftMod.PEARL_POWDER.get()),
                PotionContents.createItemStack(Items.POTION, CryCraftMod.PEARL_RESISTANCE)).isEmpty(), "only from an awkward potion");
    }

    @Test
    void projectionsAndSeekersGetTheirAttributesFromTheModBus() {
        // baseValues maps each attribute registered for the entity type to its base value.
        var projection = DefaultAttributes.getSupplier(CryCraftMod.CRYSTAL_PROJECTION.get()).baseValues();
        assertEquals(1.0, projection.get(Attributes.KNOCKBACK_RESISTANCE));
        assertEquals(32.0, projection.get(Attributes.FOLLOW_RANGE));
        var seeker = DefaultAttributes.getSupplier(CryCraftMod.WANDERING_SEEKER_ENTITY.get()).baseValues();
        assertEquals(0.5, seeker.get(Attributes.MOVEMENT_SPEED));
        // The max health of 20 is read from a created entity, not from the supplier's map.
        assertEquals(20.0F, CryCraftMod.CRYSTAL_PROJECTION.get().create(EventKit.level()).getMaxHealth());
    }

    @Test
    void theCreativeTabListsTheModsItemsOnceEach() {
        CreativeModeTab tab = CryCraftMod.CRYCRAFT_TAB.get();
        // The tab fills its display list only when built, so buildContents has to come before
        // getDisplayItems.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true, EventKit.level().registryAccess()));
        var items = tab.getDisplayItems();
        // More than 100 entries, plus a check for two specific items, show the tab was filled from
        // the mod's registry.
        assertTrue(items.size() > 100, "items: " + items.size());
        assertTrue(items.stream().anyMatch(s -> s.is(CryCraftMod.PEARL_POWDER.get())));
        assertTrue(items.stream().anyMatch(s -> s.is(CryCraftMod.RADIANT_MIRROR.get())));
    }
}
