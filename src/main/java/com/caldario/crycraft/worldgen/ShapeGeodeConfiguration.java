package com.caldario.crycraft.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * Generation settings for {@link ShapeGeodeFeature}: a geode with an outer shell in a distinctive
 * silhouette ({@link Shape}), a middle layer, a layer of crystal blocks, a hollow interior and a
 * scatter of clusters on the walls. Settings are grouped into nested records; flat accessors expose
 * the individual values.
 */
public record ShapeGeodeConfiguration(
        Shape shape,
        Blocks blocks,
        Size size,
        Layers layers,
        Clusters clusters,
        float floatingChance) implements FeatureConfiguration {

  /**
   * The silhouette of the geode. Each shape defines a signed depth function (positive inside,
   * negative outside) in local axes: {@code v} and {@code w} across the geode, {@code along} on its
   * long axis. The whole shape is then randomly tilted.
   */
  public enum Shape implements StringRepresentable {
    /** Hexagonal cross-section, full width through the middle and tapering to points at both ends. */
    HEXAGON("hexagon"),
    /** Square cross-section that narrows toward the top. */
    TRAPEZOID("trapezoid"),
    /** The lower half of a sphere. */
    BOWL("bowl"),
    /** Triangular cross-section that shrinks toward the top. */
    PYRAMID("pyramid"),
    /** A sphere with an offset sphere cut out of it. */
    CRESCENT("crescent"),
    /** A round cone narrowing toward the top, capped flat at the bottom. */
    VOLCANO("volcano"),
    /** An ellipsoid body with six spikes. */
    STAR("star");

    /**
     * Reads and writes the key given to each constant, so renaming a key breaks any data file that
     * names that shape.
     */
    public static final Codec<Shape> CODEC = StringRepresentable.fromEnum(Shape::values);

    private static final double HEXAGON_TAPER = 0.35;
    private static final double TRAPEZOID_TOP = 0.45;

    private final String key;

    Shape(String key) {
      this.key = key;
    }

    @Override
    public String getSerializedName() {
      return this.key;
    }

    /**
     * Maximum random tilt of the geode's axis, in degrees, for this shape.
     */
    public float defaultTiltDegrees() {
      // The feature draws the actual tilt uniformly between 0 and this many degrees.
      return switch (this) {
        case HEXAGON -> 35.0F;    // strongly leaning
        case TRAPEZOID, CRESCENT -> 30.0F;
        case BOWL, PYRAMID -> 20.0F;
        case STAR -> 25.0F;
        default -> 15.0F;         // VOLCANO
      };
    }

    /**
     * The signed shell depth at a point, in the geode's local frame: {@code v} sideways, {@code w}
     * the other way, {@code along} up its long axis. Positive means inside the shape, negative
     * means outside; the distance is roughly in blocks.
     */
    public double depth(double v, double w, double along, double h, double r) {
      // h acts as a half-length: cases capped by h - |along| run from -h to h, and r is the
      // distance across from the axis. The feature cuts layers at depths 1, 2 and 3, so the value
      // must stay close to a true block distance near the surface.
      return switch (this) {
        case HEXAGON -> {
          // Hexagonal cross-section, full radius through the middle, tapering near both ends.
          double t = along / h;                     // top +1 .. bottom -1
          // Distance to a regular hexagon with flat sides facing ±v; 0.866 is cos 30°. Example: v
          // = 0, w = r gives z ≈ 0.87r, still inside.
          double z = Math.max(Math.abs(v), 0.5 * Math.abs(v) + 0.8660254037844386 * Math.abs(w));
          double taper = r * hexagonTaper(t);
          yield Math.min(taper - z, h - Math.abs(along));
        }
        case TRAPEZOID -> {
          // Square cross-section, full radius at the bottom, shrinking linearly to 0.45 of it at the top.
          double t = along / h;                     // top +1 .. bottom -1
          // Example: t = -1 gives r, t = 0 gives 0.725r, t = 1 gives 0.45r.
          double taper = r * (1.0 + (-0.55) * ((t + 1.0) * 0.5));
          double z = Math.max(Math.abs(v), Math.abs(w));
          yield Math.min(taper - z, h - Math.abs(along));
        }
        case BOWL -> {
          // Lower half of a sphere; everything above the centre plane is outside.
          if (along > 0.0) {
            // The extra -1 keeps cells just above the plane strictly outside. This case ignores h,
            // so the configured length has no effect on the bowl itself.
            yield -along - 1.0;
          }
          double dist = Math.sqrt(v * v + w * w + along * along);
          // -along is the height below the centre plane, so the flat top gets shell layers just
          // like the curved wall.
          yield Math.min(r - dist, -along);
        }
        case PYRAMID -> {
          // Triangular cross-section whose size shrinks linearly from the bottom to the top.
          double halfWidth = r * (1.0 - along / h) * 0.5;
          // Taking the largest of three projections onto directions 120° apart gives a triangle.
          double z = Math.max(Math.max(0.8660254037844386 * v - 0.5 * w, w), -0.8660254037844386 * v - 0.5 * w);
          yield Math.min(0.5 * halfWidth - z, h - Math.abs(along));
        }
        case CRESCENT -> {
          // A sphere minus a second sphere shifted sideways along v.
          double shift = r * 0.75;
          double first = r - Math.sqrt(v * v + w * w + along * along);
          double second = r - Math.sqrt((v - shift) * (v - shift) + w * w + along * along);
          // Inside the first sphere and outside the shifted one. At the origin, first = r and
          // second = 0.25r, so the centre has depth -0.25r and lies in the cut-out. h is unused.
          yield Math.min(first, -second);
        }
        case VOLCANO -> {
          // A round cone, widest at the bottom and narrowing upward, capped flat below.
          double t = along / h;                     // top +1 .. bottom -1
          // Radius is r at t = -1, 0.65r at the centre and 0.3r at t = 1.
          double cone = r * (1.0 - 0.7 * ((t + 1.0) * 0.5));  // wide floor, narrowing up
          double dist = Math.sqrt(v * v + w * w);
          // Nothing caps the top: the cone keeps narrowing past along = h and only closes where t
          // ≈ 1.86, about 1.86h above the centre.
          double floor = (along < 0) ? (h + along) : Double.MAX_VALUE; // below the centre only
          yield Math.min(cone - dist, floor);
        }
        default -> {
          // Ellipsoid body with six spikes: four sideways and two along the axis.
          double blob = ellipsoid(v, w, along, r * 0.75, r * 0.75, h * 0.8);
          double lobe = r * 0.30;
          double reach = r * 1.5;
          // Max is a union: a cell is inside if it is inside the body or inside any spike.
          blob = Math.max(blob, spike(v, w, along, reach, lobe));
          blob = Math.max(blob, spike(-v, w, along, reach, lobe));
          // Swapping v and w points these two spikes along ±w.
          blob = Math.max(blob, spike(w, v, along, reach, lobe));
          blob = Math.max(blob, spike(-w, v, along, reach, lobe));
          // Passing along first puts these spikes on the long axis, reaching 1.1h instead of 1.5r.
          blob = Math.max(blob, spike(along, v, w, h * 1.1, lobe));    // top spike
          blob = Math.max(blob, spike(-along, v, w, h * 1.1, lobe));   // bottom spike
          yield blob;
        }
      };
    }

    /**
     * Radius factor for the hexagon: 1 while {@code |t|} is at most 0.65, then falling linearly to 0
     * at the ends.
     */
    private static double hexagonTaper(double t) {
      final double wBase = 0.35;    // length of the tapering section
      final double wFlare = 0.65;   // extent of the full-width section
      final double z = Math.abs(t);
      // At |t| = 0.65 the falling branch also gives (1 - 0.65) / 0.35 = 1, so the width has no
      // step. |t| = 0.8 gives about 0.57.
      if (z <= wFlare) return 1.0;
      return Math.max(0.0, (1.0 - z) / wBase);
    }

    /** Signed depth of a center-origin ellipsoid with per-axis radii. */
    private static double ellipsoid(double v, double w, double along, double rv, double rw, double rz) {
      double q = Math.sqrt((v / rv) * (v / rv) + (w / rw) * (w / rw) + (along / rz) * (along / rz));
      // Scaling by the smallest radius keeps depth in blocks near the surface only. Example: radii
      // 4.5, 4.5, 8 at along = 4 gives q = 0.5 and depth 2.25, though the surface is 4 away.
      return (1.0 - q) * Math.min(rv, Math.min(rw, rz));
    }

    /** Signed "depth" of one conical point: strong along the +along axis, tapering to a tip at len. */
    private static double spike(double along, double v, double w, double len, double arm) {
      // -1 rather than 0 keeps the back half of each spike outside, so it never adds cells to the
      // union.
      if (along <= 0) return -1.0;
      // Radius shrinks linearly from arm at the base to 0 at len; at or past len the spike is
      // empty.
      double allowed = arm * (1.0 - along / len);
      if (allowed <= 0) return -1.0;
      double dist = Math.sqrt(v * v + w * w);
      return Math.min(len - along, allowed - dist);
    }
  }

  /** The block each layer is built from. All blocks must be registered before worldgen runs. */
  public record Blocks(
          Block outer, Block outerVariant, float outerVariantChance,
          Block middle, Block crystalBlock, Block cluster) {
    /**
     * Blocks are read by registry id, and every entry is required.
     */
    public static final Codec<Blocks> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("outer").forGetter(Blocks::outer),
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("outer_variant").forGetter(Blocks::outerVariant),
            Codec.FLOAT.fieldOf("outer_variant_chance").forGetter(Blocks::outerVariantChance),
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("middle").forGetter(Blocks::middle),
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("crystal_block").forGetter(Blocks::crystalBlock),
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("cluster").forGetter(Blocks::cluster)
    ).apply(i, Blocks::new));
  }

  /**
   * The overall size. {@code length_*} bound the extent along the geode's long axis; {@code
   * radius_*} bound how wide it is across.
   */
  public record Size(int lengthMin, int lengthMax, int radiusMin, int radiusMax) {
    /**
     * length acts as a half-length and radius as the distance from the axis. Example: length 5
     * spans about 10 blocks along the axis for the capped shapes. Equal min and max give a fixed
     * size.
     */
    public static final Codec<Size> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("length_min").forGetter(Size::lengthMin),
            Codec.INT.fieldOf("length_max").forGetter(Size::lengthMax),
            Codec.INT.fieldOf("radius_min").forGetter(Size::radiusMin),
            Codec.INT.fieldOf("radius_max").forGetter(Size::radiusMax)
    ).apply(i, Size::new));
  }

  /**
   * How the crystal layer is filled. Each block of the layer rolls once: below {@code
   * filler_chance} it becomes middle-layer filler; otherwise it becomes a crystal block whose grade
   * is pristine or fine according to {@code pristine_chance} and {@code fine_chance}, else common.
   */
  public record Layers(float fillerChance, float fineChance, float pristineChance) {
    /**
     * Pristine and fine are bands of the same roll, starting where filler ends; they are not odds
     * among crystals. Example: filler 0.5, pristine 0.05, fine 0.2 gives filler below 0.5,
     * pristine to 0.55, fine to 0.75, and common above that. If the sums pass 1, the later bands
     * shrink or vanish.
     */
    public static final Codec<Layers> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.fieldOf("filler_chance").forGetter(Layers::fillerChance),
            Codec.FLOAT.fieldOf("fine_chance").forGetter(Layers::fineChance),
            Codec.FLOAT.fieldOf("pristine_chance").forGetter(Layers::pristineChance)
    ).apply(i, Layers::new));
  }

  /**
   * The sparse scatter of crystal clusters jutting from the cavity walls. {@code cluster_chance} is
   * each candidate's independent roll, so clusters end up loose and spread out rather than packed;
   * {@code max_clusters} caps how many any one geode gets.
   */
  public record Clusters(float clusterChance, int maxClusters) {
    /**
     * max_clusters of 0 or less grows no clusters at all.
     */
    public static final Codec<Clusters> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.fieldOf("cluster_chance").forGetter(Clusters::clusterChance),
            Codec.INT.fieldOf("max_clusters").forGetter(Clusters::maxClusters)
    ).apply(i, Clusters::new));
  }

  /**
   * Every field is required; none has a default.
   */
  public static final Codec<ShapeGeodeConfiguration> CODEC = RecordCodecBuilder.create(i -> i.group(
          Shape.CODEC.fieldOf("shape").forGetter(ShapeGeodeConfiguration::shape),
          Blocks.CODEC.fieldOf("blocks").forGetter(ShapeGeodeConfiguration::blocks),
          Size.CODEC.fieldOf("size").forGetter(ShapeGeodeConfiguration::size),
          Layers.CODEC.fieldOf("layers").forGetter(ShapeGeodeConfiguration::layers),
          Clusters.CODEC.fieldOf("clusters").forGetter(ShapeGeodeConfiguration::clusters),
          Codec.FLOAT.fieldOf("floating_chance").forGetter(ShapeGeodeConfiguration::floatingChance)
  ).apply(i, ShapeGeodeConfiguration::new));

  // --- Flat accessors into the nested groups, so the generator reads naturally ---------------
  public Block outer() { return this.blocks.outer(); }
  public Block outerVariant() { return this.blocks.outerVariant(); }
  public float outerVariantChance() { return this.blocks.outerVariantChance(); }
  public Block middle() { return this.blocks.middle(); }
  public Block crystalBlock() { return this.blocks.crystalBlock(); }
  public Block cluster() { return this.blocks.cluster(); }
  public int lengthMin() { return this.size.lengthMin(); }
  public int lengthMax() { return this.size.lengthMax(); }
  public int radiusMin() { return this.size.radiusMin(); }
  public int radiusMax() { return this.size.radiusMax(); }
  public float fillerChance() { return this.layers.fillerChance(); }
  public float fineChance() { return this.layers.fineChance(); }
  public float pristineChance() { return this.layers.pristineChance(); }
  public float clusterChance() { return this.clusters.clusterChance(); }
  public int maxClusters() { return this.clusters.maxClusters(); }
}
