/*
 * Builds two baked models for a coil of small boxes stacked in four turns around the block's
 * centre, one holding the even turns and one the odd turns. groups computes the boxes in
 * sixteenths of a block. Each model turns its boxes into six quads apiece on first request and
 * caches them. Every quad uses the missing-texture sprite with UVs spanning 0 to 1, so the visible
 * texture comes from whatever render type draws the model.
 */
package com.caldario.crycraft.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public final class CoilGeometry {

    private static final float SEGMENT = 1.4f;
    private static final float RADIUS = 3.0f;
    private static final float BOTTOM = 1.0f;
    private static final float TOP = 4.0f;
    private static final int TURNS = 4;
    private static final int SEGMENTS_PER_TURN = 3;

    private CoilGeometry() {}

    private record Box(float x1, float y1, float z1, float x2, float y2, float z2) {}

    private record Group(List<Box> boxes) {}

    private static Group[] groups() {
        List<Box> reds = new ArrayList<>();
        List<Box> blues = new ArrayList<>();
        // Each turn starts 0.75 units above the last, but boxes are 0.9 tall, so consecutive turns
        // overlap by 0.15.
        float rise = (TOP - BOTTOM) / TURNS;
        for (int turn = 0; turn < TURNS; turn++) {
            float bottom = BOTTOM + turn * rise;
            float top = bottom + 0.9f;
            // Each turn is rotated 41 degrees further, so its segments do not line up with the
            // turn below.
            double tilt = Math.toRadians(turn * 41.0);
            // Turns 0 and 2 go to the red list, turns 1 and 3 to the blue one.
            List<Box> target = turn % 2 == 0 ? reds : blues;
            for (int segment = 0; segment < SEGMENTS_PER_TURN; segment++) {
                // Segments sit 120 degrees apart on a radius-3 circle around (8, 8). Turn 0,
                // segment 0 lands at x 11, z 8, giving a box from (10.3, 1, 7.3) to (11.7, 1.9,
                // 8.7).
                double angle = tilt + segment * 2.0 * Math.PI / SEGMENTS_PER_TURN;
                float x = 8f + (float) (Math.cos(angle) * RADIUS);
                float z = 8f + (float) (Math.sin(angle) * RADIUS);
                target.add(new Box(x - SEGMENT * 0.5f, bottom, z - SEGMENT * 0.5f,
                        x + SEGMENT * 0.5f, top, z + SEGMENT * 0.5f));
            }
        }
        return new Group[] { new Group(reds), new Group(blues) };
    }

    /**
     * Each call builds both lists and keeps one, so the two models never share boxes.
     */
    public static BakedModel redModel() {
        return new DynamicCoilModel(groups()[0].boxes());
    }

    public static BakedModel blueModel() {
        return new DynamicCoilModel(groups()[1].boxes());
    }

    private static final class DynamicCoilModel implements IDynamicBakedModel {
        private final List<Box> boxes;
        private List<BakedQuad> cached;

        private DynamicCoilModel(List<Box> boxes) {
            this.boxes = boxes;
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                RandomSource random, ModelData data, @Nullable RenderType renderType) {
            // All quads are returned as general quads for the null side, so no face is culled
            // against neighbouring blocks.
            if (side != null) return List.of();
            // Built on first use, which also puts off the atlas lookup in quad until something
            // draws the model.
            if (cached == null) {
                List<BakedQuad> quads = new ArrayList<>(boxes.size() * 6);
                for (Box box : boxes) {
                    addBox(quads, box);
                }
                cached = List.copyOf(quads);
            }
            return cached;
        }

        @Override public boolean useAmbientOcclusion() { return false; }
        @Override public boolean isGui3d() { return true; }
        @Override public boolean usesBlockLight() { return false; }
        @Override public boolean isCustomRenderer() { return false; }
        @Override public TextureAtlasSprite getParticleIcon() { return placeholderSprite(); }
        @Override public ItemOverrides getOverrides() { return ItemOverrides.EMPTY; }
    }


    private static void addBox(List<BakedQuad> out, Box b) {
        // Box coordinates are in sixteenths of a block; dividing by 16 gives the 0 to 1 model
        // space the vertices use.
        float x1 = b.x1() / 16f, y1 = b.y1() / 16f, z1 = b.z1() / 16f;
        float x2 = b.x2() / 16f, y2 = b.y2() / 16f, z2 = b.z2() / 16f;
        // Each face lists its four corners in drawing order, paired in quad with UV corners (0,0),
        // (1,0), (1,1), (0,1).
        quad(out, Direction.UP, x1, y2, z1, x1, y2, z2, x2, y2, z2, x2, y2, z1);
        quad(out, Direction.DOWN, x1, y1, z2, x1, y1, z1, x2, y1, z1, x2, y1, z2);
        quad(out, Direction.NORTH, x1, y1, z1, x1, y2, z1, x2, y2, z1, x2, y1, z1);
        quad(out, Direction.SOUTH, x2, y1, z2, x2, y2, z2, x1, y2, z2, x1, y1, z2);
        quad(out, Direction.WEST, x1, y2, z1, x1, y1, z1, x1, y1, z2, x1, y2, z2);
        quad(out, Direction.EAST, x2, y1, z1, x2, y1, z2, x2, y2, z2, x2, y2, z1);
    }

    private static void quad(List<BakedQuad> out, Direction facing,
            float ax, float ay, float az, float bx, float by, float bz,
            float cx, float cy, float cz, float dx, float dy, float dz) {
        TextureAtlasSprite sprite = placeholderSprite();
        float[] xs = { ax, bx, cx, dx };
        float[] ys = { ay, by, cy, dy };
        float[] zs = { az, bz, cz, dz };
        float[] us = { 0f, 1f, 1f, 0f };
        float[] vs = { 0f, 0f, 1f, 1f };
        // Ints per vertex in the block vertex format; the loop fills eight slots per vertex.
        int stride = DefaultVertexFormat.BLOCK.getVertexSize() / 4;
        int[] data = new int[stride * 4];
        for (int i = 0; i < 4; i++) {
            int v = i * stride;
            data[v] = Float.floatToRawIntBits(xs[i]);
            data[v + 1] = Float.floatToRawIntBits(ys[i]);
            data[v + 2] = Float.floatToRawIntBits(zs[i]);
            // All bits set, giving opaque white vertex colour.
            data[v + 3] = 0xFFFFFFFF;
            data[v + 4] = Float.floatToRawIntBits(us[i]);
            data[v + 5] = Float.floatToRawIntBits(vs[i]);
            data[v + 6] = 0;
            data[v + 7] = 0;
        }
        // Tint index -1 means no tint; true asks for shading.
        out.add(new BakedQuad(data, -1, facing, sprite, true));
    }

    /**
     * The missing-texture sprite serves only as the quads' sprite and particle icon; the coil's
     * look comes from the texture the renderer binds.
     */
    private static TextureAtlasSprite placeholderSprite() {
        return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                .apply(MissingTextureAtlasSprite.getLocation());
    }
}
