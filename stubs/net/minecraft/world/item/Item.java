// Stand-in for Minecraft's Item, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    private final DataComponentMap components;
    private String descriptionId;

    public Item(Properties properties) {
        this.components = new DataComponentMap(properties.components);
    }

    public static Item byId(int id) {
        return BuiltInRegistries.ITEM.byId(id);
    }

    public static int getId(Item item) {
        return item == null ? 0 : BuiltInRegistries.ITEM.getId(item);
    }

    public DataComponentMap components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    // ---- names ----

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            if (id == null) {
                return "item.unregistered";
            }
            descriptionId = "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId() {
        return getOrCreateDescriptionId();
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    // ---- use ----

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            if (food.canAlwaysEat() || player.isCreative() || player.getFoodData().needsFood()) {
                player.startUsingItem(hand);
                return InteractionResultHolder.consume(stack);
            }
            return InteractionResultHolder.fail(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) {
            return stack;
        }
        // Eating is done here directly rather than through the entity's eat method as in
        // Minecraft, so no eating sound, game event or stat follows.
        if (entity instanceof Player player) {
            player.getFoodData().eat(food);
            if (!player.isCreative()) {
                stack.shrink(1);
            }
        } else {
            stack.shrink(1);
        }
        for (FoodProperties.PossibleEffect possible : food.effects()) {
            if (!level.isClientSide && level.getRandom().nextFloat() < possible.probability()) {
                entity.addEffect(possible.effect());
            }
        }
        return stack;
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? food.eatDurationTicks() : 0;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return stack.has(DataComponents.FOOD) ? UseAnim.EAT : UseAnim.NONE;
    }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /**
     * Always false here, while Minecraft asks the stack's tool component, if it has one, whether
     * the block drops with it; getDestroySpeed below likewise ignores that component and always
     * gives 1.
     */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return false;
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    public SoundEvent getDrinkingSound() {
        return SoundEvents.GENERIC_DRINK;
    }

    private static final SoundEvent GENERIC_EAT = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.generic.eat"));

    public SoundEvent getEatingSound() {
        return GENERIC_EAT;
    }

    // ---- tooltip and looks ----

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    public boolean isBarVisible(ItemStack stack) {
        return stack.isDamaged();
    }

    public int getBarWidth(ItemStack stack) {
        int max = stack.getMaxDamage();
        return max <= 0 ? 0 : Math.round(13.0F - stack.getDamageValue() * 13.0F / max);
    }

    public int getBarColor(ItemStack stack) {
        int max = stack.getMaxDamage();
        float f = max <= 0 ? 0.0F : Math.max(0.0F, (max - (float) stack.getDamageValue()) / max);
        return java.awt.Color.HSBtoRGB(f / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    // ---- enchanting and repair ----

    public boolean isEnchantable(ItemStack stack) {
        return stack.getMaxStackSize() == 1 && stack.has(DataComponents.MAX_DAMAGE);
    }

    public boolean isValidRepairItem(ItemStack stack, ItemStack material) {
        return false;
    }

    // ---- NeoForge item extension hooks ----

    public Component getHighlightTip(ItemStack stack, Component displayName) {
        return displayName;
    }

    public int getMaxDamage(ItemStack stack) {
        return stack.getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean isDamageable(ItemStack stack) {
        return stack.has(DataComponents.MAX_DAMAGE) && !stack.has(DataComponents.UNBREAKABLE) && stack.has(DataComponents.DAMAGE);
    }

    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        return true;
    }

    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return enchantment.value().isSupportedItem(stack);
    }

    public boolean canBeHurtBy(ItemStack stack, DamageSource source) {
        return !(stack.has(DataComponents.FIRE_RESISTANT) && source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE));
    }

    /** NeoForge hook: what stays in the grid or fuel slot after use; no item here names a remainder. */
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return ItemStack.EMPTY;
    }

    /** NeoForge hook: furnace fuel ticks; no vanilla fuel table is modelled here, so plain items do not burn. */
    public int getBurnTime(ItemStack stack, net.minecraft.world.item.crafting.RecipeType<?> recipeType) {
        return 0;
    }

    @Deprecated
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    // ---- nested types ----

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public Properties() {
            // Only these three defaults are set here; Minecraft's common item components also
            // include lore, repair cost and attribute modifiers.
            components.put(DataComponents.MAX_STACK_SIZE, 64);
            components.put(DataComponents.RARITY, Rarity.COMMON);
            components.put(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) {
                components.remove(type);
            } else {
                components.put(type, value);
            }
            return this;
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public Properties fireResistant() {
            // Stores Boolean.TRUE, where Minecraft stores Unit.INSTANCE; this stub only checks
            // whether the component is present.
            return component(DataComponents.FIRE_RESISTANT, Boolean.TRUE);
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

    }

    /** Where a tooltip is shown; nothing here reads it. */
    public interface TooltipContext {
        static TooltipContext of(Level level) {
            // The level is ignored here, while Minecraft's context built from a level gives its
            // registries, tick rate and map data.
            return new TooltipContext() {
            };
        }
    }
}
