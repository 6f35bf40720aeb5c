// Stand-in for Minecraft's Stat, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    protected Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return "Stat{" + type.getName() + ", " + value + "}";
    }
}
