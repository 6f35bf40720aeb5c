// Stand-in for NeoForge's DamageContainer, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.common.damagesource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;

/**
 * The damage one hit deals while it is being worked out: the source, the original and current
 * amount, and functions that change the reductions the host applies.
 */
public class DamageContainer {
    private final DamageSource source;
    private float newDamage;
    private final Map<Reduction, List<IReductionFunction>> modifiers = new EnumMap<>(Reduction.class);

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
        modifiers.computeIfAbsent(type, t -> new ArrayList<>()).add(function);
    }

    public enum Reduction {
        ARMOR
    }
}
