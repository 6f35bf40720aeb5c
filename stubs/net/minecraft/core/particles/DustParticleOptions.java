// Stand-in for Minecraft's DustParticleOptions, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    /**
     * Reads and writes separate red, green and blue float fields in this stub, whereas Minecraft
     * keeps the colour under a single "color" field, so the two data formats differ.
     */
    public static final MapCodec<DustParticleOptions> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("red").forGetter(options -> options.getColor().x()),
            Codec.FLOAT.fieldOf("green").forGetter(options -> options.getColor().y()),
            Codec.FLOAT.fieldOf("blue").forGetter(options -> options.getColor().z()),
            Codec.FLOAT.fieldOf("scale").forGetter(DustParticleOptions::getScale)
    ).apply(instance, (red, green, blue, scale) -> new DustParticleOptions(new Vector3f(red, green, blue), scale)));
    public static final StreamCodec<RegistryFriendlyByteBuf, DustParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buf, options) -> {
                buf.writeFloat(options.getColor().x());
                buf.writeFloat(options.getColor().y());
                buf.writeFloat(options.getColor().z());
                buf.writeFloat(options.getScale());
            },
            buf -> new DustParticleOptions(new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()), buf.readFloat()));

    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        this.scale = Mth.clamp(scale, 0.01F, 4.0F);
    }

    public Vector3f getColor() {
        return color;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }
}
