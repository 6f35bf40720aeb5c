package com.caldario.crycraft.event;

import com.caldario.crycraft.item.CrystalEmpowerment;
import com.caldario.crycraft.item.CrystalFamilies;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Removes the item's own description lines and the grade lines from the tooltip of an empowered
 * crystal.
 * <p>
 * Client-only, like {@link CrystalChargeTooltip}.
 * </p>
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class CrystalEmpoweredTooltip {

    /**
     * Translation key prefix of empowered items.
     */
    private static final String EMPOWERED_PREFIX = "item.crycraft.empowered.";
    /**
     * Translation key prefix of the grade lines.
     */
    private static final String GRADE_PREFIX = "crycraft.grade.";

    private CrystalEmpoweredTooltip() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!CrystalEmpowerment.isEmpowered(stack)) {
            return;
        }
        // Items with no crystal family keep their full tooltip.
        CrystalFamilies.Family family = CrystalFamilies.ofCrystal(stack);
        if (family == null) {
            return;
        }

        // Prefix match, so "<id>.desc" and any longer key built on it are removed too.
        String descriptionPrefix = stack.getItem().getDescriptionId() + ".desc";
        // Only a line's own top-level contents are checked; text nested inside another line is
        // left alone.
        event.getToolTip().removeIf(line -> {
            ComponentContents componentContents = line.getContents();
            return componentContents instanceof TranslatableContents contents &&
                    (contents.getKey().startsWith(descriptionPrefix)
                            || contents.getKey().startsWith(GRADE_PREFIX));
        });
    }
}
