package com.caldario.crycraft.worldgen;

import com.caldario.crycraft.CryCraftMod;

import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Places a stone cutting board near a village's bell.
 *
 * <p>Villages are identified by a vanilla village bell and detected on chunk load; a
 * {@link SavedData} set plants each village at most once per world.
 */
public final class VillageSeekerSpawner {

	/** Chunks loaded since the last server tick, handled on the next tick. */
	private static final Queue<PendingChunk> PENDING_CHUNKS = new ConcurrentLinkedQueue<>();
	private record PendingChunk(ServerLevel world, ChunkPos pos) {}

	public static void onServerTick(ServerTickEvent.Post event) {
		PendingChunk pending;
		// Polls until the queue is empty, so a chunk queued while draining is still handled in
		// this tick.
		while ((pending = PENDING_CHUNKS.poll()) != null) {
			handle(pending.world(), pending.pos());
		}
	}

	/** Villages already handled in this world, keyed by the horizontal position of their bell. */
	public static final class Handled extends SavedData {
		private final Set<Long> villages = new HashSet<>();

		public Handled() {}
		private Handled(Set<Long> villages) { this.villages.addAll(villages); }

		public static Handled load(CompoundTag tag, HolderLookup.Provider registries) {
			Set<Long> keys = new HashSet<>();
			for (long key : tag.getLongArray("villages")) keys.add(key);
			return new Handled(keys);
		}

		public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
			tag.putLongArray("villages", villages.stream().mapToLong(Long::longValue).toArray());
			return tag;
		}

		public boolean isDone(long villageKey) { return villages.contains(villageKey); }
		public void markDone(long villageKey) { if (villages.add(villageKey)) setDirty(); }
	}

	private static final String DATA_NAME = "crycraft_village_seekers";

	private VillageSeekerSpawner() {}

	public static void onChunkLoad(ChunkEvent.Load event) {
		if (!(event.getLevel() instanceof ServerLevel level)) {
			return;
		}
		ChunkPos pos = event.getChunk().getPos();
		PENDING_CHUNKS.add(new PendingChunk(level, pos));
	}

	/** Plants boards near any village bells found in the loaded chunk. */
	private static void handle(ServerLevel level, ChunkPos pos) {
		// Returns null when the chunk is not fully loaded any more; the chunk is skipped rather
		// than loaded again.
		LevelChunk chunkNow = level.getChunkSource().getChunkNow(pos.x, pos.z);
		if (chunkNow == null) {
			return;
		}
		LevelChunkSection[] sections = chunkNow.getSections();
		for (int index = 0; index < sections.length; index++) {
			LevelChunkSection section = sections[index];
			// The palette test only skips sections that hold no bell; a true result still needs
			// the full scan below.
			if (section == null || section.hasOnlyAir() || !section.maybeHas(state -> state.is(Blocks.BELL))) {
				continue;
			}
			// Index 0 is the lowest section. With a minimum build height of -64, index 5 starts at
			// -64 + 80 = 16.
			int sectionY = level.getMinBuildHeight() + (index << 4);
			for (int y = 0; y < 16; y++) {
				for (int x = 0; x < 16; x++) {
					for (int z = 0; z < 16; z++) {
						BlockState state = section.getBlockState(x, y, z);
						if (state.is(Blocks.BELL)) {
							// Chunk x 3 starts at block x 48, so x 5 in the section is world x 53.
							plantNear(level, new BlockPos((pos.x << 4) + x, sectionY + y, (pos.z << 4) + z));
						}
					}
				}
			}
		}
	}

	public static boolean plantNear(ServerLevel level, BlockPos bell) {
		// One Handled set per dimension, created empty the first time it is needed.
		Handled handled = level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(Handled::new, Handled::load), DATA_NAME);
		// Packs the bell's block x and z into one long, so bells stacked in one column share a
		// key.
		long villageKey = ChunkPos.asLong(bell.getX(), bell.getZ());
		if (handled.isDone(villageKey)) {
			return false;
		}
		BlockPos ground = findGround(level, bell);
		if (ground == null) {
			CryCraftMod.LOGGER.info("no room for a cutting board beside the village bell at {}", bell);
			// The bell is not marked done here, so it is tried again the next time its chunk
			// loads.
			return false;
		}
		level.setBlockAndUpdate(ground, CryCraftMod.STONE_CUTTING_BOARD.get().defaultBlockState());
		// The bell is marked only after the board is placed.
		handled.markDone(villageKey);
		CryCraftMod.LOGGER.info("placed a cutting board at {} (village bell {})", ground, bell);
		return true;
	}

	/**
	 * A cell with free air above it for the board: preferably on grass or a path near source
	 * water, the one closest to the bell; otherwise the nearest cell on a sturdy, non-leaf floor
	 * within six blocks of the bell.
	 */
	private static BlockPos findGround(ServerLevel level, BlockPos bell) {
		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;
		// Prefer a place near source water. A village without one falls back to the search below.
		for (int dwx = -8; dwx <= 8; dwx++) {
			for (int dwz = -8; dwz <= 8; dwz++) {
				for (int dwy = -6; dwy <= 3; dwy++) {
					BlockPos water = bell.offset(dwx, dwy, dwz);
					// Only source water counts; flowing water is skipped.
					if (!level.getFluidState(water).is(FluidTags.WATER) || !level.getFluidState(water).isSource()) {
						continue;
					}
					for (int dx = -3; dx <= 3; dx++) {
						for (int dz = -3; dz <= 3; dz++) {
							for (int dy = -3; dy <= 3; dy++) {
								BlockPos soil = water.offset(dx, dy, dz);
								BlockState state = level.getBlockState(soil);
								if (!state.is(Blocks.GRASS_BLOCK) && !state.is(Blocks.DIRT_PATH)) continue;
								BlockPos spot = soil.above();
								// The board needs two air blocks above the soil.
								if (!level.getBlockState(spot).isAir() || !level.getBlockState(spot.above()).isAir()) continue;
								// Squared distance, measured from the soil rather than the spot
								// above it.
								double distance = soil.distSqr(bell);
								// Strict comparison keeps the first cell found when two are
								// equally close.
								if (distance < bestDistance) {
									bestDistance = distance;
									best = spot;
								}
							}
						}
					}
				}
			}
		}
		// A cell near water wins even when the fallback search would find one closer to the bell.
		if (best != null) return best;
		for (int radius = 0; radius <= 6; radius++) {
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dz = -radius; dz <= radius; dz++) {
					// Visits only the ring's border: radius 2 gives 25 - 9 = 16 cells.
					if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
						continue;
					}
					// Scans from 2 above the bell down to 6 below, so the highest free cell in a
					// column wins.
					for (int dy = 2; dy >= -6; dy--) {
						BlockPos candidate = bell.offset(dx, dy, dz);
						BlockState floor = level.getBlockState(candidate.below());
						if (level.getBlockState(candidate).isAir()
								&& level.getBlockState(candidate.above()).isAir()
								&& floor.isFaceSturdy(level, candidate.below(), Direction.UP)
								&& !floor.is(BlockTags.LEAVES)
								&& !floor.getFluidState().is(FluidTags.WATER)) {
							return candidate;
						}
					}
				}
			}
		}
		return null;
	}
}
