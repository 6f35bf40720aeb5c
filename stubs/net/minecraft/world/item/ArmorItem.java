// Stand-in for Minecraft's ArmorItem, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final Holder<ArmorMaterial> material;
    private final Type type;

    /**
     * Unlike the game, the constructor builds no armor, toughness or knockback attribute modifiers
     * and registers no dispenser behaviour.
     */
    public ArmorItem(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Holder<ArmorMaterial> getMaterial() {
        return material;
    }

    public EquipmentSlot getEquipmentSlot() {
        return type.slot;
    }

    public int getDefense() {
        return material.value().getDefense(type);
    }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) {
        return material.value().repairIngredient().get().test(repair) || super.isValidRepairItem(stack, repair);
    }

    public enum Type {
        HELMET(11, EquipmentSlot.HEAD),
        CHESTPLATE(16, EquipmentSlot.CHEST),
        LEGGINGS(15, EquipmentSlot.LEGS),
        BOOTS(13, EquipmentSlot.FEET),
        // Animal body armour.
        BODY(16, EquipmentSlot.BODY);

        private final int unitDurability;
        private final EquipmentSlot slot;

        Type(int unitDurability, EquipmentSlot slot) {
            this.unitDurability = unitDurability;
            this.slot = slot;
        }

        public int getDurability(int multiplier) {
            return unitDurability * multiplier;
        }
    }
}
