// Stand-in for NeoForge's IClientItemExtensions, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client.extensions.common;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Client-side behaviour of an item: arm pose, hand transform, custom renderer. Defaults change nothing. */
public interface IClientItemExtensions {
    /** The arm pose for holding the stack, or null for the vanilla one. */
    default HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        return null;
    }

    /** Applies a first-person hand transform; false leaves the vanilla transform in place. */
    default boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack stack,
                                            float partialTick, float equipProcess, float swingProcess) {
        return false;
    }

    /** The renderer for items with a built-in entity model, or null. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
