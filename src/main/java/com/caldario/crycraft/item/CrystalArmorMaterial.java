/*
 * Describes crystal armour as one of three grades, each holding per-slot defence, toughness,
 * enchantability and equip sound. Build turns a grade into a vanilla ArmorMaterial. Per-slot base
 * durability and the grade's durability multiplier are kept apart from the built material and read
 * through their own accessors.
 */
package com.caldario.crycraft.item;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public final class CrystalArmorMaterial {

    private static final Map<ArmorItem.Type, Integer> DURABILITY = Map.of(
        ArmorItem.Type.HELMET, 11,
        ArmorItem.Type.CHESTPLATE, 16,
        ArmorItem.Type.LEGGINGS, 15,
        ArmorItem.Type.BOOTS, 13
    );

    private CrystalArmorMaterial() {
    }

    public static int baseDurability(ArmorItem.Type type) {
        // Map.of rejects a null lookup key with NullPointerException. Any type other than the four
        // keys returns null, and unboxing that null to int also throws NullPointerException.
        return DURABILITY.get(type);
    }

    public enum Grade {
        /**
         * Arguments run helmet, chestplate, leggings, boots defence, then durability multiplier,
         * toughness, enchantment value and sound. For example, a DIAMOND chestplate has defence 8
         * and toughness 2.0.
         */
        IRON(2, 6, 5, 2, 15, 0.0F, 9, SoundEvents.ARMOR_EQUIP_IRON),
        DIAMOND(3, 8, 6, 3, 33, 2.0F, 10, SoundEvents.ARMOR_EQUIP_DIAMOND),
        NETHERITE(3, 8, 6, 3, 37, 3.0F, 15, SoundEvents.ARMOR_EQUIP_NETHERITE);

        private final Map<ArmorItem.Type, Integer> defense;
        private final int durabilityMultiplier;
        private final float toughness;
        private final int enchantmentValue;
        private final Holder<SoundEvent> equipSound;

        Grade(int helmet, int chest, int legs, int boots, int durabilityMultiplier, float toughness, int enchantmentValue, Holder<SoundEvent> equipSound) {
            // Map.of gives an immutable map, and build hands this same instance to every material
            // built from the grade.
            this.defense = Map.of(
                ArmorItem.Type.HELMET, helmet,
                ArmorItem.Type.CHESTPLATE, chest,
                ArmorItem.Type.LEGGINGS, legs,
                ArmorItem.Type.BOOTS, boots
            );
            this.durabilityMultiplier = durabilityMultiplier;
            this.toughness = toughness;
            this.enchantmentValue = enchantmentValue;
            this.equipSound = equipSound;
        }

        public int durabilityMultiplier() {
            return durabilityMultiplier;
        }
    }

    /**
     * ResourceLocation.parse puts a name with no colon in the minecraft namespace and throws on
     * characters it does not allow. The repair supplier is passed through without being called.
     * Knockback resistance is fixed at 0.
     */
    public static ArmorMaterial build(String name, Grade grade, Supplier<Ingredient> repair) {
        return new ArmorMaterial(
            grade.defense,
            grade.enchantmentValue,
            grade.equipSound,
            repair,
            List.of(new ArmorMaterial.Layer(ResourceLocation.parse(name))),
            grade.toughness,
            0.0F
        );
    }
}
