package com.caldario.crycraft.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The dusk palette sweeps only its green-to-blue arc (140..260 degrees), so red is never its strongest channel. */
class DuskPaletteTest {
    @Test
    void duskStaysOnItsArc() {
        for (int phase = 0; phase < 360; phase += 10) {
            int rgb = RainbowText.flowingColour(0, phase, RainbowText.Palette.DUSK);
            int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
            assertTrue(r < Math.max(g, b), "phase " + phase + ": " + Integer.toHexString(rgb));
        }
    }
}
