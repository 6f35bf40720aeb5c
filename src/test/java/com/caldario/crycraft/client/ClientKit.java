package com.caldario.crycraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import launcher.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.network.chat.Component;

/** Shared client-test steps (x 6000..6999): the client boot, the client, buffers, a menu opened with its extra data. */
final class ClientKit {
    static final MultiBufferSource.BufferSource BUFFERS = new MultiBufferSource.BufferSource();

    private ClientKit() {
    }

    static Minecraft mc() {
        Launcher.boot(true);
        return Minecraft.getInstance();
    }

    static ClientLevel level() {
        return mc().level;
    }

    static GuiGraphics gui() {
        return new GuiGraphics(mc(), BUFFERS);
    }

    static PoseStack pose() {
        return new PoseStack();
    }

    /** The server opens {@code type} for the launcher's player as its network factory does, from the extra data written. */
    static AbstractContainerMenu open(MenuType<?> type, Consumer<RegistryFriendlyByteBuf> extra) {
        mc();
        ServerPlayer player = Launcher.player();
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
            extra.accept(buf);
            return type.create(id, inv, buf);
        }, Component.literal("t")));
        return player.containerMenu;
    }

    /** Clicks a container screen at a point given relative to its panel. */
    static boolean click(net.minecraft.client.gui.screens.Screen screen, int x, int y) throws ReflectiveOperationException {
        Class<?> base = net.minecraft.client.gui.screens.inventory.AbstractContainerScreen.class;
        java.lang.reflect.Field left = base.getDeclaredField("leftPos");
        java.lang.reflect.Field top = base.getDeclaredField("topPos");
        left.setAccessible(true);
        top.setAccessible(true);
        return screen.mouseClicked(left.getInt(screen) + x + 0.5, top.getInt(screen) + y + 0.5, 0);
    }
}
