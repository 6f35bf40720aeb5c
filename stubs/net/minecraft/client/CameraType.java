// Stand-in for Minecraft's CameraType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON;

    public boolean isFirstPerson() {
        return true;
    }
}
