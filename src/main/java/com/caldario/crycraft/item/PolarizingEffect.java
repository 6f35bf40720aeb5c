package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The polarizing overlay roster. Effects are grouped by the crystal that
 * unlocks them.
 */
public enum PolarizingEffect {
    // Basic
    BREATH("breath", Group.BASIC, 0),
    FLOW("flow", Group.BASIC, 1),
    RISE("rise", Group.BASIC, 2),
    CLOUD("cloud", Group.BASIC, 3),

    // Advanced
    PINWHEEL("pinwheel", Group.ADVANCED, 0),
    HELIUM("helium", Group.ADVANCED, 1),
    GLITCH("glitch", Group.ADVANCED, 2),
    PULSE("pulse", Group.ADVANCED, 3),

    // Realm
    GLASS("glass", Group.REALM, 0),
    MOSAIC("mosaic", Group.REALM, 1),
    DETUNED("detuned", Group.REALM, 2),
    DISSOLVE("dissolve", Group.REALM, 3),
    PRISM("prism", Group.REALM, 4),
    ABSOLUTE_GLITCH("absolute_glitch", Group.REALM, 5),
    ASTRAL("astral", Group.REALM, 6),
    FRACTURED("fractured", Group.REALM, 7),
    BRIMSTONE("brimstone", Group.REALM, 8),

    // Restores the clean item; not part of the basic, advanced or realm lists.
    REMOVE("remove", Group.REMOVE, 0);

    public enum Group { BASIC, ADVANCED, REALM, REMOVE }
    /**
     * isValidItem rejects stacks of these items.
     */
    private static final Set<Item> UNSUPPORTED_ITEM_RENDERERS = Set.of(
            Items.SHIELD,
            Items.TRIDENT,
            Items.SPYGLASS,
            Items.BUNDLE,
            Items.FILLED_MAP,
            Items.END_CRYSTAL,
            Items.SADDLE);

    /**
     * The key is persisted and synced. Renaming one makes byKey return null for stacks that
     * already store it.
     */
    private final String key;
    private final Group group;
    /**
     * This is the position within its group's list. The values match the order of BASIC, ADVANCED
     * and REALM below, and REMOVE is the only entry in its group.
     */
    private final int row;

    PolarizingEffect(String key, Group group, int row) {
        this.key = key;
        this.group = group;
        this.row = row;
    }

    /** Stable key stored in item data and sent over the network. */
    public String key() { return key; }

    public Group group() { return group; }

    public int row() { return row; }

    /** Translation key for the effect name. */
    public String translationKey() {
        return "gui.crycraft.polarizing.effect." + key;
    }

    /**
     * These lists must stay declared above ALL. buildAll reads them during static initialisation,
     * and a list declared later would still be null there.
     */
    private static final List<PolarizingEffect> BASIC = List.of(BREATH, FLOW, RISE, CLOUD);
    private static final List<PolarizingEffect> ADVANCED = List.of(
            PINWHEEL, HELIUM, GLITCH, PULSE);
    private static final List<PolarizingEffect> REALM = List.of(
            GLASS, MOSAIC, DETUNED, DISSOLVE, PRISM, ABSOLUTE_GLITCH, ASTRAL, FRACTURED, BRIMSTONE);
    private static final List<PolarizingEffect> ALL = buildAll();

    private static List<PolarizingEffect> buildAll() {
        ArrayList<PolarizingEffect> all = new ArrayList<>();
        all.addAll(BASIC);
        all.addAll(ADVANCED);
        all.addAll(REALM);
        all.add(REMOVE);
        // The result holds 18 entries: the basic, advanced and realm lists in order, then REMOVE.
        // It cannot be modified.
        return List.copyOf(all);
    }

    /** Unlocked by treasure-grade family crystals. */
    public static List<PolarizingEffect> basic() { return BASIC; }

    /** Empowered treasure crystals unlock these alongside the basic row. */
    public static List<PolarizingEffect> advanced() { return ADVANCED; }

    /** Unlocked by the realm crystal. */
    public static List<PolarizingEffect> realm() { return REALM; }

    /** Every assignable effect followed by the dedicated clear crystal row. */
    public static List<PolarizingEffect> all() { return ALL; }

    /** Look up an effect by its stored key, or null when unknown/stale. */
    public static PolarizingEffect byKey(String key) {
        // This is a linear scan. A null key never matches, so the method returns null.
        for (PolarizingEffect effect : ALL) {
            if (effect.key().equals(key)) {
                return effect;
            }
        }
        return null;
    }

    /** The effects unlocked by the given crystal. */
    public static List<PolarizingEffect> forCrystal(ItemStack crystal) {
        if (crystal.isEmpty()) return List.of();
        // Stone slag unlocks only the clear row.
        if (crystal.is(CryCraftMod.STONE_SLAG.get())) return List.of(REMOVE);
        if (crystal.is(CryCraftMod.REALM_CRYSTAL.get())) return REALM;
        if (isFamilyCrystal(crystal) && CrystalGrade.of(crystal) == CrystalGrade.TREASURE) {
            if (CrystalEmpowerment.isEmpowered(crystal)) {
                // An empowered treasure crystal gets eight effects: the basic row first, then the
                // advanced row.
                ArrayList<PolarizingEffect> options = new ArrayList<>(BASIC);
                options.addAll(ADVANCED);
                return List.copyOf(options);
            }
            return BASIC;
        }
        // Non-treasure family crystals and any other item unlock nothing. This matches
        // isValidCrystal, so valid crystals always give a non-empty list.
        return List.of();
    }

    public static boolean isFamilyCrystal(ItemStack stack) {
        for (CrystalFamilies.Family family : CrystalFamilies.all()) {
            if (stack.is(family.crystal().get())) {
                return true;
            }
        }
        return false;
    }

    /** Accepts treasure-grade family crystals plus stone slag and the realm crystal. */
    public static boolean isValidCrystal(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.is(CryCraftMod.STONE_SLAG.get()) || stack.is(CryCraftMod.REALM_CRYSTAL.get())) {
            return true;
        }
        return isFamilyCrystal(stack) && CrystalGrade.of(stack) == CrystalGrade.TREASURE;
    }

    public static boolean isValidItem(ItemStack stack) {
        // Block items are excluded outright, along with the listed renderers and the three crystal
        // kinds.
        return !stack.isEmpty()
                && !(stack.getItem() instanceof BlockItem)
                && !UNSUPPORTED_ITEM_RENDERERS.contains(stack.getItem())
                // The crystals themselves cannot be polarized.
                && !isFamilyCrystal(stack)
                && !stack.is(CryCraftMod.STONE_SLAG.get())
                && !stack.is(CryCraftMod.REALM_CRYSTAL.get());
    }

    /** The canonical colour of the crystal that unlocked the style. */
    public static int colourFor(ItemStack crystal) {
        // The realm crystal is checked first and gets white. Anything that is not a family crystal
        // also falls back to white.
        if (crystal.is(CryCraftMod.REALM_CRYSTAL.get())) return 0xFFFFFF;
        for (CrystalFamilies.Family family : CrystalFamilies.all()) {
            if (crystal.is(family.crystal().get())) {
                return PolarizingTheme.themeColour(family.color());
            }
        }
        return 0xFFFFFF;
    }
}
