// Stand-in for Minecraft's LivingEntity, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

/**
 * An entity with health (from the MAX_HEALTH attribute), attributes, effects, equipment by slot,
 * an item in use and who last hurt it.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Brain<?> brain = new Brain<>();
    private float health;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int hurtTime;
    public int deathTime;
    protected float lastHurt;
    protected boolean dead;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable
    private InteractionHand usedItemHand;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    protected Player lastHurtByPlayer;
    protected int autoSpinAttackTicks;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Saves only health; the real class also saves effects, hurt and death times and more.
        tag.putFloat("Health", getHealth());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
    }

    @Override
    public void tick() {
        this.yBodyRotO = this.yBodyRot;
        this.yHeadRotO = this.yHeadRot;
        super.tick();
        if (this.hurtTime > 0) {
            this.hurtTime--;
        }
        if (this.autoSpinAttackTicks > 0) {
            this.autoSpinAttackTicks--;
        }
        if (!level().isClientSide) {
            brain.tick();
            tickEffects();
        }
        if (isDeadOrDying()) {
            this.deathTime++;
            if (this.deathTime >= 20 && !isRemoved()) {
                remove(RemovalReason.KILLED);
            }
        }
    }

    public Brain<?> getBrain() {
        return brain;
    }

    // ---- attributes and health ----

    @Nullable
    public AttributeInstance getAttribute(Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    /**
     * The host's damage chain: invulnerability, LivingIncomingDamageEvent (may cancel or change
     * the amount), the 20-tick invulnerable window (only a bigger hit lands, by the difference),
     * LivingDamageEvent.Pre, then health, and die() at zero. The attacker is remembered.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || isDeadOrDying() || level().isClientSide) {
            return false;
        }
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) {
            return false;
        }
        amount = container.getNewDamage();
        if (amount <= 0.0F) {
            return false;
        }
        float dealt = amount;
        if (this.invulnerableTime > 10) {
            if (amount <= this.lastHurt) {
                return false;
            }
            dealt = amount - this.lastHurt;
        } else {
            this.invulnerableTime = 20;
        }
        this.lastHurt = amount;
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) {
            setLastHurtByMob(living);
        }
        if (attacker instanceof Player player) {
            setLastHurtByPlayer(player);
        }
        this.hurtTime = 10;
        DamageContainer applied = new DamageContainer(source, dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, applied));
        // Health drops by the whole amount with no armour, enchantment or absorption reduction,
        // and no knockback or LivingDamageEvent.Post follows, unlike the real damage chain.
        setHealth(getHealth() - Math.max(0.0F, applied.getNewDamage()));
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** LivingDeathEvent (cancelled: no death), then the drops and the experience. */
    public void die(DamageSource source) {
        if (isRemoved() || this.dead) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        this.dead = true;
        if (level() instanceof ServerLevel server) {
            dropAllDeathLoot(server, source);
        }
    }

    /** Posts LivingDropsEvent with the drops, adds them to the level, then drops the experience. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        dropCustomDeathLoot(level, source, this.lastHurtByPlayer != null);
        List<ItemEntity> drops = new ArrayList<>();
        // The list starts empty and is spawned even if the event is cancelled; NeoForge fills this
        // list with the drops and spawns none when the event is cancelled.
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops));
        for (ItemEntity drop : drops) {
            level.addFreshEntity(drop);
        }
        // Experience drops here without the real check that a player hurt it recently, and as one
        // orb where the real code splits the amount over several.
        LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, getBaseExperienceReward()));
        if (!event.isCanceled() && event.getDroppedExperience() > 0) {
            level.addFreshEntity(new ExperienceOrb(level, getX(), getY(), getZ(), event.getDroppedExperience()));
        }
    }

    protected int getBaseExperienceReward() {
        return 0;
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    /** LivingKnockBackEvent may cancel or change the strength; knockback resistance takes its share. */
    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength));
        if (event.isCanceled()) {
            return;
        }
        strength = event.getStrength();
        AttributeInstance resistance = getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1.0 - (resistance == null ? 0.0 : resistance.getValue());
        if (strength <= 0.0) {
            return;
        }
        this.hurtMarked = true;
        Vec3 motion = getDeltaMovement();
        double length = Math.sqrt(x * x + z * z);
        if (length < 1.0E-4) {
            // A near-zero direction leaves motion unchanged here, while the real method still
            // halves horizontal motion and may lift the entity.
            return;
        }
        double px = x / length * strength;
        double pz = z / length * strength;
        setDeltaMovement(motion.x / 2.0 - px, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - pz);
    }

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = this.tickCount;
    }

    public void setLastHurtByPlayer(@Nullable Player player) {
        this.lastHurtByPlayer = player;
    }

    /** Who gets the credit for killing this: the last player that hurt it, else the last mob. */
    @Nullable
    public LivingEntity getKillCredit() {
        return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob;
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /** Adds the effect, or lets the one already there take over a stronger or longer one. */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        // No canBeAffected check is made and no MobEffectEvent is posted here, so nothing can
        // refuse or observe the effect as in NeoForge.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return old.update(effect);
    }

    /** Each effect applies its tick and counts down; the ones that ran out are removed. */
    protected void tickEffects() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (!effect.tick(this)) {
                activeEffects.remove(effect.getEffect(), effect);
            }
        }
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(activeEffects.values());
    }

    // ---- equipment and hands ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public HumanoidArm getMainArm() {
        // Always the right arm here; the real value follows a player's setting or a mob's
        // left-handed flag.
        return HumanoidArm.RIGHT;
    }

    /**
     * Does nothing here, where the real method starts the swing animation and tells watching
     * clients.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            this.useItem = stack;
            // useItemRemaining is never counted down in this stub, so use ends only through
            // stopUsingItem, unlike the real tick that finishes the item.
            this.useItemRemaining = stack.getItem().getUseDuration(stack, this);
            this.usedItemHand = hand;
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand == null ? InteractionHand.MAIN_HAND : usedItemHand;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getItem().getUseDuration(useItem, this) - useItemRemaining : 0;
    }

    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemRemaining = 0;
        this.usedItemHand = null;
    }

    // ---- misc ----

    public void startAutoSpinAttack(int ticks, float damage, ItemStack stack) {
        this.autoSpinAttackTicks = ticks;
    }

    public boolean isAutoSpinAttack() {
        return autoSpinAttackTicks > 0;
    }

    protected boolean isAffectedByFluids() {
        return true;
    }

    public boolean isBaby() {
        return false;
    }

    public boolean onClimbable() {
        // Always false here; the real method checks the block at the entity's feet against the
        // climbable tags.
        return false;
    }

    /** Walks the line from eye to eye and fails at the first block with a collision shape. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double distance = from.distanceTo(to);
        if (distance > 128.0) {
            return false;
        }
        // Samples a point every quarter block instead of the real exact block clip, so a ray
        // grazing a corner can pass.
        int steps = Math.max(1, (int) Math.ceil(distance * 4.0));
        BlockPos last = null;
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.lerp(to, (double) i / steps);
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (pos.equals(last)) {
                continue;
            }
            last = pos;
            if (!level().getBlockState(pos).getCollisionShape(level(), pos).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean randomTeleport(double x, double y, double z, boolean particles) {
        // Always moves straight there and reports success; the real method searches down for
        // ground and fails on a blocked spot.
        teleportTo(x, y, z);
        return true;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }
}
