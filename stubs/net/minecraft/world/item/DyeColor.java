// Stand-in for Minecraft's DyeColor, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE(0xF9FFFE), ORANGE(0xF9801D), MAGENTA(0xC74EBD), YELLOW(0xFED83D), PINK(0xF38BAA),
    LIGHT_GRAY(0x9D9D97), CYAN(0x169C9C), PURPLE(0x8932B8), RED(0xB02E26);

    private final int textureDiffuseColor;

    DyeColor(int textureDiffuseColor) {
        this.textureDiffuseColor = textureDiffuseColor;
    }

    public int getTextureDiffuseColor() {
        return 0xFF000000 | textureDiffuseColor;
    }
}
