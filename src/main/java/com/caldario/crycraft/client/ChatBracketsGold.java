/*
 * Recolours square brackets in incoming chat when they surround one of two listed advancement
 * titles. onChat hands each message to wrap, which walks translatable arguments recursively, and
 * swaps in the message only when wrap returns a rebuilt copy.
 */
package com.caldario.crycraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class ChatBracketsGold {
    private static final String BRACKETS_KEY = "chat.square_brackets";

    /**
     * Translation keys of titles whose surrounding brackets get recoloured, mapped to RGB colours.
     */
    private static final Map<String, Integer> COLOURS = new LinkedHashMap<>();
    static {
        COLOURS.put("advancements.crycraft.hifumi_painting.title", 0xFFAA00);
        COLOURS.put("advancements.crycraft.hifumi_aegis.title", 0xFFFF55);
    }

    private ChatBracketsGold() {}

    @SubscribeEvent
    public static void onChat(ClientChatReceivedEvent event) {
        Component replaced = wrap(event.getMessage());
        if (replaced != null) {
            event.setMessage(replaced);
        }
    }

    // Rebuilds the message so square brackets around a known title take that title's colour;
    // returns null when nothing needs to change.
    @Nullable
    private static Component wrap(Component component) {
        if (!(component.getContents() instanceof TranslatableContents contents)) {
            return null;
        }
        Object[] args = contents.getArgs();
        Object[] out = null;
        int brackets = 0;
        // If several listed titles appear among the arguments, the last one's colour wins.
        for (int i = 0; i < args.length; i++) {
            if (!(args[i] instanceof Component arg)) {
                continue;
            }
            Integer colour = arg.getContents() instanceof TranslatableContents inner
                    ? COLOURS.get(inner.getKey()) : null;
            Component next = null;
            // A listed title is kept as is but still stored into the copy, so its presence alone
            // forces this level to be rebuilt.
            if (colour != null) {
                next = arg;
                brackets = colour;
            } else {
                // Handles a bracket component nested inside another message: the inner call
                // recolours it and this level swaps in the new argument.
                Component recursed = wrap(arg);
                if (recursed != null) {
                    next = recursed;
                }
            }
            if (next != null) {
                if (out == null) {
                    // Arguments are copied only on the first change, so a message with no changes
                    // allocates nothing.
                    out = args.clone();
                }
                out[i] = next;
            }
        }
        if (out == null) {
            return null;
        }
        MutableComponent copy = Component.translatable(contents.getKey(), out);
        // Style and siblings are carried over first, so the colour is the only difference from the
        // original.
        copy.setStyle(component.getStyle());
        copy.getSiblings().addAll(component.getSiblings());
        // Only a component with the bracket key takes the colour; other rebuilt levels keep their
        // own style.
        if (BRACKETS_KEY.equals(contents.getKey()) && brackets != 0) {
            copy.setStyle(copy.getStyle().withColor(brackets));
        }
        return copy;
    }
}
