package com.caldario.crycraft;

import static org.junit.jupiter.api.Assertions.assertTrue;

import launcher.Launcher;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import org.junit.jupiter.api.Test;

/** Pearl powder brews pearl resistance from an awkward potion only, not from any other potion. */
class BrewingInputTest {
    @Test
    void pearlPowderNeedsAnAwkwardPotion() {
        Launcher.boot(false);
        ItemStack powder = new ItemStack(CryCraftMod.PEARL_POWDER.get());
        assertTrue(Launcher.brewing().mix(powder, PotionContents.createItemStack(Items.POTION, Potions.AWKWARD)).is(Items.POTION));
        assertTrue(Launcher.brewing().mix(powder, PotionContents.createItemStack(Items.POTION, CryCraftMod.PEARL_RESISTANCE)).isEmpty());
    }
}
