package com.caldario.crycraft.item;

import com.caldario.crycraft.client.FlowingName;
import com.caldario.crycraft.client.TooltipLines;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * The Exotic Analyzer — a refraction analyzer that is not enchantable and not damageable. Its name flows
 * through a blue→purple→green gradient.
 */
public class ExoticAnalyzerItem extends AbstractRefractionItem implements FlowingNameItem {

    private static final String NAME_KEY = "item.crycraft.exotic_analyzer";

    // Deep blue ↔ deep purple ↔ deep green gradient stops.
    private static final int DEEP_BLUE     = 0x1B4A94;
    private static final int DEEP_PURPLE   = 0x431B94;
    private static final int DEEP_GREEN    = 0x1B9443;

    @Override
    public int[] nameGradient() {
        // Mirrored stops with blue at both ends make the loop seamless:
        // blue→purple→green→purple→blue.
        return new int[] {DEEP_BLUE, DEEP_PURPLE, DEEP_GREEN, DEEP_PURPLE, DEEP_BLUE};
    }

    public ExoticAnalyzerItem(Item.Properties properties) {
        super(properties);
    }

    @Override protected String nameKey() { return NAME_KEY; }

    // Doesn't fold low-tier refractions; lists them all.
    @Override protected boolean foldsLowTier() { return false; }

    // Always flows the name through the gradient.
    @Override
    public Component getHighlightTip(ItemStack stack, Component displayName) {
        // The name popup shown on selecting the item uses the same gradient as the item's name.
        return FlowingName.of(displayName, nameGradient());
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        // Remaining sync time in seconds, shown only while it's running.
        int secs = syncSeconds(syncLeft(stack));
        if (secs > 0) {
            tooltip.add(Component.translatable("item.crycraft.exotic_analyzer.syncing", secs)
                    .withStyle(ChatFormatting.GRAY));
        }
        // These three fixed lines are the analyzer's whole description; the parent's
        // appendHoverText is not called here.
        tooltip.add(TooltipLines.line(Component.translatable(NAME_KEY + ".line1")));
        tooltip.add(TooltipLines.line(Component.translatable(NAME_KEY + ".line2")));
        tooltip.add(TooltipLines.line(Component.translatable(NAME_KEY + ".line3")));
    }

    /**
     * Together with getMaxDamage 0 and isDamageable false, the analyzer can't be enchanted and
     * never wears.
     */
    @Override
    public boolean isEnchantable(ItemStack stack) { return false; }

    // No durability, so no durability bar.
    @Override
    public int getMaxDamage(ItemStack stack) { return 0; }

    @Override
    public boolean isDamageable(ItemStack stack) { return false; }
}
