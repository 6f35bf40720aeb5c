// Stand-in for NeoForge's ClientHooks, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;

/** Client-side hooks NeoForge adds to the game's rendering code. */
public final class ClientHooks {
    private ClientHooks() {
    }

    /** The texture of one armor layer as worn in a slot: the layer's own inner or outer texture. */
    public static ResourceLocation getArmorTexture(Entity entity, ItemStack armor, ArmorMaterial.Layer layer,
                                                   boolean innerModel, EquipmentSlot slot) {
        return layer.texture(innerModel);
    }
}
