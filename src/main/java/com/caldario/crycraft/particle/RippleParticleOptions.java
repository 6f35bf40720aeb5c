package com.caldario.crycraft.particle;

import com.caldario.crycraft.CryCraftMod;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

/**
 * Particle params for a ripple sprite. Three parts: where it ends, how long
 * to get there, and a "gold" flag that picks which particle type to use.
 *
 * <p>{@code destination} is in world coordinates; {@code arrivalInTicks} is
 * the number of ticks the particle should take to reach it.
 *
 * <p>{@code gold} picks between two particle types: the regular purple
 * ripple and a gold one.
 */
public record RippleParticleOptions(Vec3 destination, int arrivalInTicks, boolean gold) implements ParticleOptions {

    /**
     * Leaves gold false, so getType returns the purple ripple.
     */
    public RippleParticleOptions(Vec3 destination, int arrivalInTicks) {
        this(destination, arrivalInTicks, false);
    }

    /** Map codec; {@code gold} defaults to false when absent. */
    public static final MapCodec<RippleParticleOptions> CODEC = RecordCodecBuilder.mapCodec(
        instance -> instance.group(
            Vec3.CODEC.fieldOf("destination").forGetter(RippleParticleOptions::destination),
            Codec.INT.fieldOf("arrival_in_ticks").forGetter(RippleParticleOptions::arrivalInTicks),
            Codec.BOOL.optionalFieldOf("gold", false).forGetter(RippleParticleOptions::gold)
        ).apply(instance, RippleParticleOptions::new)
    );

    /**
     * Stream codec for the particle packet. Writes 3 doubles, 1
     * varint, 1 bool — same field order as the record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RippleParticleOptions> STREAM_CODEC =
        StreamCodec.of(
            (buf, opts) -> {
                // Write order is x, y, z, ticks, gold and must match the reads below. Java
                // evaluates the constructor arguments left to right, so the decoder reads them in
                // that same order.
                buf.writeDouble(opts.destination().x);
                buf.writeDouble(opts.destination().y);
                buf.writeDouble(opts.destination().z);
                buf.writeVarInt(opts.arrivalInTicks());
                buf.writeBoolean(opts.gold());
            },
            buf -> new RippleParticleOptions(
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                buf.readVarInt(),
                buf.readBoolean()
            )
        );

    @Override
    public ParticleType<?> getType() {
        // The type is picked per instance, so one options class carries both the purple and gold
        // particles.
        return gold ? CryCraftMod.GOLD_RIPPLE.get() : CryCraftMod.PURPLE_RIPPLE.get();
    }
}
