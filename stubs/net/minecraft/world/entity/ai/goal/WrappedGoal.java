// Stand-in for Minecraft's WrappedGoal, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.ai.goal;

/** A goal inside a GoalSelector (its priority is not kept: nothing runs goals here). */
public class WrappedGoal {
    private final Goal goal;

    public WrappedGoal(int priority, Goal goal) {
        this.goal = goal;
    }

    public Goal getGoal() {
        return goal;
    }
}
