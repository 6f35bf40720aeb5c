// Stand-in for Minecraft's Options, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, "key.categories.gameplay");

    public CameraType getCameraType() {
        return CameraType.FIRST_PERSON;
    }
}
