// Stand-in for Minecraft's ArmorItem, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class ArmorItem extends Item {
    private final Holder<ArmorMaterial> material;
    private final Type type;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Holder<ArmorMaterial> getMaterial() {
        return material;
    }

    public int getDefense() {
        return material.value().getDefense(type);
    }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) {
        return material.value().repairIngredient().get().test(repair) || super.isValidRepairItem(stack, repair);
    }

    public enum Type {
        HELMET(11),
        CHESTPLATE(16),
        LEGGINGS(15),
        BOOTS(13),
        // Animal body armour.
        BODY(16);

        private final int unitDurability;

        Type(int unitDurability) {
            this.unitDurability = unitDurability;
        }

        public int getDurability(int multiplier) {
            return unitDurability * multiplier;
        }
    }
}
