// Stand-in for Minecraft's RenderType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * A named draw layer whose set-up and clear run its state shards in order. The factories hand out
 * one instance per name and texture, so equal requests give the same type.
 */
public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> BY_KEY = new ConcurrentHashMap<>();

    /**
     * The format, mode, buffer size and both flags are dropped; Minecraft's render types keep them
     * for building and drawing buffers.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        super(name, () -> state.shards.forEach(RenderStateShard::setupRenderState),
                () -> state.shards.forEach(RenderStateShard::clearRenderState));
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static RenderType shared(String name, ResourceLocation texture) {
        String key = texture == null ? name : name + "[" + texture + "]";
        return BY_KEY.computeIfAbsent(key, k -> {
            CompositeState.CompositeStateBuilder builder = CompositeState.builder();
            if (texture != null) {
                builder.setTextureState(new TextureStateShard(texture, false, false));
            }
            // Unlike Minecraft, every factory type here uses the block format in quad mode with at
            // most a texture shard, so even lines() sets no shader, transparency or cull state.
            return new RenderType(k, DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 256, false, false,
                    builder.createCompositeState(false));
        });
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return shared("entity_solid", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return shared("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return shared("entity_translucent", texture);
    }

    public static RenderType entityTranslucentCull(ResourceLocation texture) {
        return shared("entity_translucent_cull", texture);
    }

    public static RenderType energySwirl(ResourceLocation texture, float u, float v) {
        return shared("energy_swirl[" + u + "," + v + "]", texture);
    }

    public static RenderType text(ResourceLocation texture) {
        return shared("text", texture);
    }

    public static RenderType textSeeThrough(ResourceLocation texture) {
        return shared("text_see_through", texture);
    }

    public static RenderType endPortal() {
        return shared("end_portal", null);
    }

    public static RenderType lightning() {
        return shared("lightning", null);
    }

    public static RenderType lines() {
        return shared("lines", null);
    }

    public static RenderType gui() {
        return shared("gui", null);
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = List.copyOf(shards);
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            /**
             * Each setter appends, so shards run in call order and a repeated setter adds a second
             * shard, where Minecraft keeps one slot per kind in a fixed order.
             */
            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setTextureState(TextureStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setDepthTestState(DepthTestStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setCullState(CullStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setLightmapState(LightmapStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setLayeringState(LayeringStateShard shard) {
                return add(shard);
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(shards);
            }
        }
    }
}
