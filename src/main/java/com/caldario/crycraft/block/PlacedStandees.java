/*
 * Keeps a set of block positions, each packed into one long by BlockPos.asLong, as saved data
 * attached to a server level under FILE_ID. get fetches the level's instance from its data
 * storage, creating it empty or reading it back through load, and save writes the whole set out
 * again as one long array. add and remove call setDirty only when the set really changes, so the
 * storage rewrites the data only after a change.
 */
package com.caldario.crycraft.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The packed positions of every standee placed in a level, saved with the
 * level.
 */
public class PlacedStandees extends SavedData {

    public static final String FILE_ID = "crycraft_placed_standees";
    private static final String KEY_POSITIONS = "Positions";

    /**
     * A set, so adding a position that is already there changes nothing; the saved array follows
     * the HashSet's iteration order, not the order of placement.
     */
    private final Set<Long> positions = new HashSet<>();

    public static PlacedStandees get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PlacedStandees::new, PlacedStandees::load), FILE_ID);
    }

    public static PlacedStandees load(CompoundTag tag, HolderLookup.Provider provider) {
        PlacedStandees data = new PlacedStandees();
        // Repeated values in a stored array collapse into one entry here.
        for (long packed : tag.getLongArray(KEY_POSITIONS)) data.positions.add(packed);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        long[] packed = new long[positions.size()];
        int index = 0;
        for (long position : positions) packed[index++] = position;
        tag.putLongArray(KEY_POSITIONS, packed);
        return tag;
    }

    public boolean isEmpty() {
        return positions.isEmpty();
    }

    public int size() {
        return positions.size();
    }

    public Set<Long> positions() {
        return Collections.unmodifiableSet(positions);
    }

    /**
     * A separate list, so a caller can walk it while add or remove change the live set.
     */
    public List<Long> snapshot() {
        return new ArrayList<>(positions);
    }

    public void add(BlockPos pos) {
        if (positions.add(pos.asLong())) setDirty();
    }

    public void remove(BlockPos pos) {
        if (positions.remove(pos.asLong())) setDirty();
    }
}
