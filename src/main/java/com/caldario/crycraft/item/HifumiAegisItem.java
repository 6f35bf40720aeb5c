/*
 * Each server-side use moves a per-player counter through 0, 1, 2 and back to 0, kept under
 * AEGIS_MODE_TAG. The mode therefore belongs to the player rather than to any one stack, and
 * readMode lets other code read it. The client returns success without changing the value.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.client.FlowingName;
import com.caldario.crycraft.client.RainbowText;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.NotNull;

/**
 * Right-clicking cycles through three aegis modes, stored in the wielder's persistent data, and
 * reports the new mode in the action bar.
 */
public class HifumiAegisItem extends DescribedBlockItem {
    /**
     * This is the key in the player's persistent data; a player who has never cycled the mode
     * reads as mode 0.
     */
    public static final String AEGIS_MODE_TAG = "crycraft_aegis_mode";

    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(Level level, Player player, @NotNull InteractionHand hand) {
        if (level.isClientSide()) {
            return InteractionResultHolder.success(player.getItemInHand(hand));
        }
        // Modulo 3 wraps the counter around, so from mode 2 the next use gives 0.
        int mode = (readMode(player) + 1) % 3;
        player.getPersistentData().putInt(AEGIS_MODE_TAG, mode);
        // The true argument sends the message to the action bar. The mode name is a translation
        // key ending in the new number, such as message.crycraft.aegis_mode.1.
        if (player instanceof ServerPlayer serverPlayer) 
            serverPlayer.sendSystemMessage(Component.translatable("message.crycraft.aegis_mode", Component.translatable("message.crycraft.aegis_mode." + mode)), true);
        level.playSound(null, player.blockPosition(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.8f, 1.4f);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    public static int readMode(Player player) {
        return player.getPersistentData().getInt(AEGIS_MODE_TAG);
    }

    public HifumiAegisItem(Block block, Properties properties) {
        super(block, properties);
    }

    /**
     * Shows the held-item name in the flowing sunbeam palette.
     */
    @Override
    public Component getHighlightTip(ItemStack stack, Component displayName) {
        return FlowingName.of(displayName, RainbowText.Palette.SUNBEAM);
    }
}
