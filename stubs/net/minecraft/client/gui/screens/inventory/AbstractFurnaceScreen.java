// Stand-in for Minecraft's AbstractFurnaceScreen, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractFurnaceMenu;

/** Furnace screen: keeps its recipe book and background; drawing draws nothing. */
public abstract class AbstractFurnaceScreen<T extends AbstractFurnaceMenu> extends AbstractContainerScreen<T> {
    public final RecipeBookComponent recipeBookComponent;
    private final ResourceLocation texture;

    public AbstractFurnaceScreen(T menu, RecipeBookComponent recipeBookComponent, Inventory playerInventory,
                                 Component title, ResourceLocation texture, ResourceLocation litProgressSprite,
                                 ResourceLocation burnProgressSprite) {
        super(menu, playerInventory, title);
        this.recipeBookComponent = recipeBookComponent;
        this.texture = texture;
    }

    /** Centres the screen and places the recipe book beside it. */
    @Override
    public void init() {
        super.init();
        recipeBookComponent.init(width, height, minecraft, width < 379, menu);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(texture, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }
}
