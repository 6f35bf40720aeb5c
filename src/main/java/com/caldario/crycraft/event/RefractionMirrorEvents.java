package com.caldario.crycraft.event;

import com.caldario.crycraft.item.RefractionMirrorFire;
import com.caldario.crycraft.item.RefractionMirrorItem;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The Refraction Mirror (棱镜反射镜): a hit taken while the mirror's parry window is open is
 * halved and banked as a charge; with a full bank (6 charges) the hit releases the shriek
 * instead. Letting an open window lapse without a hit costs a charge, and with a full bank
 * exhausts the holder.
 */
@EventBusSubscriber(modid = "crycraft")
public final class RefractionMirrorEvents {

    private static final ChatFormatting ORANGE_GOLD = ChatFormatting.GOLD;
    private static final ChatFormatting YELLOW_GREEN = ChatFormatting.GREEN;
    
    /** CustomData scratch tag: the game tick the open parry window closes at. */
    private static final String TAG_WINDOW = "CryMirrorWindow";

    private RefractionMirrorEvents() {}

    /**
     * A hit on a mirror holder. Inside the open window it is halved and either banked as a
     * charge or, with a full bank, spent on the shriek.
     */
    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent event) {
        // Skip guard processing while the shriek is firing.
        if (RefractionMirrorFire.shrieking()) {
            return;
        }
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        // Charges, damage and cooldowns change only on the server.
        if (player.level().isClientSide()) {
            return;
        }
        ItemStack mirror = held(player);
        if (mirror.isEmpty()) {
            return;
        }
        long now = player.level().getGameTime();
        // Outside an open window the hit passes through at full damage and the bank is not
        // touched.
        if (!RefractionMirrorItem.windowOpen(mirror, now)) {
            return; // no open window — a normal hit, untouched
        }
        // Parry: take half of the hit.
        int gathered = RefractionMirrorItem.charge(mirror);
        
        // The holder takes half of a parried hit, e.g. 10 damage becomes 5.
        event.setAmount(event.getAmount() * 0.5F);
        
        // The parry consumes the window; flash for 8 ticks.
        RefractionMirrorItem.close(mirror);
        // Flash kind 1 marks a parry, kind 2 marks a lapse in onTick; both last 8 ticks.
        RefractionMirrorItem.flash(mirror, RefractionMirrorItem.LIT, now + RefractionMirrorItem.FLASH_TICKS);

        // gathered was read before this hit, so the bank must already hold 6 for the shriek; hits
        // that find fewer than 6 add a charge instead.
        if (gathered >= RefractionMirrorItem.MAX) {
            // Full bank: release the shriek, empty the bank and put the mirror on cooldown.
            RefractionMirrorFire.releaseFull(player);
            RefractionMirrorItem.clearCharge(mirror);
            // 100 ticks is 5 seconds.
            player.getCooldowns().addCooldown(mirror.getItem(), RefractionMirrorItem.SHRIEK_COOLDOWN_TICKS);
        } else {
            // Otherwise bank one more charge.
            RefractionMirrorItem.addCharge(mirror);
            notice(player, "charged", RefractionMirrorItem.charge(mirror));
        }
        
        // A null player means everyone nearby hears it, the holder included; it plays after both a
        // shriek and a banked charge.
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.PLAYERS, 0.9F, 1.6F);
    }

    /**
     * An open parry window lapsing without a hit: with a full bank the holder is exhausted,
     * loses a charge and the mirror cools down; otherwise a short weakness and one charge lost.
     */
    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        ItemStack mirror = held(player);
        if (mirror.isEmpty()) {
            return;
        }
        long now = player.level().getGameTime();
        // A missing tag reads as 0, which counts as no open window.
        int until = mirror.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().getInt(TAG_WINDOW);
        // The window has lapsed once game time reaches the stored close tick.
        if (until <= 0 || now < until) {
            return; // no open window, or it has not lapsed yet
        }
        
        // Read before close and before any charge is lost, so it reflects the bank as the window
        // lapsed.
        boolean wasFull = RefractionMirrorItem.charge(mirror) >= RefractionMirrorItem.MAX;
        
        // No hit came — close the window and start the lapse flash.
        RefractionMirrorItem.close(mirror);
        RefractionMirrorItem.flash(mirror, RefractionMirrorItem.DARK, now + RefractionMirrorItem.FLASH_TICKS);

        // Each effect runs 100 ticks (5 s) at amplifier 1, level II, with particles and icon
        // shown.
        if (wasFull) {
            // Missing with a full bank exhausts the holder.
            player.addEffect(new MobEffectInstance(
                    MobEffects.MOVEMENT_SLOWDOWN, RefractionMirrorItem.FULL_MISS_CURSE_TICKS, 1, false, true, true));
            player.addEffect(new MobEffectInstance(
                    MobEffects.DIG_SLOWDOWN, RefractionMirrorItem.FULL_MISS_CURSE_TICKS, 1, false, true, true));
            player.addEffect(new MobEffectInstance(
                    MobEffects.WEAKNESS, RefractionMirrorItem.FULL_MISS_CURSE_TICKS, 1, false, true, true));
            // Spend one banked charge on this miss.
            RefractionMirrorItem.loseCharge(mirror);
            notice(player, "missed", RefractionMirrorItem.charge(mirror));
            // 200 ticks is 10 seconds, twice the cooldown after a shriek.
            player.getCooldowns().addCooldown(mirror.getItem(), RefractionMirrorItem.FAILED_COOLDOWN_TICKS);
        } else {
            // A plain miss: brief weakness and one banked charge lost.
            player.addEffect(new MobEffectInstance(
                    MobEffects.WEAKNESS, RefractionMirrorItem.MISS_WEAKNESS_TICKS, 0, false, true, true));
            // With an empty bank nothing is lost and no notice is shown, so the bank never goes
            // below zero.
            if (RefractionMirrorItem.charge(mirror) > 0) {
                RefractionMirrorItem.loseCharge(mirror);
                notice(player, "missed", RefractionMirrorItem.charge(mirror));
            }
        }
    }

    /**
     * The true flag sends the message to the action bar; what selects the key, .charged or
     * .missed.
     */
    private static void notice(Player player, String what, int charge) {
        // Action-bar notice with the current charge: gold when charged, green when missed.
        player.displayClientMessage(
                Component.translatable("item.crycraft.radiant_mirror." + what, charge)
                        .withStyle(what.equals("missed") ? YELLOW_GREEN : ORANGE_GOLD),
                true);
    }

    /** The mirror in either hand, or empty — the guard works from the off-hand too. */
    private static ItemStack held(Player player) {
        ItemStack main = player.getMainHandItem();
        // The main hand is checked first, so with a mirror in each hand the main-hand one is used.
        if (main.getItem() instanceof RefractionMirrorItem) {
            return main;
        }
        ItemStack off = player.getOffhandItem();
        return off.getItem() instanceof RefractionMirrorItem ? off : ItemStack.EMPTY;
    }
}
