// Stand-in for Minecraft's commands, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The item named in a command. */
public class ItemInput {
    private static final DynamicCommandExceptionType TOO_MANY = new DynamicCommandExceptionType(
            max -> new LiteralMessage("Can't give more than " + max + " of this item"));

    private final Item item;

    public ItemInput(Item item) {
        this.item = item;
    }

    /** A stack of the item; unless oversized stacks are allowed, a count above its max stack size is refused. */
    public ItemStack createItemStack(int count, boolean allowOversizedStacks) throws CommandSyntaxException {
        ItemStack stack = new ItemStack(item, count);
        if (!allowOversizedStacks && count > stack.getMaxStackSize()) {
            throw TOO_MANY.create(stack.getMaxStackSize());
        }
        return stack;
    }
}
