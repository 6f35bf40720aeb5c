package com.caldario.crycraft.client;

import com.caldario.crycraft.block.ReturnCeremony;
import com.caldario.crycraft.block.SummoningBeaconBlockEntity;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.TrialKind;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Draws the Summoning Beacon's light effects:
 *
 * <ul>
 *   <li><b>The realm rays</b> — a short burst of rainbow rays when a Realm Crystal
 *   is inserted, and again for the return flash.</li>
 *   <li><b>The realm signature</b> — while a Realm Crystal is seated, three light
 *   columns rise from the beacon at a tilt, spinning slowly and changing colour
 *   along the way.</li>
 *   <li><b>The return ceremony</b> — the offering and a rising beam in the trial's
 *   colours while the ceremony runs.</li>
 *   <li><b>The navigation beam</b> — while the beam is active, a solid upright
 *   column in the crystal's colour, up to the first solid block above.</li>
 * </ul>
 */
public class SummoningBeaconRenderer implements BlockEntityRenderer<SummoningBeaconBlockEntity> {

    /**
     * Crystal colour → the matching dye colour.
     * Colour values come from {@link CrystalFamilies#colorOf}, by name.
     */
    private static final Map<Integer, DyeColor> DYES = Map.ofEntries(
            Map.entry(CrystalFamilies.colorOf("ruby"),    DyeColor.RED),
            Map.entry(CrystalFamilies.colorOf("silver"),  DyeColor.LIGHT_GRAY),
            Map.entry(CrystalFamilies.colorOf("gold"),    DyeColor.YELLOW),
            Map.entry(CrystalFamilies.colorOf("wind"),    DyeColor.CYAN),
            Map.entry(CrystalFamilies.colorOf("prism"),   DyeColor.WHITE),
            Map.entry(CrystalFamilies.colorOf("ember"),   DyeColor.ORANGE),
            Map.entry(CrystalFamilies.colorOf("void"),    DyeColor.PURPLE),
            Map.entry(CrystalFamilies.colorOf("onyx"),    DyeColor.MAGENTA),
            Map.entry(CrystalFamilies.colorOf("pearl"),   DyeColor.PINK)
    );

    /** How many beams rise, spread an equal angle around the beacon. */
    private static final int TRIPOD_BEAMS = 3;

    /** How far off vertical they rise — far enough to read as a tilt at a glance. */
    private static final float TRIPOD_TILT_DEGREES = 30f;

    /** Where the beams start, in block units above the beacon's own block. */
    private static final double TRIPOD_BASE_Y = 0.5;

    /** Length of each tilted beam, in blocks. */
    private static final int TRIPOD_LENGTH = 128;

    /** A full spin takes this many ticks. */
    private static final float TRIPOD_TURN_TICKS = 600f;

    /** The whole rainbow, round once, takes this many ticks along the beams. */
    private static final float TRIPOD_COLOUR_TICKS = 200f;

    /**
     * Past the Mature mark the tripod speeds up: the spin and the colour cycle both
     * take fewer ticks.
     */
    private static final float TRIPOD_MATURE_TURN_TICKS     = 250f;
    private static final float TRIPOD_MATURE_COLOUR_TICKS   = 80f;

    private static final float TRIPOD_QUIET_BRIGHTNESS = 0.2f;

    /**
     * At Mature the beams are lerped toward white by a pulse around
     * {@link #TRIPOD_MATURE_WHITE}, swinging by {@link #TRIPOD_MATURE_WHITE_SWING} at
     * {@link #TRIPOD_FLICKER_SPEED} radians per tick. The pulse is clamped to [0, 1]
     * before lerping.
     */
    private static final float TRIPOD_MATURE_WHITE      = 0.55f;
    private static final float TRIPOD_MATURE_WHITE_SWING = 0.4f;
    private static final float TRIPOD_FLICKER_SPEED      = 0.9f;

    /** How long a realm ray burst lasts, in ticks. */
    private static final float REALM_RAY_TICKS = 150f;

    /** How many rays show at the end of the burst. */
    private static final int REALM_RAYS = 24;

    /** Per-ray scale. */
    private static final float REALM_RAY_SCALE = 0.15f;

    /**
     * Fixed so every frame draws the same rays; see drawRealmRays.
     */
    private static final long REALM_RAY_SEED = 432L;

    /** The return flash rays sit this far above the insertion rays, plus the shift below. */
    private static final double RETURN_RAY_RISE = 0.4;
    /**
     * The return flash sits 0.4 − 0.0625 = 0.3375 blocks above the insertion rays.
     */
    private static final double RETURN_RAY_SHIFT = -0.0625;

    private static final double TREASURE_CENTRE = 1.0;
    /**
     * About 0.866. With it, the three ray corners sit 120° apart, each at distance width from the
     * ray's axis.
     */
    private static final float HALF_SQRT_3 = (float)(Math.sqrt(3.0) / 2.0);

    public SummoningBeaconRenderer(BlockEntityRendererProvider.Context context) {
        // Nothing to set up.
    }

    /**
     * Four effects draw in this order and can overlap in one frame. The early returns further down
     * only skip the navigation beam, which comes last.
     */
    @Override
    public void render(SummoningBeaconBlockEntity beacon, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        renderRealmRays(beacon, partialTick, pose, buffers);
        // The tripod draws only while a realm crystal is seated.
        if (beacon.isRealmCrystalInstalled()) {
            renderTripod(beacon, partialTick, pose, buffers);
        }
        // The return ceremony's own draw, gated by the ceremony clock for both beam and offering.
        if (beacon.isReturnRunning()) {
            ReturnOfferingRenderer.render(beacon, partialTick, pose, buffers);
            // Ticks since the return began, from the beacon's own return length.
            final int elapsedTicks = beacon.getReturnElapsed();
            final Level clientLevel = beacon.getLevel();
            final TrialKind trial = beacon.getReturnTrial();
            final BlockPos blockPos = beacon.getBlockPos();
            // The offering still draws while the beam is hidden or no trial is known. Only the
            // beam waits on these checks.
            if (clientLevel != null && trial != null && ReturnCeremony.beamVisible(elapsedTicks)) {
                final int maxLength = clearHeight(clientLevel, blockPos);
                // Zero means the block right above is solid, so there is no room for a beam.
                if (maxLength > 0) {
                    // The rise uses the partial tick so the beam grows smoothly between ticks.
                    // Visibility and brightness step once per tick.
                    final float stretch = ReturnCeremony.beamRise(elapsedTicks + partialTick);
                    final float drawnLength = maxLength * stretch;
                    // Once visible, the beam is at least one block tall. With 40 clear blocks and
                    // a stretch of 0.01, 0.4 rounds to 0 and is raised to 1.
                    final int drawnHeight = Math.max(1, Math.round(drawnLength));
                    final float brightness = ReturnCeremony.beamBrightness(elapsedTicks);
                    // Brightness scales the last two arguments, the beam and glow radii, so a
                    // dimmer phase draws a thinner beam rather than a darker one.
                    BeaconRenderer.renderBeaconBeam(pose, buffers, BeaconRenderer.BEAM_LOCATION, partialTick, 1.0f,
                            clientLevel.getGameTime(), 0, drawnHeight,
                            ReturnCeremony.beamColour(trial, elapsedTicks + partialTick), 0.2f * brightness, 0.25f * brightness);
                }
            }
        }
        if (!beacon.isBeamActive()) {
            return;
        }
        Level level = beacon.getLevel();
        if (level == null) {
            return;
        }
        int beamColour = beacon.getBeamColour();
        if (beamColour < 0) {
            // No crystal colour known yet: draw nothing.
            return;
        }
        BlockPos pos = beacon.getBlockPos();
        int clearHeight = clearHeight(level, pos);
        if (clearHeight <= 0) {
            return;
        }
        int colour = beamColour(beamColour);

        // The navigation beam stays exactly upright and solid, unlike the tilted
        // realm signature above.
        BeaconRenderer.renderBeaconBeam(pose, buffers, BeaconRenderer.BEAM_LOCATION, partialTick, 1.0F,
                level.getGameTime(), 0, clearHeight, colour, 0.2F, 0.25F);
    }

    private static int beamColour(int beamColour) {
        // Any colour not in DYES draws white.
        return DYES.getOrDefault(beamColour, DyeColor.WHITE).getTextureDiffuseColor();
    }

    /**
     * How many blocks above the beacon stay clear before a solid block stops the beam,
     * counting at most 384 and only through loaded chunks.
     */
    private static int clearHeight(Level level, BlockPos pos) {
        // Counting starts at the block above the beacon, so a solid block directly on top gives
        // zero.
        BlockPos.MutableBlockPos q = pos.mutable().move(Direction.UP);
        int height = 0;
        // Counts at most 384 blocks. An unloaded chunk ends the count just as a solid block does.
        while (height < SummoningBeaconBlockEntity.MAX_BEAM_HEIGHT && level.hasChunkAt(q)) {
            BlockState state = level.getBlockState(q);
            // Blocks that do not render solid, such as glass, leave the beam running.
            if (state.isSolidRender(level, q)) {
                break;
            }
            height++;
            q.move(Direction.UP);
        }
        return height;
    }

    @Override
    public boolean shouldRenderOffScreen(SummoningBeaconBlockEntity blockEntity) {
        // The beams reach far beyond the block itself, so keep drawing them while
        // the block is off screen.
        return true;
    }

    /**
     * The beams are drawn from up to 256 blocks away.
     */
    public int getViewDistance() {
        return 256;
    }

    @Override
    public AABB getRenderBoundingBox(SummoningBeaconBlockEntity blockEntity) {
        // Delegated to the block entity.
        return blockEntity.renderBoundingBox();
    }

    /**
     * Draws three tilted beams spinning around the beacon, each a third of the
     * rainbow apart from the next.
     */
    private static void renderTripod(SummoningBeaconBlockEntity beacon, float partialTick,
                                     PoseStack pose, MultiBufferSource buffers) {
        Level level = beacon.getLevel();
        if (level == null) return;
        long now = level.getGameTime();
        // With isRealmMature true the tripod speeds up.
        boolean mature = beacon.isRealmMature(level.getDayTime(), now);
        // The quiet timings are the mature ones plus a fixed offset, so changing a mature constant
        // shifts both.
        float turnTicks = mature ? TRIPOD_MATURE_TURN_TICKS : TRIPOD_MATURE_TURN_TICKS + 350f; // 250 or 600
        float colourTicks = mature ? TRIPOD_MATURE_COLOUR_TICKS : TRIPOD_MATURE_COLOUR_TICKS + 120f; // 80 or 200
        // Taking the modulo before adding the partial tick keeps the float small however large
        // game time grows. At tick 1000 with 600-tick turns this is (400 + partialTick) / 600.
        // Switching between quiet and mature changes the divisor, so the angle jumps once.
        float spin = -360f * ((now % (long) turnTicks + partialTick) / turnTicks);
        float colourTurn = 360f * ((now % (long) colourTicks + partialTick) / colourTicks);
        // At Mature the beams are pulled toward white by a pulse; otherwise not at all.
        float whiteness = mature
                ? TRIPOD_MATURE_WHITE
                  + TRIPOD_MATURE_WHITE_SWING * Mth.sin((now + partialTick) * TRIPOD_FLICKER_SPEED)
                : 0f;
        // With the current constants the pulse spans 0.55 ± 0.4, that is 0.15 to 0.95, so the
        // clamp only matters if they change.
        whiteness = Mth.clamp(whiteness, 0f, 1f);
        for (int i = 0; i < TRIPOD_BEAMS; i++) {
            // Each beam's colour is 120° round the rainbow from the last, matching its spacing in
            // spin.
            int colour = RainbowText.beamColour(colourTurn + i * 120f);
            if (whiteness > 0f) colour = towardsWhite(colour, whiteness);
            // Pushed per beam so one beam's rotations do not carry into the next.
            pose.pushPose();
            pose.translate(0, TRIPOD_BASE_Y, 0);
            pose.translate(0.5, 0, 0.5);
            // Spin is applied outside the tilt, so each beam leans along its own heading. With the
            // two swapped, all three would lean the same way.
            pose.mulPose(Axis.YP.rotationDegrees(spin + i * 120f));

            // Tilt the beam away from vertical about the block centre.
            pose.mulPose(Axis.ZP.rotationDegrees(TRIPOD_TILT_DEGREES));
            // renderBeaconBeam centres its column on x and z 0.5, so moving back by half a block
            // keeps the pivot at the block centre.
            pose.translate(-0.5, 0, -0.5);

            BeaconRenderer.renderBeaconBeam(pose, buffers, BeaconRenderer.BEAM_LOCATION,
                    partialTick, 1.0F, now, 0, TRIPOD_LENGTH, colour, 0.2F, 0.25F);

            pose.popPose();
        }
    }

    /** Lerps a packed RGB colour toward white by white∈[0,1]. */
    private static int towardsWhite(int rgb, float white) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // (255, 0, 0) at white 0.5 becomes (255, 128, 128), since 127.5 rounds up.
        r = Math.round(r + (255 - r) * white);
        g = Math.round(g + (255 - g) * white);
        b = Math.round(b + (255 - b) * white);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Bursts rays from the beacon for a while after a realm crystal is inserted, or,
     * failing that, after the return flash.
     */
    private static void renderRealmRays(SummoningBeaconBlockEntity beacon, float partialTick,
                                        PoseStack pose, MultiBufferSource buffers) {
        Level level = beacon.getLevel();
        if (level == null) return;
        long now = level.getGameTime();
        float age = now - beacon.getRealmInsertedAt() + partialTick;
        // A zero timestamp means nothing was inserted, and a negative age draws nothing. The
        // insertion burst wins, so a return flash in the same window is not drawn.
        if (beacon.getRealmInsertedAt() != 0L && age >= 0f && age < REALM_RAY_TICKS) {
            drawRealmRays(beacon, partialTick, pose, buffers, level, age, 0.0);
            return;
        }
        float flash = now - beacon.getReturnFlashAt() + partialTick;
        // The same rules apply to the return flash, drawn higher by the rise.
        if (beacon.getReturnFlashAt() != 0L && flash >= 0f) {
            if (flash < REALM_RAY_TICKS) {
                drawRealmRays(beacon, partialTick, pose, buffers, level, flash, RETURN_RAY_RISE + RETURN_RAY_SHIFT);
            }
        }
    }

    /**
     * How strongly the rays still show; fades over the last 30 ticks of the burst,
     * so it ends in nothing rather than by jumping out of existence.
     */
    private static float rayGrip(float progress) {
        float remaining = (1f - progress) * REALM_RAY_TICKS;
        // With 150-tick bursts the rays stay full until tick 120, then fade. At progress 0.9, 15
        // ticks remain and the grip is 0.5.
        if (remaining >= 30f) return 1f;
        return Math.max(0f, remaining / 30f);
    }

    private static void drawRealmRays(SummoningBeaconBlockEntity beacon, float partialTick,
                                      PoseStack pose, MultiBufferSource buffers, Level level,
                                      float age, double rise) {
        long gameTime = level.getGameTime();
        float progress = age / REALM_RAY_TICKS;
        float bloom = progress;
        // The colour cycle follows game time on a 200-tick loop, not the burst's age.
        float rainbow = 360f * ((gameTime % 200L + partialTick) / 200f);
        // rise lifts the rays above the insertion height for the return flash.
        int rayCount = (int) (REALM_RAYS * ((progress + progress * progress) / 2));
        // A fresh generator with the fixed seed each frame replays the same draws, so rays keep
        // their place and new rays only add on. Each ray takes eight draws and the rotations pile
        // up across rays, so changing the draws per ray reshuffles every ray after it.
        RandomSource rand = RandomSource.create(REALM_RAY_SEED);
        var consumer = buffers.getBuffer(AdditiveGlowRenderType.glow());

        pose.pushPose();
        // The rays fan out from the centre of the beacon's top face.
        pose.translate(0.5, 1.0, 0.5);
        pose.translate(0, rise, 0);
        pose.scale(REALM_RAY_SCALE, REALM_RAY_SCALE, REALM_RAY_SCALE);

        for (int i = 0; i < rayCount; i++) {
            pose.mulPose(Axis.XP.rotationDegrees(rand.nextFloat() * 360f));
            pose.mulPose(Axis.YP.rotationDegrees(rand.nextFloat() * 360f));
            pose.mulPose(Axis.ZP.rotationDegrees(rand.nextFloat() * 360f));
            pose.mulPose(Axis.XP.rotationDegrees(rand.nextFloat() * 360f));
            pose.mulPose(Axis.YP.rotationDegrees(rand.nextFloat() * 360f));
            pose.mulPose(Axis.ZP.rotationDegrees(rand.nextFloat() * 360f + progress * 90f));

            float length = rand.nextFloat() * 20f + 5f + bloom * 10f;
            float width = rand.nextFloat() * 2f + 1f + bloom * 2f;

            var matrix = pose.last().pose();
            int colour = RainbowText.beamColour(rainbow + i * 15f);
            int r = (colour >> 16) & 0xFF, g = (colour >> 8) & 0xFF, b = colour & 0xFF;
            int alpha = (int)(255f * rayGrip(progress));

            // The origin carries the colour and the far corners carry none, so each
            // ray fades out toward its end.
            rayStart(consumer, matrix, r, g, b, alpha);
            rayCornerA(consumer, matrix, length, width, r, g, b);
            rayCornerB(consumer, matrix, length, width, r, g, b);

            // The second and third faces close the ray. Each pair of corners, A–B, B–C and C–A,
            // forms one face with the origin.
            rayStart(consumer, matrix, r, g, b, alpha);
            rayCornerB(consumer, matrix, length, width, r, g, b);
            rayCornerC(consumer, matrix, length, width, r, g, b);

            rayStart(consumer, matrix, r, g, b, alpha);
            rayCornerC(consumer, matrix, length, width, r, g, b);
            rayCornerA(consumer, matrix, length, width, r, g, b);
        }

        pose.popPose();
    }

    private static void rayStart(VertexConsumer consumer,
                                 Matrix4f matrix, int r, int g, int b, int alpha) {
        consumer.addVertex(matrix, 0, 0, 0).setColor(r, g, b, alpha);
    }

    private static void rayCornerA(VertexConsumer consumer,
                                   Matrix4f matrix, float length, float width,
                                   int r, int g, int b) {
        consumer.addVertex(matrix, -HALF_SQRT_3 * width, length, -0.5f * width).setColor(r, g, b, 0);
    }

    private static void rayCornerB(VertexConsumer consumer,
                                   Matrix4f matrix, float length, float width,
                                   int r, int g, int b) {
        consumer.addVertex(matrix, HALF_SQRT_3 * width, length, -0.5f * width).setColor(r, g, b, 0);
    }

    private static void rayCornerC(VertexConsumer consumer,
                                   Matrix4f matrix, float length, float width,
                                   int r, int g, int b) {
        consumer.addVertex(matrix, 0, length, width).setColor(r, g, b, 0);
    }
}
