// Stand-in for Minecraft's DyeColor, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE(0, "white", 0xF9FFFE), ORANGE(1, "orange", 0xF9801D), MAGENTA(2, "magenta", 0xC74EBD),
    YELLOW(4, "yellow", 0xFED83D), PINK(6, "pink", 0xF38BAA),
    LIGHT_GRAY(8, "light_gray", 0x9D9D97), CYAN(9, "cyan", 0x169C9C), PURPLE(10, "purple", 0x8932B8),
    RED(14, "red", 0xB02E26);

    private final int id;
    private final String name;
    private final int textureDiffuseColor;

    DyeColor(int id, String name, int textureDiffuseColor) {
        this.id = id;
        this.name = name;
        this.textureDiffuseColor = textureDiffuseColor;
    }

    public int getTextureDiffuseColor() {
        return 0xFF000000 | textureDiffuseColor;
    }
}
