// Stand-in for Minecraft's CameraType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true);

    private final boolean firstPerson;

    CameraType(boolean firstPerson) {
        this.firstPerson = firstPerson;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }
}
