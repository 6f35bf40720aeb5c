// Stand-in for Minecraft's BufferUploader, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.vertex;

/** Draws built meshes: nothing is drawn. */
public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
    }
}
