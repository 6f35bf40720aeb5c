package com.caldario.crycraft.item;

import com.caldario.crycraft.entity.FriendlyWarden;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Warden Call (the sculk horn) — blowing it calls a Warden to fight at the bearer's side
 * ({@link FriendlyWarden#summon}); sneak-blowing it starts the Noise Cancel instead
 * ({@link NoiseCancel#start}), which also sends the bearer's wardens away. Both share the horn's
 * cooldown, which Noise Cancel alone passes while a called warden is out. The horn takes no enchantments and never wears.
 */
public class WardenCallItem extends DescribedItem {

    public WardenCallItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The horn rests while its warden lives, but Noise Cancel may still send that warden away.
        if (player.getCooldowns().isOnCooldown(this) && !(player.isShiftKeyDown()
                && level instanceof ServerLevel server && wardenOut(server, player))) {
            return InteractionResultHolder.fail(stack);
        }
        if (!level.isClientSide) {
            if (player.isShiftKeyDown()) {
                NoiseCancel.start(player);
                player.getCooldowns().addCooldown(this, NoiseCancel.COOLDOWN_TICKS);
            } else {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.WARDEN_EMERGE, SoundSource.PLAYERS, 1.0F, 1.0F);
                FriendlyWarden.summon(level, player);
                // One warden at a time: the horn rests for the warden's lifetime.
                player.getCooldowns().addCooldown(this, FriendlyWarden.LIFETIME_TICKS);
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    private static boolean wardenOut(ServerLevel level, Player player) {
        for (Entity entity : level.getEntities().getAll()) {
            if (entity instanceof Warden warden && FriendlyWarden.isFriendly(warden) && FriendlyWarden.ownerOf(warden) == player) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return false;
    }
}
