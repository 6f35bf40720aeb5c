package com.caldario.crycraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.Level;

/**
 * Halo for the local player's own model, drawn only while the survival or creative inventory screen is open.
 *
 * <p>Uses the same ring geometry as {@link HaloStageRenderer}, but double-sided (sign -1) and drawn through
 * {@link HaloGeometry#drawRingDepthOnly}, following the head's yaw and pitch.
 */
public final class HaloPlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /** Head pivot height in the entity-layer space. */
    private static final double HEIGHT_ABOVE_PIVOT = 0.72;
    /** Offset along +Z away from the head when a helmet is worn. */
    private static final double GUI_BACK_OFFSET = 0.48;
    /** Offset along +Z away from the head with nothing in the head slot. */
    private static final double GUI_BACK_BARE = 0.31;

    public HaloPlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    /**
     * Draws nothing unless the player is the local one, an inventory screen is open, a halo entry
     * exists and its alpha is above 0.01.
     */
    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
            float headPitch) {
        final Screen screen = Minecraft.getInstance().screen;
        // self only
        if (player != Minecraft.getInstance().player) return;
        // Any other screen, or no screen, leaves the world halo to HaloStageRenderer.
        if (!(screen instanceof InventoryScreen) && !(screen instanceof CreativeModeInventoryScreen)) return;
        final HaloState.Halo h = HaloState.PLAYERS.get(player.getId());
        if (h == null) return;
        final long now = System.nanoTime();
        final float alpha = h.alpha(now);
        if (alpha <= 0.01F) return;

        // Same breathing + fade-driven size the world halo uses, so the GUI one matches.
        final Level lvl = Minecraft.getInstance().level;
        // With no level, game time counts as 0, so the breathing and rise animations still get a
        // valid phase.
        final float gtPartial = (lvl == null ? 0f : lvl.getGameTime() % HaloGeometry.CYCLE_TICKS) + partialTick;
        final float breath = HaloGeometry.breath(gtPartial) * alpha;
        final float growth = HaloGeometry.radiusScale(alpha);

        // Model coords: +Y up, +Z toward the viewer, at the head pivot.
        final double modelY = -HEIGHT_ABOVE_PIVOT;

        // Push and pop keep these rotations and offsets out of the layers drawn after this one.
        pose.pushPose();
        // Follow the head's yaw and pitch.
        pose.mulPose(Axis.YP.rotationDegrees(netHeadYaw));
        pose.mulPose(Axis.XP.rotationDegrees(headPitch));
        // Lift above the head and push out by the helmet-aware depth.
        pose.translate(0, modelY + 0.08,
                player.getItemBySlot(EquipmentSlot.HEAD).isEmpty() ? GUI_BACK_BARE : GUI_BACK_OFFSET);
        // These are applied after the offset, so they turn the ring in place rather than moving
        // it: 180 degrees about Y, then a 45 degree tilt about X.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F));
        pose.mulPose(Axis.XP.rotationDegrees(HaloGeometry.TILT_DEGREES));

        // Flush queued batches so this draw overlays the GUI correctly.
        if (buffer instanceof MultiBufferSource.BufferSource src) src.endBatch();

        // Same geometry/UV as HaloStageRenderer, double-sided so it shows inside the GUI.
        HaloGeometry.drawRingDepthOnly(buffer, pose, HaloGeometry.OUTER_TEXTURE,
                HaloGeometry.outerRise(gtPartial), breath, growth, -1.0f);
        HaloGeometry.drawRingDepthOnly(buffer, pose, HaloGeometry.INNER_TEXTURE,
                HaloGeometry.innerRise(gtPartial), breath, growth, -1.0f);
        pose.popPose();
    }
}
