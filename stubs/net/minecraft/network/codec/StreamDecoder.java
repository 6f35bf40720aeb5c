// Stand-in for Minecraft's network buffers and codecs, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
