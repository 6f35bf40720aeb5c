// Stand-in for Minecraft's MeshData, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.vertex;

/** Built vertices ready to draw; only their count is kept. */
public record MeshData(int vertexCount) {
}
