// Stand-in for Minecraft's KeyMapping, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client;

/** A key binding: its name, key code, category and whether it is held. */
public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private final String category;
    private boolean down;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.category = category;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
