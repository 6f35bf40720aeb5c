// Stand-in for Minecraft's ModelBlockRenderer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Feeds a baked model's quads to a vertex consumer: each vertex is read from the quad's packed
 * ints (position, colour, uv; stride 8), moved by the pose and tinted by the colour factors.
 */
public class ModelBlockRenderer {
    private static final int STRIDE = 8;

    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
                            float red, float green, float blue, int packedLight, int packedOverlay) {
        RandomSource random = RandomSource.create(42L);
        for (Direction side : Direction.values()) {
            putQuads(pose, consumer, model.getQuads(state, side, random), red, green, blue, packedLight, packedOverlay);
        }
        putQuads(pose, consumer, model.getQuads(state, null, random), red, green, blue, packedLight, packedOverlay);
    }

    private static void putQuads(PoseStack.Pose pose, VertexConsumer consumer, List<BakedQuad> quads,
                                 float red, float green, float blue, int packedLight, int packedOverlay) {
        for (BakedQuad quad : quads) {
            int[] data = quad.getVertices();
            Vector3f normal = new Vector3f(quad.getDirection().getStepX(), quad.getDirection().getStepY(),
                    quad.getDirection().getStepZ());
            pose.normal().transform(normal);
            for (int v = 0; v + STRIDE <= data.length; v += STRIDE) {
                Vector4f pos = pose.pose().transform(new Vector4f(
                        Float.intBitsToFloat(data[v]), Float.intBitsToFloat(data[v + 1]), Float.intBitsToFloat(data[v + 2]), 1.0F));
                int packed = data[v + 3];
                int a = (packed >>> 24) & 0xFF;
                int b = (int) (((packed >> 16) & 0xFF) * blue);
                int g = (int) (((packed >> 8) & 0xFF) * green);
                int r = (int) ((packed & 0xFF) * red);
                int color = a << 24 | r << 16 | g << 8 | b;
                consumer.addVertex(pos.x(), pos.y(), pos.z(), color,
                        Float.intBitsToFloat(data[v + 4]), Float.intBitsToFloat(data[v + 5]),
                        packedOverlay, packedLight, normal.x(), normal.y(), normal.z());
            }
        }
    }
}
