/*
 * Draws a 100×100 framed preview next to the cursor, showing a copy of an item styled with a
 * polarizing effect and colour, with the effect's translated name centred near the bottom of the
 * frame. `draw` first places the frame, flipping it left of the cursor or below it when it would
 * leave the screen. It then blits the frame, renders the item with one of two transforms and draws
 * the label. Each stage is flushed before the next. Depth testing stays off from the frame through
 * the label and is turned back on at the end.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingEffect;
import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a framed preview beside the cursor showing an item with a polarizing effect applied.
 */
public final class PolarizingTooltipPreview {

    /**
     * Blitted with region size equal to texture size, so the whole image fills the 100×100 frame.
     */
    private static final ResourceLocation FRAME =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/gui/polarizing_preview.png");

    private static final int WIDTH = 100;
    private static final int HEIGHT = 100;

    /**
     * Pose scale for items outside the TaCZ branch; that branch scales by 70 instead.
     */
    private static final float ITEM_SCALE = 145f;

    private PolarizingTooltipPreview() {
    }

    /**
     * Draws the frame and the preview inside it.
     *
     * @param mouseX  the cursor x position
     * @param mouseY  the cursor y position
     * @param lastRow whether the hovered entry is on the last row, which moves the preview higher
     */
    public static void draw(GuiGraphics graphics, Font font, ItemStack input, PolarizingEffect effect,
                            int colour, int mouseX, int mouseY, boolean lastRow) {
        // Nothing is drawn for an empty stack or a missing effect.
        if (input.isEmpty() || effect == null) {
            return;
        }

        int x = mouseX + 14;
        // By default the frame sits 14 px right of the cursor and 30 px above it; for the last row
        // it is raised to 74 px above.
        int y = lastRow ? mouseY - 74 : mouseY - 30;

        int screenWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        int screenHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        // Example: with a scaled width of 400 and mouseX 320, x becomes 334 and 334 + 100 > 400,
        // so x moves to 320 − 100 − 14 = 206, left of the cursor.
        if (x + WIDTH > screenWidth) {
            x = mouseX - WIDTH - 14;
        }
        if (y < 4) {
            y = mouseY + 14;
        }
        // Whatever the branch above did, the frame keeps at least a 4 px top margin.
        y = Math.max(4, y);

        // Flush pending draws before drawing the frame.
        graphics.flush();
        RenderSystem.disableDepthTest();

        //draw the frame background first
        graphics.blit(FRAME, x, y, 0f, 0f, WIDTH, HEIGHT, WIDTH, HEIGHT);
        graphics.flush();

        // The copy lets the style and count change without touching the hovered stack.
        ItemStack preview = input.copy();
        PolarizingStyle.set(preview, new PolarizingStyle(effect.key(), colour));
        preview.setCount(1);

        PoseStack pose = graphics.pose();
        if (TaczCompat.isTacz(preview)) {
            // TaCZ guns use the fixed display context, smaller and tilted slightly
            pose.pushPose();
            // z = 200 lifts the model in front of the frame, and the negative y scale flips model
            // space, whose y points up, into GUI space, whose y points down.
            pose.translate(x + WIDTH / 2f, y + HEIGHT / 2f - 5, 200f);
            pose.scale(70f, -70f, 70f);
            pose.mulPose(Axis.XP.rotationDegrees(15));

            Lighting.setupForFlatItems();
            // Depth is enabled only for the gun so its own faces occlude one another, then
            // disabled again before the label.
            RenderSystem.enableDepthTest();
            // The preview flag is raised just for this render and its flush, and is lowered before
            // anything else draws.
            TaczGlintContext.setPreview(true);
            Minecraft.getInstance().getItemRenderer().renderStatic(preview,
                    ItemDisplayContext.FIXED, LightTexture.FULL_BRIGHT, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY,
                    pose, graphics.bufferSource(), Minecraft.getInstance().level, effect.key().hashCode());
            graphics.flush();
            TaczGlintContext.setPreview(false);
            // Restores the 3D item lighting that `setupForFlatItems` replaced, so later item
            // renders are lit as usual.
            Lighting.setupFor3DItems();
            RenderSystem.disableDepthTest();
            pose.popPose();
        } else {
            pose.pushPose();
            // Other items are rendered 10 px below the frame centre, whereas TaCZ guns sit 5 px
            // above it.
            pose.translate(x + WIDTH / 2f, y + HEIGHT / 2f + 10, 200f);
            pose.scale(ITEM_SCALE, -ITEM_SCALE, ITEM_SCALE);
            Lighting.setupForFlatItems();
            Minecraft.getInstance().getItemRenderer().renderStatic(preview,
                    ItemDisplayContext.GROUND, LightTexture.FULL_BRIGHT, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY,
                    pose, graphics.bufferSource(), Minecraft.getInstance().level, effect.key().hashCode());
            graphics.flush();
            Lighting.setupFor3DItems();
            pose.popPose();
        }

        Component label = Component.translatable(effect.translationKey());
        String labelText = label.getString();
        // Centres the label. Example: with text 40 px wide, labelX = x + (100 − 40) / 2 = x + 30.
        int labelX = x + (WIDTH - font.width(labelText)) / 2;
        graphics.pose().pushPose();
        // z = 300 keeps the label above the item, which was drawn at z = 200.
        graphics.pose().translate(0, 0, 300);
        graphics.drawString(font, labelText, labelX, y + HEIGHT - 15, 0xFFF0EAF4, false);
        graphics.pose().popPose();
        graphics.flush();
        // Undoes the `disableDepthTest` made before the frame, so later GUI drawing has depth
        // testing again.
        RenderSystem.enableDepthTest();
    }
}
