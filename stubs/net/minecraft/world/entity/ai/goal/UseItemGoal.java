// Stand-in for Minecraft's UseItemGoal, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/** A mob uses (drinks) an item when its condition holds. */
public class UseItemGoal<T extends Mob> extends Goal {
    private final T mob;
    private final ItemStack item;
    @Nullable
    private final SoundEvent finishUsingSound;
    private final Predicate<? super T> canUseSelector;

    public UseItemGoal(T mob, ItemStack item, @Nullable SoundEvent finishUsingSound, Predicate<? super T> canUseSelector) {
        this.mob = mob;
        this.item = item;
        this.finishUsingSound = finishUsingSound;
        this.canUseSelector = canUseSelector;
    }

    @Override
    public boolean canUse() {
        return canUseSelector.test(mob);
    }
}
