// Stand-in for Minecraft's WrappedGoal, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.ai.goal;

/** A goal with its priority inside a GoalSelector. */
public class WrappedGoal {
    private final int priority;
    private final Goal goal;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal getGoal() {
        return goal;
    }
}
