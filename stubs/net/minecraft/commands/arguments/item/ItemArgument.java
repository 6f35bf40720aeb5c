// Stand-in for Minecraft's commands, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** An item id, looked up in the item registry. */
public class ItemArgument implements ArgumentType<ItemInput> {
    private static final DynamicCommandExceptionType UNKNOWN_ITEM = new DynamicCommandExceptionType(
            id -> new LiteralMessage("Unknown item '" + id + "'"));

    /** The items are looked up in BuiltInRegistries.ITEM, so the context is not kept. */
    public static ItemArgument item(CommandBuildContext context) {
        return new ItemArgument();
    }

    public static <S> ItemInput getItem(CommandContext<S> context, String name) {
        return context.getArgument(name, ItemInput.class);
    }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            reader.setCursor(start);
            throw UNKNOWN_ITEM.createWithContext(reader, id);
        }
        return new ItemInput(BuiltInRegistries.ITEM.get(id));
    }
}
