package com.caldario.crycraft.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Stateless accessor/mutator for the energy a power device stores, kept in the stack's
 * {@link ItemData} compound under {@code "Energy"}. The capacity is fixed at {@link #MAX_ENERGY};
 * drain and recharge rates are chosen by each call site.
 */
public final class EnergyStorage {
    private EnergyStorage() {}

    /** NBT key for the stored energy. */
    public static final String ENERGY_TAG = "Energy";
    /** Full charge — total stored energy (fixed). */
    public static final int MAX_ENERGY = 60000;

    /** Current stored energy on {@code stack}, or a full charge if never written (so fresh stacks start full). */
    public static int getEnergy(ItemStack stack) {
        CompoundTag e = ItemData.get(stack);
        // An absent tag reads as full, so a fresh stack and a recharged one look the same. A
        // stored value outside [0, MAX_ENERGY] is clamped on read.
        if (e == null || !e.contains(ENERGY_TAG)) return MAX_ENERGY;
        return Math.max(0, Math.min(MAX_ENERGY, e.getInt(ENERGY_TAG)));
    }

    /** Stores {@code energy} (clamped to [0, MAX_ENERGY]). A full charge erases the tag (full = default). */
    public static void setEnergy(ItemStack stack, int energy) {
        int clamped = Math.max(0, Math.min(MAX_ENERGY, energy));
        // A full charge removes the key, and the whole compound if that empties it, rather than
        // writing 60000. This keeps a full stack's data identical to a fresh one.
        if (clamped >= MAX_ENERGY) {
            CompoundTag e = ItemData.get(stack);
            if (e != null) {
                e.remove(ENERGY_TAG);
                if (e.isEmpty()) ItemData.set(stack, null);
            }
            return;
        }
        ItemData.edit(stack).putInt(ENERGY_TAG, clamped);
    }

    /** Recharges by {@code amount} (clamped to MAX_ENERGY; a negative amount adds nothing). Returns the units
     *  actually added (≥0). */
    public static int recharge(ItemStack stack, int amount) {
        int before = getEnergy(stack);
        // Example: 59000 stored plus 5000 gives 60000, and the method returns 1000.
        int after = Math.min(MAX_ENERGY, before + Math.max(0, amount));
        setEnergy(stack, after);
        return after - before;
    }

    /**
     * Full recharge — sets the battery back to MAX_ENERGY. Returns the units recharged (MAX_ENERGY minus what
     * was stored).
     */
    public static int rechargeFully(ItemStack stack) {
        // Example: 45000 stored returns 15000; a full stack returns 0.
        return recharge(stack, MAX_ENERGY);
    }

    /**
     * Whether any energy is left (not drained to zero).
     */
    public static boolean hasEnergy(ItemStack stack) {
        return getEnergy(stack) > 0;
    }

    /**
     * Expend up to {@code amount} units (a negative amount consumes nothing). Returns the units ACTUALLY consumed
     * (≤ amount, bounded by the remaining charge) so a per-tick drain can decide whether the device keeps working
     * (consumed > 0) or is now out of energy (consumed == 0).
     */
    public static int consume(ItemStack stack, int amount) {
        int before = getEnergy(stack);
        // Example: 300 stored with 500 asked gives 0 left, and the method returns 300.
        int after = Math.max(0, before - Math.max(0, amount));
        setEnergy(stack, after);
        return before - after;
    }
}
