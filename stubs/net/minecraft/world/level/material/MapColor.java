// Stand-in for Minecraft's MapColor, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.material;

/** A map colour: an id (0-63) and an RGB value, shaded by one of four brightness bands. */
public final class MapColor {
    private static final MapColor[] BY_ID = new MapColor[64];

    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(17, 0x6699D8);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
        BY_ID[id] = this;
    }

    /** The colour with the id, or null when no colour has it. */
    public static MapColor byId(int id) {
        return id >= 0 && id < BY_ID.length ? BY_ID[id] : null;
    }

    /** The shaded colour as 0xAABBGGRR (red and blue swapped). NONE is transparent. */
    public int calculateRGBColor(Brightness brightness) {
        if (this == NONE) {
            return 0;
        }
        int modifier = brightness.modifier;
        int r = (col >> 16 & 0xFF) * modifier / 255;
        int g = (col >> 8 & 0xFF) * modifier / 255;
        int b = (col & 0xFF) * modifier / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }

    /** A packed map byte is colour id * 4 + brightness band. */
    public static int getColorFromPackedId(int packedId) {
        int unsigned = packedId & 0xFF;
        MapColor color = byId(unsigned >> 2);
        return color == null ? 0 : color.calculateRGBColor(Brightness.byId(unsigned & 3));
    }

    public enum Brightness {
        LOW(0, 180),
        NORMAL(1, 220),
        HIGH(2, 255),
        LOWEST(3, 135);

        public final int id;
        public final int modifier;

        Brightness(int id, int modifier) {
            this.id = id;
            this.modifier = modifier;
        }

        public static Brightness byId(int id) {
            return values()[id & 3];
        }
    }
}
