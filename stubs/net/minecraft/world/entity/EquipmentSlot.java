// Stand-in for Minecraft's EquipmentSlot, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

/** Hands, armour pieces (index in the armour list, feet 0 to head 3) and an animal's body armour. */
public enum EquipmentSlot {
    MAINHAND(0),
    OFFHAND(1),
    FEET(0),
    LEGS(1),
    CHEST(2),
    HEAD(3),
    BODY(0);

    private final int index;

    EquipmentSlot(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
