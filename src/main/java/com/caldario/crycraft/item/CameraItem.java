/*
 * Provides a camera that is held like a spyglass and needs a blank photo in the offhand before use
 * can start. Releasing it on the client sets a static flag that takeShotRequest reads and clears.
 * developPhoto runs on the server with a 128×128 byte image plus mob and ore lists. It rechecks
 * both hands, develops one blank into a photo tagged with the biome and structure at the player's
 * block, and puts the photo in the offhand or drops it. A separate boolean in the stack's data
 * marks the camera as having captured silicon and adds a tooltip line.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class CameraItem extends Item {
    /**
     * Maximum hold time of 1200 ticks, which is one minute.
     */
    private static final int USE_DURATION = 1200;
    public static final int PHOTO_SIZE = 128;
    public static final int TAG_LIMIT = PHOTO_SIZE * 2;
    public static final String TAG_SILICON = "CapturedSilicon";
    public static final String LINE_BIOME = "item.crycraft.photograph.biome";
    public static final String LINE_STRUCTURE = "item.crycraft.photograph.structure";

    private static final String LINE_SILICON = "item.crycraft.camera.silicon";

    /**
     * One static flag shared by every camera, so at most one shot can be pending at a time.
     */
    private static boolean shotPending;

    public CameraItem(Properties properties) { super(properties); }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return USE_DURATION; }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.SPYGLASS; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Without a blank photo in the offhand, no use starts, so release never fires.
        if (!PhotoItem.isBlank(player.getOffhandItem()))
            return InteractionResultHolder.pass(stack);
        return ItemUtils.startUsingInstantly(level, player, hand);
    }


    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeCharged) {
        // Ignores how long the use was held; any release on the client queues a shot.
        if (level.isClientSide && entity instanceof Player)
            shotPending = true;
    }

    /**
     * Reads and clears the flag, so each release yields at most one shot; hasPendingShot only
     * peeks.
     */
    public static boolean takeShotRequest() {
        boolean shoot = shotPending;
        shotPending = false;
        return shoot;
    }

    public static boolean captured(ItemStack stack) {
        // A stack without data counts as not captured.
        return ItemData.has(stack) && ItemData.get(stack).getBoolean(TAG_SILICON);
    }

    public static void markCaptured(ItemStack stack) {
        ItemData.edit(stack).putBoolean(TAG_SILICON, true);
    }

    public static boolean hasPendingShot() { return shotPending; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        DescriptionTooltip.addLines(getDescriptionId() + ".desc", tooltip);
        if (captured(stack))
            tooltip.add(Component.translatable(LINE_SILICON).withStyle(ChatFormatting.GRAY));

        super.appendHoverText(stack, context, tooltip, flag);
    }

    public static void developPhoto(ServerPlayer player, byte[] pixels, List<String> mobs, List<String> ores) {
        ItemStack camera = player.getMainHandItem();
        ItemStack blank = player.getOffhandItem();
        // The hands are checked again on the server. A pixel array of any size other than 128 ×
        // 128 = 16384 is silently ignored.
        if (camera.getItem() != CryCraftMod.CAMERA.get() || !PhotoItem.isBlank(blank)
                || pixels.length != PHOTO_SIZE * PHOTO_SIZE)
            return;

        String biome = biomeAt(player.serverLevel(), player.blockPosition());
        String structure = structureAt(player.serverLevel(), player.blockPosition());
        ItemStack photo = PhotoItem.develop(pixels, player.getRandom().nextLong(), mobs, ores, biome, structure, blank);
        // The blank is shrunk after develop has read it. If that was the last blank, the now-empty
        // offhand takes the photo; otherwise the photo drops at the player's feet.
        blank.shrink(1);

        if (blank.isEmpty()) {
            player.setItemInHand(InteractionHand.OFF_HAND, photo);
        } else {
            Block.popResource(player.level(), player.blockPosition(), photo);
        }

        player.level().playSound(null, player.blockPosition(), SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT,
                SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    public static String biomeAt(ServerLevel level, BlockPos pos) {
        // Returns an empty string when the biome has no registry key.
        return level.getBiome(pos).unwrapKey().map(key -> key.location().toString()).orElse("");
    }

    /**
     * Returns the key of the first structure, in key-set order, that has a registry key, and null
     * when there is none, unlike biomeAt's empty string.
     */
    public static String structureAt(ServerLevel level, BlockPos pos) {
        var inside = level.structureManager().getAllStructuresAt(pos).keySet();
        for (var structure : inside) {
            var key = level.registryAccess().registryOrThrow(Registries.STRUCTURE).getKey(structure);
            if (key != null) return key.toString();
        }
        return null;
    }
}
