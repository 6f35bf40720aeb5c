package com.caldario.crycraft.item;

import java.util.ArrayList;
import java.util.List;

/**
 * Quest tasks on a trial's Trial Item. Each {@link TrialKind kind} has three tasks: two counted
 * conditions and one photograph.
 *
 * <p>Every condition locale key is built as {@code item.crycraft.<trial>.<key>}.
 */
public enum TrialTask {

    // Pearl
    PEARL_UNDERWATER(TrialKind.PEARL, "pearl_underwater", 500), // blocks moved horizontally while underwater
    PEARL_DROWNED(TrialKind.PEARL, "pearl_drowned", 20),        // Drowned slain in daylight
    /**
     * A single matching photo completes the photograph task, so every trial's photo target is 1.
     */
    PEARL_PHOTO(TrialKind.PEARL, "pearl_photo", 1),

    // Ruby
    RUBY_CROPS(TrialKind.RUBY, "ruby_crops", 300),       // growth stages gained by nearby crops
    RUBY_CREEPER(TrialKind.RUBY, "ruby_creeper", 30),    // Creeper slain while under Speed
    RUBY_PHOTO(TrialKind.RUBY, "ruby_photo", 1),

    // Gold
    GOLD_WIND(TrialKind.GOLD, "gold_wind", 50, true), // dropped item lying inside a North Wind Core field
    GOLD_PHANTOM(TrialKind.GOLD, "gold_phantom", 20), // Phantom slain in daylight
    GOLD_PHOTO(TrialKind.GOLD, "gold_photo", 1),

    // Silver
    SILVER_FROST(TrialKind.SILVER, "silver_frost", 50), // freezing damage taken
    /**
     * Counts Pillagers slain while RefractionMirrorFire.shrieking() holds and the killer has the
     * Radiant Mirror in the main hand.
     */
    SILVER_MIRROR(TrialKind.SILVER, "silver_mirror", 20),
    SILVER_PHOTO(TrialKind.SILVER, "silver_photo", 1),

    // Wind
    WIND_HEIGHT(TrialKind.WIND, "wind_height", 500), // blocks moved horizontally at Y 135 or above
    WIND_DRIFT(TrialKind.WIND, "wind_drift", 30),    // enemy slain while airborne with the Drift in hand
    WIND_PHOTO(TrialKind.WIND, "wind_photo", 1),

    // Prism
    PRISM_STRUCK(TrialKind.PRISM, "prism_struck", 10),
    PRISM_RANGED(TrialKind.PRISM, "prism_ranged", 30), // enemy killed from more than 10 blocks away
    PRISM_PHOTO(TrialKind.PRISM, "prism_photo", 1),

    // Ember
    EMBER_STEAM(TrialKind.EMBER, "ember_steam", 50),         // seconds spent in a bubble column over Magma
    EMBER_BURNING(TrialKind.EMBER, "ember_burning", 30), // enemy slain while burning
    EMBER_PHOTO(TrialKind.EMBER, "ember_photo", 1),

    // Void
    VOID_TELEPORT(TrialKind.VOID, "void_teleport", 3),
    VOID_AFTER(TrialKind.VOID, "void_after", 20), // enemy slain within 10s of a teleport
    VOID_PHOTO(TrialKind.VOID, "void_photo", 1),

    // Onyx
    ONYX_PUMPKIN(TrialKind.ONYX, "onyx_pumpkin", 300),    // blocks moved in an Ancient City wearing a Carved Pumpkin
    /**
     * One qualifying kill completes this task.
     */
    ONYX_WARDEN(TrialKind.ONYX, "onyx_warden", 1), // Warden slain while both it and the killer glow
    ONYX_PHOTO(TrialKind.ONYX, "onyx_photo", 1);

    private final TrialKind trial;
    private final String key;
    private final int target;
    /**
     * Only GOLD_WIND sets this. That task is counted on Trial Items lying on the ground, not on
     * one a player carries.
     */
    private final boolean dropped;

    /**
     * Tasks without a dropped flag are counted only on the carried item.
     */
    TrialTask(TrialKind trial, String key, int target) {
        this(trial, key, target, false);
    }

    TrialTask(TrialKind trial, String key, int target, boolean dropped) {
        this.trial = trial;
        this.key = key;
        this.target = target;
        this.dropped = dropped;
    }

    /** Whether this condition is counted while the Trial Item lies dropped on the ground. */
    public boolean isDropped() {
        return dropped;
    }

    /** The trial this task belongs to. */
    public TrialKind trial() {
        return trial;
    }

    /** The data key, independent of the trial (e.g. {@code pearl_drowned}). */
    public String key() {
        return key;
    }

    /** Completions required. */
    public int target() {
        return target;
    }

    /** The locale key of this condition: {@code item.crycraft.<trial>.<key>}. */
    public String conditionKey() {
        // For PEARL_DROWNED this gives "item.crycraft." + PEARL's key + ".pearl_drowned". Keys
        // already start with the trial's name, so it appears twice.
        return "item.crycraft." + trial.key() + "." + key;
    }

    /** Every task belonging to a given trial, in declaration order. */
    public static TrialTask[] of(TrialKind trial) {
        // This scans every constant on each call, and each call returns a new array. A trial with
        // no tasks gets an empty array.
        List<TrialTask> found = new ArrayList<>();
        for (TrialTask task : values()) {
            if (task.trial == trial) {
                found.add(task);
            }
        }
        // Declaration order puts the two counted conditions first and the photograph last.
        return found.toArray(new TrialTask[0]);
    }
}
