package com.caldario.crycraft.block;

import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.TrialKind;
import com.caldario.crycraft.item.Trials;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * The answers a realm crystal can give, each tied to a crystal family.
 */
public enum RealmResponses {
    PEARL("pearl", "pearl"),
    RUBY("ruby", "ruby"),
    GOLD("gold", "gold"),
    SILVER("silver", "silver"),
    WIND("wind", "wind"),
    PRISM("prism", "prism"),
    EMBER("ember", "ember"),
    VOID("void", "void"),
    ONYX("onyx", "onyx");

    public static final int WEIGHT = 1;

    private static final int RUN_MIN = 3, RUN_MAX = 6;
    private static final String RUN_ALPHABET = "abcdefghijklmnopqrstuvwxyz";

    private final String key;
    private final String family;

    RealmResponses(String key, String family) {
        this.key = key;
        this.family = family;
    }

    /** The crystal family this answer belongs to. */
    public String family() {
        return family;
    }

    /** The family's colour, without alpha. */
    public int boltColour() {
        // Masking with 0xFFFFFF drops the top byte, leaving plain 0xRRGGBB.
        return CrystalFamilies.colorOf(family) & 0xFFFFFF;
    }

    public String key() {
        return key;
    }

    /** The answer's colour: the family's colour, without alpha. */
    public int colour() {
        return CrystalFamilies.colorOf(family) & 0xFFFFFF;
    }

    /** The translation key of the answered message. */
    public String textKey() {
        return "hud.crycraft.realm.answered." + key;
    }

    /** The trial item for this answer's family. */
    public ItemStack reward() {
        return new ItemStack(Trials.trialItem(trial()));
    }

    /** The trial belonging to this answer's family. */
    public TrialKind trial() {
        // Throws for a family with no trial. reward() goes through here, so it throws too.
        TrialKind kind = TrialKind.ofFamily(family);
        if (kind == null) throw new IllegalStateException(
                "no trial for the " + family + " family");
        return kind;
    }

    /** A random run of lowercase letters, {@link #RUN_MIN}–{@link #RUN_MAX} long. */
    public static String scramble(RandomSource random) {
        // nextInt(6 - 3 + 1) gives 0 to 3, so the length is 3 to 6 inclusive.
        int length = RUN_MIN + random.nextInt(RUN_MAX - RUN_MIN + 1);
        StringBuilder run = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each letter is drawn on its own, so repeats are possible, e.g. "aab".
            run.append(RUN_ALPHABET.charAt(random.nextInt(RUN_ALPHABET.length())));
        }
        return run.toString();
    }

    /** One random lowercase letter. */
    public static char letter(RandomSource random) {
        return RUN_ALPHABET.charAt(random.nextInt(RUN_ALPHABET.length()));
    }

    /**
     * Resolves a stored ordinal, falling back to the first entry for anything
     * out of range.
     */
    public static RealmResponses byOrdinal(int ordinal) {
        RealmResponses[] all = values();
        // A negative or too-large ordinal gives PEARL, so a bad stored value still loads.
        // Reordering the entries changes what stored ordinals resolve to.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : all[0];
    }

    /** Rolls a new response, uniformly. */
    public static RealmResponses draw(RandomSource random) {
        // Each of the nine entries has a 1 in 9 chance.
        return values()[random.nextInt(values().length)];
    }
}
