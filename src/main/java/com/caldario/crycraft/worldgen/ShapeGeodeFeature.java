package com.caldario.crycraft.worldgen;

import com.caldario.crycraft.block.CrystalBlock;
import com.caldario.crycraft.block.CrystalBlockEntity;
import com.caldario.crycraft.block.CrystalClusterBlock;
import com.caldario.crycraft.entity.SeekerSpawning;
import com.caldario.crycraft.item.CrystalGrade;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.phys.Vec3;

/**
 * Generates a shaped geode ({@link ShapeGeodeConfiguration.Shape}), tilted at random.
 *
 * <ul>
 *   <li><b>Outer shell</b> — one block thick, optionally mixed with a variant block.</li>
 *   <li><b>Middle layer</b> — one block of the middle block.</li>
 *   <li><b>Crystal layer</b> — one block of graded crystal blocks or filler.</li>
 *   <li><b>Interior</b> — air, opened to the outside by a wandering tunnel.</li>
 *   <li><b>Clusters</b> — cluster blocks grown on the remaining crystal blocks.</li>
 * </ul>
 */
public class ShapeGeodeFeature extends Feature<ShapeGeodeConfiguration> {

  /** Shell thicknesses, as {@link ShapeGeodeConfiguration.Shape#depth} brackets (1 block each). */
  private static final double OUTER_THICKNESS = 1.0;
  private static final double MIDDLE_THICKNESS = 1.0;
  private static final double INNER_THICKNESS = 1.0;

  /** Radius of each ball carved along the opening tunnel. */
  private static final double CRACK_RADIUS = 2.5;

  /**
   * Ground check: count solid blocks in a ball of this radius and demand at least this percentage
   * solid before a spot counts as ground.
   */
  private static final int GROUND_RADIUS = 3;
  /**
   * A ball of radius 3 holds 123 cells, so 74 must be solid. Cells beyond the build limit are left
   * out of both counts.
   */
  private static final int GROUND_SOLID_PERCENT = 60;
  /** How far below the placement origin to search for ground. */
  private static final int GROUND_SEARCH = 16;

  /** Tunnel wander: damping and random strength of the drift, and the distance per step. */
  private static final double CRACK_JITTER = 0.55;
  /**
   * Half a block per step keeps consecutive radius-2.5 balls heavily overlapping.
   */
  private static final double CRACK_STEP = 0.5;

  public ShapeGeodeFeature(Codec<ShapeGeodeConfiguration> codec) {
    super(codec);
  }

  @Override
  public boolean place(FeaturePlaceContext<ShapeGeodeConfiguration> context) {
    WorldGenLevel level = context.level();
    RandomSource random = context.random();
    ShapeGeodeConfiguration config = context.config();

    // Move the origin down onto solid ground if there is some nearby.
    BlockPos origin = findGround(level, context.origin());
    if (origin == null) {
      // No ground: only occasionally place a floating geode at the original spot.
      if (random.nextFloat() < config.floatingChance()) {
        origin = context.origin();
      } else {
        return false;
      }
    }

    // A floating origin is taken as given, so it can lie outside the build height.
    if (level.isOutsideBuildHeight(origin)) {
      return false;
    }

    // Mth.nextDouble returns the minimum when min is not below max.
    double length = Mth.nextDouble(random, config.lengthMin(), config.lengthMax()); // long axis
    double horiz = Mth.nextDouble(random, config.radiusMin(), config.radiusMax());  // across
    // Orientation vector, tilted off vertical by up to the shape's default tilt.
    Vec3 axis = tiltedAxis(random, config.shape().defaultTiltDegrees());
    Vec3 plane = perpendicularTo(axis);
    // axis and plane are unit length and perpendicular, so their cross product completes an
    // orthonormal frame.
    Vec3 normal = axis.cross(plane);

    // Half-size of the cube scanned around the origin.
    int bound = Mth.ceil(Math.max(length * 1.2, horiz * 1.6) + horiz) + 2;
    BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    List<BlockPos> innerFaces = new ArrayList<>(); // placed crystal blocks
    boolean placedAny = false;

    // Pass 1 — fill the shell layers by depth and hollow out the interior.
    for (int dy = -bound; dy <= bound; dy++) {
      for (int dz = -bound; dz <= bound; dz++) {
        for (int dx = -bound; dx <= bound; dx++) {
          cursor.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
          if (level.isOutsideBuildHeight(cursor)) continue;
          if (level.getBlockEntity(cursor) != null) continue; // never overwrite a block entity
          if (level.getBlockState(cursor).is(BlockTags.FEATURES_CANNOT_REPLACE)) continue;

          double d = depth(dx, dy, dz, axis, plane, normal, length, horiz, config);
          // Cells outside the shape keep whatever was there.
          if (d < 0) continue;

          // Depth bands: [0,1) outer, [1,2) middle, [2,3) crystal, and 3 or deeper becomes air.
          if (d < OUTER_THICKNESS) {
            level.setBlock(cursor, outerState(random, config), Block.UPDATE_ALL);
            placedAny = true;
          } else if (d < OUTER_THICKNESS + MIDDLE_THICKNESS) {
            level.setBlock(cursor, config.middle().defaultBlockState(), Block.UPDATE_ALL);
            placedAny = true;
          } else if (d < OUTER_THICKNESS + MIDDLE_THICKNESS + INNER_THICKNESS) {
            // cursor is reused for every cell, so the list needs its own immutable copy.
            BlockPos crystalPos = cursor.immutable();
            if (placeCrystal(level, crystalPos, random, config)) {
              innerFaces.add(crystalPos);
            }
            // Filler counts as placed too.
            placedAny = true;
          } else {
            level.setBlock(cursor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); // hollow cavity
            placedAny = true;
          }
        }
      }
    }

    // Pass 2 — carve an opening tunnel from the centre outward.
    Set<BlockPos> cave = new HashSet<>();
    // Runs after pass 1 so it cuts through the finished shell, and before cluster growth so the
    // cells it records can be kept clear.
    carveOpening(level, origin, random, config, axis, plane, normal, length, horiz, cave);

    // Crystal blocks still next to the middle layer stay and may grow clusters; the rest become air.
    List<BlockPos> clusterable = new ArrayList<>();
    for (BlockPos pos : innerFaces) {
      // Filler in the crystal layer is also the middle block, so it counts. Cells the tunnel
      // already emptied may pass here. They are air, so no cluster can attach to them.
      if (touchesMiddle(level, pos, config)) {
        clusterable.add(pos);
      } else {
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
      }
    }
    // Pass 3 — grow clusters, keeping them out of the carved tunnel.
    boolean spawnedCluster = growClusters(level, clusterable, random, config, cave) > 0;

    if (placedAny || spawnedCluster) {
      SeekerSpawning.maybeSpawn(level, origin, random);
    }
    return placedAny || spawnedCluster;
  }

  /**
   * Signed depth for a block offset (ox, oy, oz) from the geode origin, in the geode's own axes
   * (see {@link ShapeGeodeConfiguration.Shape#depth}). Positive = inside, negative = outside.
   */
  private static double depth(int ox, int oy, int oz, Vec3 axis, Vec3 plane, Vec3 normal,
                              double length, double horiz, ShapeGeodeConfiguration config) {
    // Dot products with the orthonormal frame turn a world offset into geode coordinates.
    // Shape.depth receives (p, q, u) as (v, w, along).
    double u = ox * axis.x + oy * axis.y + oz * axis.z;       // along the long axis
    double p = ox * plane.x + oy * plane.y + oz * plane.z;    // across one way
    double q = ox * normal.x + oy * normal.y + oz * normal.z; // across the other
    return config.shape().depth(p, q, u, length, horiz);
  }

  /**
   * Find a spot to plant on: the given position itself if it is inside ground, else the nearest
   * such position below within {@link #GROUND_SEARCH}. Null means none was found.
   */
  private static BlockPos findGround(WorldGenLevel level, BlockPos start) {
    if (insideGround(level, start)) return start;
    for (int drop = 1; drop <= GROUND_SEARCH; drop++) {
      BlockPos candidate = start.below(drop);
      // Stop at the build limit instead of testing further down.
      if (level.isOutsideBuildHeight(candidate)) return null;
      if (insideGround(level, candidate)) return candidate;
    }
    return null;
  }

  /** Mostly-solid test on a small ball around {@code center}. */
  private static boolean insideGround(WorldGenLevel level, BlockPos center) {
    BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    int solid = 0, total = 0;
    int r2 = GROUND_RADIUS * GROUND_RADIUS;
    for (int dy = -GROUND_RADIUS; dy <= GROUND_RADIUS; dy++) {
      for (int dz = -GROUND_RADIUS; dz <= GROUND_RADIUS; dz++) {
        for (int dx = -GROUND_RADIUS; dx <= GROUND_RADIUS; dx++) {
          if (dx * dx + dy * dy + dz * dz > r2) continue;
          cursor.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
          if (level.isOutsideBuildHeight(cursor)) continue;
          total++;
          BlockState state = level.getBlockState(cursor);
          // Air, fluids and replaceable blocks do not count as solid.
          if (!state.isAir() && state.getFluidState().isEmpty() && !state.canBeReplaced()) solid++;
        }
      }
    }
    // total > 0 stops a ball lying wholly outside the world from passing as 0 >= 0.
    return total > 0 && solid * 100 >= total * GROUND_SOLID_PERCENT;
  }

  private static BlockState outerState(RandomSource random, ShapeGeodeConfiguration config) {
    // With a chance of 0, the short-circuit skips the random draw, so later rolls are unchanged.
    if (config.outerVariantChance() > 0 && random.nextFloat() < config.outerVariantChance()) {
      return config.outerVariant().defaultBlockState();
    }
    return config.outer().defaultBlockState();
  }

  /**
   * Carves a wandering tunnel of air balls from the geode's centre in a random, mostly horizontal
   * direction. It stops once it has been outside the shape for more than four steps in a row, so
   * it breaks through the shell without running far beyond it.
   */
  private static void carveOpening(WorldGenLevel level, BlockPos origin, RandomSource random,
                                   ShapeGeodeConfiguration config, Vec3 axis, Vec3 plane, Vec3 normal,
                                   double length, double horiz, Set<BlockPos> openings) {
    // Random heading with a small vertical component.
    double azimuth = random.nextDouble() * Math.PI * 2.0;
    // ±0.3 before normalizing keeps the heading within about 17° of horizontal. The heading is in
    // world axes, not the geode's frame.
    double tilt = (random.nextDouble() - 0.5) * 0.6;
    Vec3 dir = new Vec3(Math.cos(azimuth), tilt, Math.sin(azimuth)).normalize();
    Vec3 pos = Vec3.ZERO;
    Vec3 velocity = Vec3.ZERO;

    // Example: length 6, horiz 4 gives (6 + 4 + 4) / 0.5 = 28 steps, or 14 blocks of travel on the
    // heading.
    int steps = (int) ((length + horiz + 4.0) / CRACK_STEP);
    int outsideRun = 0;
    for (int step = 0; step < steps; step++) {
      // Damped random drift added on top of the fixed heading.
      velocity = velocity.scale(CRACK_JITTER).add(
          (random.nextDouble() - 0.5) * CRACK_JITTER,
          (random.nextDouble() - 0.5) * CRACK_JITTER,
          (random.nextDouble() - 0.5) * CRACK_JITTER);
      // Per axis the drift stays within ±0.275 / (1 - 0.55) ≈ ±0.61.
      pos = pos.add(dir.scale(CRACK_STEP)).add(velocity.scale(CRACK_STEP));

      // Rounds to the nearest block.
      int ox = Mth.floor(pos.x + 0.5), oy = Mth.floor(pos.y + 0.5), oz = Mth.floor(pos.z + 0.5);
      if (depth(ox, oy, oz, axis, plane, normal, length, horiz, config) < 0) {
        // Up to four balls are carved past the shell. The fifth outside step stops before carving.
        if (++outsideRun > 4) break;   // far enough past the shell: stop
      } else {
        outsideRun = 0;
      }
      carveBall(level, origin.offset(ox, oy, oz), openings);
    }
  }

  /** Clears a ball of air centered on {@code center}, never removing a block entity. */
  private static void carveBall(WorldGenLevel level, BlockPos center, Set<BlockPos> openings) {
    // reach is 3 but limit is 6.25: an offset of 3 on any axis squares to 9 and is skipped, so the
    // ball spans 5 blocks.
    int reach = Mth.ceil(CRACK_RADIUS);
    double limit = CRACK_RADIUS * CRACK_RADIUS;
    BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    for (int dy = -reach; dy <= reach; dy++) {
      for (int dz = -reach; dz <= reach; dz++) {
        for (int dx = -reach; dx <= reach; dx++) {
          if (dx * dx + dy * dy + dz * dz > limit) continue;
          cursor.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
          if (level.isOutsideBuildHeight(cursor)) continue;
          if (level.getBlockEntity(cursor) != null) continue;                     // keep block entities
          if (level.getBlockState(cursor).is(BlockTags.FEATURES_CANNOT_REPLACE)) continue;
          level.setBlock(cursor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
          // Only cells actually set to air are recorded, and growClusters keeps those clear.
          openings.add(cursor.immutable());
        }
      }
    }
  }

  /** True if any neighbour of this block is the middle-layer block. */
  private static boolean touchesMiddle(WorldGenLevel level, BlockPos pos, ShapeGeodeConfiguration config) {
    for (Direction dir : Direction.values()) {
      if (level.getBlockState(pos.relative(dir)).is(config.middle())) return true;
    }
    return false;
  }

  /**
   * Rolls a block of the crystal layer: filler (the middle block) or a crystal block of some grade.
   * Returns true only when a crystal block was placed.
   */
  private static boolean placeCrystal(WorldGenLevel level, BlockPos pos, RandomSource random,
                                      ShapeGeodeConfiguration config) {
    // One roll decides filler versus crystal and the crystal's grade.
    float roll = random.nextFloat();
    if (roll < config.fillerChance()) {
      level.setBlock(pos, config.middle().defaultBlockState(), Block.UPDATE_ALL);        // plain filler
      return false;
    }
    CrystalGrade grade = CrystalGrade.COMMON;
    // The bands continue from fillerChance, so the crystal grade uses what is left of the same
    // roll.
    if (roll < config.fillerChance() + config.pristineChance()) {
      grade = CrystalGrade.PRISTINE;
    } else if (roll < config.fillerChance() + config.pristineChance() + config.fineChance()) {
      grade = CrystalGrade.FINE;
    }
    // crystal_block must have CrystalBlock.GRADE, or setValue throws IllegalArgumentException.
    level.setBlock(pos, config.crystalBlock().defaultBlockState()
        .setValue(CrystalBlock.GRADE, grade), Block.UPDATE_ALL);
    // Store the grade on the block entity as well.
    if (level.getBlockEntity(pos) instanceof CrystalBlockEntity be) {
      be.setGrade(grade);
    }
    return true;
  }

  /**
   * Grows crystal clusters on the given crystal blocks. The candidates are shuffled, each rolls
   * {@code cluster_chance}, and the total is capped at {@code max_clusters}. Cells inside the carved
   * tunnel are skipped. Returns how many clusters were placed.
   */
  private static int growClusters(WorldGenLevel level, List<BlockPos> inner, RandomSource random,
                                  ShapeGeodeConfiguration config, Set<BlockPos> openings) {
    // The copy leaves the caller's list in its original order.
    List<BlockPos> candidates = new ArrayList<>(inner);
    shuffle(candidates, random);
    int placed = 0;
    for (BlockPos face : candidates) {
      // The cap is checked before the roll, so once it is reached no more random numbers are
      // drawn.
      if (placed >= config.maxClusters()) break;
      if (random.nextFloat() >= config.clusterChance()) continue; // independent roll
      // Place one cluster on the first suitable neighbour, in random order.
      for (Direction dir : shuffledFaces(random)) {
        BlockPos target = face.relative(dir);
        if (openings.contains(target)) continue;          // keep the tunnel clear
        if (!canAttachTo(level, target, dir, face)) continue;
        level.setBlock(target, clusterStateFor(level, target, dir, config), Block.UPDATE_ALL);
        // Only a placed cluster counts; a passing roll with no attachable neighbour uses none of
        // the cap.
        placed++;
        break;
      }
    }
    return placed;
  }

  /** True if a cluster can grow at {@code target} on {@code face} of {@code support}. */
  private static boolean canAttachTo(WorldGenLevel level, BlockPos target, Direction face, BlockPos support) {
    if (level.isOutsideBuildHeight(target)) return false;
    BlockState here = level.getBlockState(target);
    // Blocks.WATER also matches flowing water, which clusterStateFor then waterlogs.
    if (!(here.isAir() || here.is(Blocks.WATER) || here.canBeReplaced())) return false;
    // The support must be sturdy on the face toward the target; air never is.
    return level.getBlockState(support).isFaceSturdy(level, support, face);
  }

  /** A cluster state facing {@code face}, waterlogged if the cell is water. */
  private static BlockState clusterStateFor(WorldGenLevel level, BlockPos target, Direction face,
                                            ShapeGeodeConfiguration config) {
    // cluster must have FACING and WATERLOGGED, or setValue throws.
    BlockState state = config.cluster().defaultBlockState().setValue(CrystalClusterBlock.FACING, face);
    if (level.getBlockState(target).is(Blocks.WATER)) {
      state = state.setValue(CrystalClusterBlock.WATERLOGGED, true);
    }
    return state;
  }

  /**
   * A random orientation axis tilted by up to {@code maxTiltDegrees} off vertical, at a uniformly
   * random heading. {@code 0} keeps it perfectly upright.
   */
  private static Vec3 tiltedAxis(RandomSource random, float maxTiltDegrees) {
    // The tilt is uniform in degrees, not over the sphere cap. A negative maximum clamps to 0,
    // which means upright.
    double theta = Math.toRadians(Mth.nextDouble(random, 0.0D, Math.max(0.0F, maxTiltDegrees)));
    double phi = random.nextDouble() * Math.PI * 2.0D;
    double s = Math.sin(theta);
    return new Vec3(s * Math.cos(phi), Math.cos(theta), s * Math.sin(phi)).normalize();
  }

  /** Any unit vector perpendicular to {@code v} (cross with whichever axis is least parallel). */
  private static Vec3 perpendicularTo(Vec3 v) {
    // If |v.y| > 0.9, crossing with x gives a length of at least 0.9. Otherwise crossing with y
    // gives at least sqrt(1 - 0.81) ≈ 0.44, so normalize never sees a near-zero vector.
    Vec3 ref = (Math.abs(v.y) > 0.9) ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
    return v.cross(ref).normalize();
  }

  private static List<Direction> shuffledFaces(RandomSource random) {
    List<Direction> dirs = new ArrayList<>(List.of(Direction.values()));
    shuffle(dirs, random);
    return dirs;
  }

  private static <T> void shuffle(List<T> list, RandomSource random) {
    // Fisher–Yates: swapping i with a j in [0, i] gives every order equal odds, driven by the
    // feature's RandomSource.
    for (int i = list.size() - 1; i > 0; i--) {
      int j = random.nextInt(i + 1);
      T tmp = list.get(i);
      list.set(i, list.get(j));
      list.set(j, tmp);
    }
  }
}
