package com.caldario.crycraft.event;

import com.caldario.crycraft.block.SummoningBeaconBlockEntity;
import com.caldario.crycraft.item.CrystalFamilies;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * The client-side half of the charges: a colored line for each charge an item carries (label and
 * color from {@link CrystalFamilies#byKey}), followed by a dark-gray description when one is
 * translated.
 * <p>
 * Labels use the charge's own translation key when it exists, and fall back to the family's
 * display name otherwise.
 * </p>
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class CrystalChargeTooltip {
    /**
     * Translation key prefix of the charge names.
     */
    private static final String CHARGE_PREFIX = "item.crycraft.charge.";
    private CrystalChargeTooltip() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        List<String> charges = SummoningBeaconBlockEntity.charges(stack);
        if (charges.isEmpty()) {
            return;
        }
        List<Component> tooltip = event.getToolTip();

        // Insert before the first attribute heading, or at the end if there is none
        int insertAt = tooltip.size();
        // Only the first attribute heading counts; charge lines go above all attribute blocks.
        for (int index = 0; index < tooltip.size(); index++) {
            if (isAttributeHeading(tooltip.get(index))) {
                insertAt = index;
                break;
            }
        }
        for (String crystal : charges) {
            CrystalFamilies.Family family = CrystalFamilies.byKey(crystal);
            if (family == null) {
                continue; // unknown charge
            }

            String nameKey = CHARGE_PREFIX + crystal;
            // I18n only exists client-side, which this class is registered for.
            Component name = I18n.exists(nameKey) ? Component.translatable(nameKey) : family.displayName();
            // Copied so restyling does not touch the family's shared display name.
            MutableComponent line = name.copy()
                    .withStyle(style -> style.withColor(family.color()));
            String effectKey = nameKey + ".desc";
            // The post-increment keeps charges in list order. The line is mutable, so text
            // appended after insertion still shows.
            tooltip.add(insertAt++, line);

            if (I18n.exists(effectKey)) {
                line.append(Component.literal(" ").withStyle(ChatFormatting.DARK_GRAY));
                line.append(Component.translatable(effectKey).withStyle(ChatFormatting.DARK_GRAY));
            }
        }
    }

    private static boolean isAttributeHeading(Component line) {
        // Vanilla attribute headings are translated from "item.modifiers.<slot>"
        return line.getContents() instanceof TranslatableContents contents
                && contents.getKey().startsWith("item.modifiers.");
    }
}
