// Stand-in for Minecraft's LevelResource, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage;

/** A named place inside a world's save folder. */
public class LevelResource {
    public static final LevelResource DATAPACK_DIR = new LevelResource("datapacks");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}
