// Stand-in for Minecraft's Player, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/**
 * A player: inventory (hands and armour live there), abilities, food, item cooldowns, experience,
 * the open menu, and the messages shown to it (kept in order for tests and the launcher).
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Component> clientMessages = new ArrayList<>();
    @Nullable
    public AbstractContainerMenu containerMenu;
    private int containerCounter;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    protected int attackStrengthTicker;
    private boolean dropExperience = true;

    protected Player(EntityType<? extends Player> type, Level level, String name) {
        super(type, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.SWEEPING_DAMAGE_RATIO);
    }

    @Override
    public void tick() {
        super.tick();
        this.attackStrengthTicker++;
        cooldowns.tick();
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void onUpdateAbilities() {
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    /** Whether this player may use the stack on that block face (building allowed). */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        // Always true here; Minecraft allows it only when the player may build or the stack may be
        // placed on that block in adventure mode.
        return true;
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    // ---- messages ----

    public void displayClientMessage(Component message, boolean actionBar) {
        // Recorded here; Minecraft's base player does nothing with the message, and only its
        // server player sends it on.
        clientMessages.add(message);
    }

    /** Every message shown to this player so far, oldest first (stand-in record). */
    public List<Component> getClientMessages() {
        return clientMessages;
    }

    // ---- hands and armour live in the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case BODY -> {
            }
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    @Override
    public void swing(InteractionHand hand, boolean updateSelf) {
        super.swing(hand, updateSelf);
        resetAttackStrengthTicker();
    }

    public void resetAttackStrengthTicker() {
        this.attackStrengthTicker = 0;
    }

    /** How far the attack has recharged, 0 to 1, from the ATTACK_SPEED attribute. */
    public float getAttackStrengthScale(float partialTick) {
        float delay = (float) (1.0 / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0);
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / delay));
    }

    /** Drops the stack as an item entity at the player's eyes and adds it to the level. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        // Unlike Minecraft, the item starts with no throw motion and dropAround is ignored.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) {
            item.setThrower(this);
        }
        if (!level().isClientSide) {
            level().addFreshEntity(item);
        }
        return item;
    }

    /**
     * The arrows the weapon would shoot: an arrow stack in the offhand, else in the main hand,
     * else the first in the inventory; a player with infinite materials gets a plain arrow.
     */
    public ItemStack getProjectile(ItemStack weapon) {
        // The weapon argument is ignored and only ArrowItem stacks count; Minecraft returns empty
        // for a weapon that fires nothing and lets each weapon choose its ammunition, as a
        // crossbow takes fireworks.
        Predicate<ItemStack> isArrow = stack -> stack.getItem() instanceof ArrowItem;
        if (isArrow.test(getOffhandItem())) {
            return getOffhandItem();
        }
        if (isArrow.test(getMainHandItem())) {
            return getMainHandItem();
        }
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (isArrow.test(stack)) {
                return stack;
            }
        }
        return hasInfiniteMaterials() ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    // ---- experience and stats ----

    public void giveExperiencePoints(int amount) {
        this.experienceProgress += (float) amount / getXpNeededForNextLevel();
        this.totalExperience = Math.max(0, this.totalExperience + amount);
        while (this.experienceProgress < 0.0F) {
            float points = this.experienceProgress * getXpNeededForNextLevel();
            if (this.experienceLevel > 0) {
                this.experienceLevel--;
                this.experienceProgress = 1.0F + points / getXpNeededForNextLevel();
            } else {
                this.experienceLevel = 0;
                this.experienceProgress = 0.0F;
            }
        }
        while (this.experienceProgress >= 1.0F) {
            this.experienceProgress = (this.experienceProgress - 1.0F) * getXpNeededForNextLevel();
            this.experienceLevel++;
            this.experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** Seven points a level, at most 100, unless skipDropExperience was called. */
    @Override
    protected int getBaseExperienceReward() {
        // Unlike Minecraft, the keepInventory game rule and spectator mode do not stop this reward
        // here.
        return dropExperience ? Math.min(experienceLevel * 7, 100) : 0;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable;
    }

    public void skipDropExperience() {
        this.dropExperience = false;
    }

    public void awardStat(Stat<?> stat) {
    }

    // ---- menus ----

    /** Creates the provider's menu with the next container id and makes it the open menu. */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        // Unlike Minecraft's server player, the menu already open is not closed before the new one
        // replaces it.
        this.containerCounter = this.containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        this.containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        // Leaves no menu open (null); Minecraft sets it back to the player's own inventory menu,
        // so it is never null there.
        this.containerMenu = null;
    }

    public void sendMerchantOffers(int containerId, MerchantOffers offers, int villagerLevel, int villagerXp,
                                   boolean showProgress, boolean canRestock) {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putFloat("XpP", experienceProgress);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        experienceProgress = tag.getFloat("XpP");
    }
}
