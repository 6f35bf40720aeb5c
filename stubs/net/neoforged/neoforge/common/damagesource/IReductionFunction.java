// Stand-in for NeoForge's IReductionFunction, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.common.damagesource;

/** Changes how much a damage reduction (armor, ...) takes off. */
@FunctionalInterface
public interface IReductionFunction {
    float modify(DamageContainer container, float reduction);
}
