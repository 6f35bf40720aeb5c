/*
 * Tooltip component whose lines travel in a Data record and are drawn as a ClientTooltipComponent.
 * Its height is ten pixels per line and its width is the widest line. On each render, wall-clock
 * time gives one pulse phase from 0 to 1 over a two-second cycle. Every line's colour is then
 * moved toward white by up to 80 percent of its distance, so all lines pulse in step.
 */
package com.caldario.crycraft.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

import org.joml.Matrix4f;

/**
 * A tooltip component that breathes: every line is drawn under one shared pulse that lifts its
 * colour toward white and back.
 */
public class BreathingTooltipComponent implements ClientTooltipComponent {
    private static final double PERIOD_MILLIS = 2000.0;
    private static final float FLASH = 0.80F;

    public record Line(Component text, int colour) {}
    public record Data(List<Line> lines) implements TooltipComponent {}

    private static final int LINE_HEIGHT = 10;

    private final Data data;

    public BreathingTooltipComponent(Data data) {
        this.data = data;
    }

    @Override
    public int getHeight() {
        return LINE_HEIGHT * data.lines().size();
    }

    @Override
    public int getWidth(Font font) {
        // An empty line list gives zero width, matching zero height.
        int width = 0;
        for (Line line : data.lines()) {
            width = Math.max(width, font.width(line.text()));
        }
        return width;
    }

    @Override
    public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource bufferSource) {
        double cycle = System.currentTimeMillis() / PERIOD_MILLIS;
        // sin gives -1..1, and adding 1 then halving maps it to 0..1. For example, 500 ms into a
        // cycle the angle is π/2 and the phase is 1.
        float phase = (float) ((Math.sin(cycle * Math.PI * 2.0) + 1.0) * 0.5);
        int i = 0;
        for (Line line : data.lines()) {
            font.drawInBatch(line.text().getVisualOrderText(), x, y + i * LINE_HEIGHT,
                    flash(line.colour(), phase), true, matrix, bufferSource,
                    Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
            i++;
        }
    }

    /** Lift the channel's distance to white by the pulse phase. */
    private static int flash(int rgb, float phase) {
        float lift = phase * FLASH;
        int r = mix((rgb >> 16) & 0xFF, lift);
        int g = mix((rgb >> 8) & 0xFF, lift);
        int b = mix(rgb & 0xFF, lift);
        // Alpha is forced opaque, because the channel masks drop any top byte of the input.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int mix(int channel, float lift) {
        // Example: channel 55 at full lift 0.8 becomes 55 + 200 * 0.8 = 215. The cast truncates
        // fractions.
        return (int) (channel + ((255 - channel) * lift));
    }
}
