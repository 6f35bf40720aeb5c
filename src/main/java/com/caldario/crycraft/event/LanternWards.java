package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.CrystalLanternBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The two non-visual wards of the crystal lanterns. */
@EventBusSubscriber(modid = "crycraft")
public final class LanternWards {
    private LanternWards() {}

    /** Ender-teleport ward (the Void Crystal). */
    private static final int VOID_RADIUS = 32;
    private static final int VOID_VERTICAL = 3;
    /** Keep-inventory ward (the Onyx Crystal). */
    private static final int ONYX_RADIUS = 32;
    private static final int ONYX_VERTICAL = 16;

    /** Belongings saved at death, handed back on respawn. */
    private static final Map<UUID, Kept> KEPT = new ConcurrentHashMap<>();

    /** Saved inventory and experience of a player who died near an Onyx lantern. */
    private record Kept(List<ItemStack> belongings, int level, int total, float progress) {}

    /** Ender dragon and wither are never stopped from teleporting. */
    private static boolean isBoss(LivingEntity entity) {
        return entity instanceof EnderDragon || entity instanceof WitherBoss;
    }

    @SubscribeEvent
    public static void onEnderTeleport(EntityTeleportEvent.EnderEntity event) {
        LivingEntity entity = event.getEntityLiving();
        Level level = entity.level();
        // Only server-side, non-boss Enemy teleports are cancelled.
        if (level.isClientSide || isBoss(entity) || !(entity instanceof Enemy)) return;
        if (CrystalLanternBlockEntity.anyWithin(level, entity.blockPosition(),
                CryCraftMod.VOID_CRYSTAL_LANTERN.get(), VOID_RADIUS, VOID_VERTICAL)) {
            event.setCanceled(true);
        }
    }

    /** Saves and clears the inventory before it can drop. */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!CrystalLanternBlockEntity.anyWithin(player.level(), player.blockPosition(),
                CryCraftMod.ONYX_CRYSTAL_LANTERN.get(), ONYX_RADIUS, ONYX_VERTICAL)) return;
        var inv = player.getInventory();
        List<ItemStack> belongings = new ArrayList<>(inv.getContainerSize());
        // Copies are taken before the inventory is cleared.
        for (int i = 0; i < inv.getContainerSize(); i++) belongings.add(inv.getItem(i).copy());
        // The inventory is emptied here, before drops, so nothing spills on death.
        inv.clearContent();
        KEPT.put(player.getUUID(), new Kept(belongings,
                player.experienceLevel, player.totalExperience, player.experienceProgress));
        // Experience is kept as well, so none drops.
        player.skipDropExperience();
    }

    /** A player whose belongings were saved drops no experience. */
    @SubscribeEvent
    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        // Experience is zeroed for as long as the entry exists, from death until respawn or
        // logout.
        if (event.getEntity() instanceof ServerPlayer player && KEPT.containsKey(player.getUUID())) {
            event.setDroppedExperience(0);
        }
    }

    /** Respawn: restores the saved inventory and experience. */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Clones that are not deaths leave any saved entry in place.
        if (!event.isWasDeath()) return;
        // Keyed by the original player's UUID. Removing it means the entry is restored only once.
        Kept kept = KEPT.remove(event.getOriginal().getUUID());
        if (kept == null) return;
        Player player = event.getEntity();
        var inv = player.getInventory();
        // Copies up to the smaller of the saved and current inventory sizes.
        for (int i = 0; i < kept.belongings().size() && i < inv.getContainerSize(); i++) {
            inv.setItem(i, kept.belongings().get(i));
        }
        inv.setChanged();
        player.experienceLevel = kept.level();
        player.totalExperience = kept.total();
        player.experienceProgress = kept.progress();
    }

    /** Logging out before respawning drops the saved items and experience instead of losing them. */
    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // The entry is removed before the type check, so a later respawn finds nothing to restore.
        Kept kept = KEPT.remove(event.getEntity().getUUID());
        if (kept == null || !(event.getEntity() instanceof ServerPlayer player)) return;
        for (ItemStack stack : kept.belongings()) {
            if (!stack.isEmpty()) player.drop(stack, false, false);
        }
        ExperienceOrb.award((ServerLevel) player.level(), player.position(), kept.total());
    }
}
