// Stand-in for Minecraft's CollisionContext, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return EmptyCollisionContext.INSTANCE;
    }

    /** Stand-in: the context of no entity. */
    final class EmptyCollisionContext implements CollisionContext {
        static final EmptyCollisionContext INSTANCE = new EmptyCollisionContext();

        private EmptyCollisionContext() {
        }
    }
}
