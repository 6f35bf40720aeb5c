package com.caldario.crycraft.item;

import com.caldario.crycraft.block.entity.ExchangeTrades;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/**
 * The portable Exchange Block item. Each item instance carries the vendor's crystal family (and trade count)
 * in its NBT, so whoever obtains it gets a vendor already linked to a family. Hovering shows the family's
 * name and the vendor's tier. Placing uses the vanilla BlockItem flow.
 */
public class ExchangeBlockItem extends BlockItem {
    /** NBT key for the crystal family key carried on the stack (e.g. "ruby"). */
    public static final String TAG_FAMILY = "Family";
    /** NBT key for the vendor's accumulated trade count (drives its tier). Absent = 0 = novice. */
    public static final String TAG_TRADES = "Trades";

    public ExchangeBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /** The family key carried by {@code stack}, or {@code null} if it isn't a linked exchange vendor. */
    @Nullable
    public static String familyOf(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        return tag != null && tag.contains(TAG_FAMILY) ? tag.getString(TAG_FAMILY) : null;
    }

    /** The trade count carried by {@code stack} (0 = a brand-new, novice vendor). */
    public static int tradesOf(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        // A negative stored count reads as 0, the novice tier.
        return tag != null && tag.contains(TAG_TRADES) ? Math.max(0, tag.getInt(TAG_TRADES)) : 0;
    }

    /** A fresh exchange-block stack for {@code familyKey}, carrying no trades (a novice vendor). */
    public static ItemStack stackFor(Block block, String familyKey) {
        // Passing 0 means no Trades key is written at all.
        return stackFor(block, familyKey, 0);
    }

    /** A fresh exchange-block stack for {@code familyKey} already at {@code trades}, so a vendor's progress
     *  can be carried on the item. */
    public static ItemStack stackFor(Block block, String familyKey, int trades) {
        ItemStack stack = new ItemStack(block);
        ItemData.edit(stack).putString(TAG_FAMILY, familyKey);
        // Counts of 0 or below are omitted, matching tradesOf's absent-means-0 rule.
        if (trades > 0) ItemData.edit(stack).putInt(TAG_TRADES, trades);
        return stack;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        String family = familyOf(stack);
        // An unlinked stack shows no family line.
        if (family != null) {
            tooltip.add(Component.translatable("tooltip.crycraft.exchange.family", crystalName(family))
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        // Tier is a function of accumulated trades. Shown as the vanilla merchant level name
        // ("Journeyman", "Expert", …) for a familiar in-game read.
        int trades = tradesOf(stack);
        // Novice vendors (0 trades) show no tier line. The tier number from ExchangeTrades.tierFor
        // becomes the suffix of a merchant.level key.
        if (trades > 0) {
            tooltip.add(Component.translatable("tooltip.crycraft.exchange.tier",
                    Component.translatable("merchant.level." + ExchangeTrades.tierFor(trades)))
                    .withStyle(ChatFormatting.AQUA));
        }
        // The two hint lines always appear, after the family and tier lines and before anything
        // the parent adds.
        tooltip.add(Component.translatable("tooltip.crycraft.exchange.hint").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.crycraft.exchange.quick_trade").withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, tooltip, flag);
    }

    /** The display name of the crystal family {@code key}, falling back to the ruby crystal if unknown. */
    private static Component crystalName(String key) {
        // Unknown keys fall back to the ruby crystal's name, so the family line always has text.
        for (CrystalFamilies.Family f : CrystalFamilies.all()) {
            if (f.key().equals(key)) return f.displayName();
        }
        return Component.translatable("item.crycraft.ruby_crystal");
    }
}
