// Stand-in for Minecraft's GameRenderer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.world.item.ItemStack;

/** Holds the main camera; a totem-style item activation shows nothing. */
public class GameRenderer {
    private static final ShaderInstance RENDERTYPE_LINES_SHADER = new ShaderInstance();
    private final Camera mainCamera = new Camera();

    public static ShaderInstance getRendertypeLinesShader() {
        return RENDERTYPE_LINES_SHADER;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public void displayItemActivation(ItemStack stack) {
    }
}
