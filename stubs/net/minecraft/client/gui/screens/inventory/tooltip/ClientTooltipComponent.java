// Stand-in for Minecraft's ClientTooltipComponent, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public interface ClientTooltipComponent {
    int getHeight();

    int getWidth(Font font);

    default void renderText(Font font, int x, int y, Matrix4f pose, MultiBufferSource.BufferSource buffers) {
    }
}
