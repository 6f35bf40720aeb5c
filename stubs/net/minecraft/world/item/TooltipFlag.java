// Stand-in for Minecraft's TooltipFlag, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new Default(false, false);

    boolean isAdvanced();

    boolean isCreative();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        public boolean isAdvanced() {
            return advanced;
        }

        public boolean isCreative() {
            return creative;
        }
    }
}
