// Stand-in for Minecraft's MobEffectInstance, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

/**
 * Keeps one effect's duration, amplifier and display flags, merges a new application through
 * update and counts down through tick; unlike Minecraft, it keeps no hidden weaker effect, so
 * update drops a longer effect at a lower amplifier instead of storing it to resume once the
 * stronger one runs out.
 */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    /** Takes the stronger amplifier, or the longer duration at equal amplifier; true when something changed. */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && isShorterDurationThan(other)) {
            duration = other.duration;
            changed = true;
        }
        if (!other.ambient && ambient || changed) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !isInfiniteDuration() && (duration < other.duration || other.isInfiniteDuration());
    }

    /** One tick: applies the effect when due and counts the duration down; false when it has run out. */
    public boolean tick(LivingEntity entity) {
        if (duration == 0) {
            return false;
        }
        // For an infinite effect the duration passed here is -1, where Minecraft passes the
        // entity's tickCount.
        if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier) && !effect.value().applyEffectTick(entity, amplifier)) {
            return false;
        }
        if (!isInfiniteDuration()) {
            duration--;
        }
        return duration != 0;
    }

    public String getDescriptionId() {
        return effect.value().getDescriptionId();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MobEffectInstance o && duration == o.duration && amplifier == o.amplifier
                && ambient == o.ambient && visible == o.visible && showIcon == o.showIcon && effect.equals(o.effect);
    }

    @Override
    public int hashCode() {
        return ((effect.hashCode() * 31 + duration) * 31 + amplifier) * 31 + (ambient ? 1 : 0);
    }

    public String toString() {
        return getDescriptionId() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
