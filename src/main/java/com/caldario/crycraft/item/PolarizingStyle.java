/*
 * Holds an item's polarizing effect key and colour as a data component, saved through CODEC and
 * synced through STREAM_CODEC as wired up by type(). get prefers the component and falls back to
 * the legacy custom-data keys. set stores the component, forces the enchantment glint override off
 * and strips the legacy keys, while clear removes the component and puts the glint back as it was.
 * The glint state from before the first set is kept in two custom-data flags, so set must record
 * it before overwriting the override, and clear must read it before deleting it.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * Data component holding an item's polarizing effect and colour. Stacks that
 * still carry the legacy custom-data keys are read as a fallback.
 */
public record PolarizingStyle(String effectKey, int colour) {
    public static final Codec<PolarizingStyle> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.fieldOf("effect").forGetter(PolarizingStyle::effectKey),
                    Codec.INT.fieldOf("colour").forGetter(PolarizingStyle::colour)
            ).apply(instance, PolarizingStyle::new));

    public static final StreamCodec<ByteBuf, PolarizingStyle> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PolarizingStyle::effectKey,
            ByteBufCodecs.INT, PolarizingStyle::colour,
            PolarizingStyle::new);

    public static final String LEGACY_EFFECT = "PolarizingEffect";
    public static final String LEGACY_COLOUR = "PolarizingColour";
    /**
     * GLINT_HAD records whether the glint override component existed before polarizing, and
     * GLINT_VALUE holds its value when it did.
     */
    private static final String GLINT_HAD = "PolarizingGlintHad";
    private static final String GLINT_VALUE = "PolarizingGlintValue";

    /**
     * A null or blank key throws, which is why get returns null for a blank legacy key instead of
     * constructing a style.
     */
    public PolarizingStyle {
        if (effectKey == null || effectKey.isBlank()) {
            throw new IllegalArgumentException("polarizing effect key must not be blank");
        }
    }

    public static PolarizingStyle get(ItemStack stack) {
        PolarizingStyle component = stack.get(CryCraftMod.POLARIZING_STYLE);
        if (component != null) return component;
        if (!stack.has(DataComponents.CUSTOM_DATA)) return null;

        CompoundTag tag = ItemData.get(stack);
        if (!tag.contains(LEGACY_EFFECT)) return null;
        String key = tag.getString(LEGACY_EFFECT);
        if (key.isBlank()) return null;
        // A legacy effect that has no colour key is read as white.
        return new PolarizingStyle(key,
                tag.contains(LEGACY_COLOUR) ? tag.getInt(LEGACY_COLOUR) : 0xFFFFFF);
    }

    public static void set(ItemStack stack, PolarizingStyle style) {
        // effect() is null for any key not in the PolarizingEffect roster, so setting a style with
        // an unknown key clears the stack instead.
        if (style.effect() == null) {
            clear(stack);
            return;
        }
        // This must come before the override is forced to false, or the saved state would always
        // be false.
        rememberGlintOverride(stack);
        stack.set(CryCraftMod.POLARIZING_STYLE, style);
        // Hide the vanilla enchantment glint while polarized.
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, false);

        CompoundTag tag = ItemData.edit(stack);
        tag.remove(LEGACY_EFFECT);
        tag.remove(LEGACY_COLOUR);
    }

    public static void clear(ItemStack stack) {
        CompoundTag saved = ItemData.get(stack);
        boolean recorded = saved.contains(GLINT_HAD);
        boolean hadOverride = recorded && saved.getBoolean(GLINT_HAD);
        boolean overrideValue = saved.contains(GLINT_VALUE) && saved.getBoolean(GLINT_VALUE);

        stack.remove(CryCraftMod.POLARIZING_STYLE);
        // The glint is only touched when a record exists. For example, a prior override of true is
        // restored as true, and a stack with no prior override has the component removed.
        if (recorded) {
            if (hadOverride) {
                stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, overrideValue);
            } else {
                stack.remove(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
            }
        }

        CompoundTag tag = ItemData.get(stack);
        tag.remove(LEGACY_EFFECT);
        tag.remove(LEGACY_COLOUR);
        tag.remove(GLINT_HAD);
        tag.remove(GLINT_VALUE);
        ItemData.set(stack, tag);
    }

    private static void rememberGlintOverride(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        // Keeps only the first record, so re-polarizing an already polarized stack, whose override
        // is now false, does not replace the original state.
        if (tag.contains(GLINT_HAD)) return;

        Boolean previous = stack.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        CompoundTag edited = ItemData.edit(stack);
        edited.putBoolean(GLINT_HAD, previous != null);
        if (previous != null) edited.putBoolean(GLINT_VALUE, previous);
    }

    public PolarizingEffect effect() {
        return PolarizingEffect.byKey(effectKey);
    }

    public static DataComponentType<PolarizingStyle> type() {
        return DataComponentType.<PolarizingStyle>builder()
                .persistent(CODEC)
                .networkSynchronized(STREAM_CODEC)
                .build();
    }
}
