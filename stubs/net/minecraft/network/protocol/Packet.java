// Stand-in for Minecraft's network buffers and codecs, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
}
