package com.caldario.crycraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Holding "normal wind" makes the model hold the weapon as a crossbow (the
 * {@code CROSSBOW_HOLD} arm pose), and swinging it plays a crossbow-style
 * pull-and-spin instead of the sword's vertical slice.
 *
 * <p>Both come from {@link IClientItemExtensions}. The spin is that interface's
 * {@code applyForgeHandTransform}, wired to the swing progress.
 *
 * <p>The transform only applies to the main arm.
 */
@OnlyIn(Dist.CLIENT)
public final class WindCrossbowPose {

    private WindCrossbowPose() {}

    public static final IClientItemExtensions EXTENSIONS = new IClientItemExtensions() {
        @Override
        public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
            return hand == InteractionHand.MAIN_HAND ? HumanoidModel.ArmPose.CROSSBOW_HOLD : null;
        }

        @Override
        public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
                ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
            // Only the swinging (main) hand spins; everything else leaves the vanilla hold alone.
            if (arm != player.getMainArm()) {
                // Returning false leaves this hand to the vanilla transform.
                return false;
            }
            // Mirrors every sideways offset and every yaw and roll for a left main arm, so both
            // hands get the same motion.
            int d = arm == HumanoidArm.RIGHT ? 1 : -1;

            // Swing shake, gated to nothing at rest so the steady crossbow hold is untouched.
            float shakeX = -0.4F * Mth.sin(Mth.sqrt(swingProcess) * Mth.PI);
            // All three shakes are 0 at swingProcess 0 and 1. shakeY runs a full sine period, so
            // it rises, dips and ends level.
            float shakeY = 0.2F * Mth.sin(Mth.sqrt(swingProcess) * (Mth.TWO_PI));
            float shakeZ = -0.2F * Mth.sin(swingProcess * Mth.PI);
            poseStack.translate(d * shakeX, shakeY, shakeZ);

            // The settled crossbow hold: move to the held spot and spin the weapon to point forward.
            poseStack.translate(d * 0.56F, -0.52F + equipProcess * -0.6F, -0.72F);
            float diagY = Mth.sin(swingProcess * swingProcess * Mth.PI);
            poseStack.mulPose(Axis.YP.rotationDegrees(d * (45.0F + diagY * -20.0F)));
            float diagZ = Mth.sin(Mth.sqrt(swingProcess) * Mth.PI);
            poseStack.mulPose(Axis.ZP.rotationDegrees(d * diagZ * -20.0F));
            poseStack.mulPose(Axis.XP.rotationDegrees(diagZ * -80.0F));
            // This undoes the opening 45° yaw. At rest, with diagY and diagZ at 0, the net yaw is
            // 0. Mid-swing the rotations in between keep the two from cancelling.
            poseStack.mulPose(Axis.YP.rotationDegrees(d * -45.0F));

            // At rest, shift the hold sideways and turn it slightly.
            if (swingProcess < 0.001F) {
                poseStack.translate(d * -1.0F * 0.641864F, 0.0F, 0.0F);
                poseStack.mulPose(Axis.YP.rotationDegrees(d * 10.0F));
            }
            return true;
        }
    };
}
