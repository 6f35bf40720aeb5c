// Stand-in for NeoForge's DamageContainer, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.common.damagesource;

import net.minecraft.world.damagesource.DamageSource;

/**
 * The damage one hit deals while it is being worked out: the source, the original and current
 * amount. The stand-in host applies no reductions, so the functions added for them are not kept.
 */
public class DamageContainer {
    private final DamageSource source;
    private float newDamage;

    public DamageContainer(DamageSource source, float originalDamage) {
        this.source = source;
        this.newDamage = originalDamage;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getNewDamage() {
        return newDamage;
    }

    public void setNewDamage(float damage) {
        this.newDamage = damage;
    }

    public void addModifier(Reduction type, IReductionFunction function) {
    }

    public enum Reduction {
        ARMOR
    }
}
