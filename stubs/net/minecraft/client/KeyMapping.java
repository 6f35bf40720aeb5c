// Stand-in for Minecraft's KeyMapping, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client;

/** A key binding: whether it is held. */
public class KeyMapping {
    private boolean down;

    public KeyMapping(String name, int defaultKey, String category) {
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
