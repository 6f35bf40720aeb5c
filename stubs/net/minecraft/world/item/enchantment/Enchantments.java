// Stand-in for Minecraft's Enchantments, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla enchantments CryCraft names; bootstrap fills a data-driven enchantment registry with them. */
public final class Enchantments {
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> MENDING = key("mending");
    public static final ResourceKey<Enchantment> RIPTIDE = key("riptide");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String id) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(id));
    }

    /** Stand-in helper for whoever builds the ENCHANTMENT registry: registers the vanilla entries above. */
    public static void bootstrap(Registry<Enchantment> registry) {
        register(registry, SILK_TOUCH, 1);
        register(registry, FORTUNE, 3);
        register(registry, INFINITY, 1);
        register(registry, MENDING, 1);
        register(registry, RIPTIDE, 3);
        register(registry, UNBREAKING, 3);
    }

    private static void register(Registry<Enchantment> registry, ResourceKey<Enchantment> key, int maxLevel) {
        String path = key.location().getPath();
        Registry.register(registry, key, new Enchantment(Component.translatable("enchantment.minecraft." + path), maxLevel, null));
    }
}
