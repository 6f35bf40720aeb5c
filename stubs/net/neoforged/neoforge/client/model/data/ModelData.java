// Stand-in for NeoForge's ModelData, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client.model.data;

/** Extra data a block entity hands to its dynamic model. The stand-in carries none. */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
