// Stand-in for Minecraft's SmithingTemplateItem, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlag;

public class SmithingTemplateItem extends Item {
    private final Component appliesTo;
    private final Component ingredients;
    private final Component upgradeDescription;

    public SmithingTemplateItem(Component appliesTo, Component ingredients, Component upgradeDescription,
                                Component baseSlotDescription, Component additionsSlotDescription,
                                List<ResourceLocation> baseSlotEmptyIcons, List<ResourceLocation> additionalSlotEmptyIcons,
                                FeatureFlag... requiredFeatures) {
        // Slot descriptions, empty-slot icons and feature flags are ignored here, whereas the
        // game's class applies the flags to the item's properties.
        super(new Item.Properties());
        this.appliesTo = appliesTo;
        this.ingredients = ingredients;
        this.upgradeDescription = upgradeDescription;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(upgradeDescription);
        tooltip.add(Component.empty());
        tooltip.add(appliesTo);
        tooltip.add(ingredients);
    }

}
