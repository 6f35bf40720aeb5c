package com.caldario.crycraft.event;

import com.caldario.crycraft.item.CrystalFamilies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Anvil + crystal = crystal powder.
 *
 * <p>An anvil caught mid-fall turns every crystal item it lands on into
 * {@value #POWDER_PER_CRYSTAL}× that element's powder, in place on the floor.
 *
 * <p>Detection is two events working together. Falling anvils are registered
 * when their {@link FallingBlockEntity} joins the level. On the tick a
 * registered anvil is found removed (which is what landing looks like — the
 * anvil becomes a placed block, the entity is discarded), every dropped
 * crystal within one block of where it disappeared is swapped.
 */
@EventBusSubscriber(modid = "crycraft")
public final class AnvilCrushing {
    /**
     * Each crystal in a stack becomes nine powder: a stack of 4 gives 36.
     */
    public static final int POWDER_PER_CRYSTAL = 9;

    /** Catch radius, in blocks, around the spot an anvil disappears from. */
    private static final double CATCH_RADIUS = 1.0;
    /** Anvils tracked longer than this are given up on. */
    private static final int MAX_TRACKING_TICKS = 20 * 60;

    /** Falling anvils and the game time they joined the level, keyed for removal detection. */
    private static final Map<FallingBlockEntity, Long> FALLING_ANVILS = new HashMap<>();

    private AnvilCrushing() {}

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (event.getEntity() instanceof FallingBlockEntity fbe
                && fbe.getBlockState().getBlock() instanceof AnvilBlock) {
            // Only server-side falling blocks carrying an anvil are tracked, with their join time.
            FALLING_ANVILS.put(fbe, event.getLevel().getGameTime());
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Nothing to do while no anvil is tracked.
        if (event.getLevel().isClientSide() || FALLING_ANVILS.isEmpty()) return;

        // A level that is not client-side is a ServerLevel here.
        ServerLevel level = (ServerLevel) event.getLevel();
        long now = level.getGameTime();

        // A registered anvil that has been removed is treated as having landed.
        List<FallingBlockEntity> landed = new ArrayList<>();
        // Drops both landed and stale entries in one pass; anvils in other dimensions stay for
        // their own level's tick.
        FALLING_ANVILS.entrySet().removeIf(e -> {
            FallingBlockEntity fbe = e.getKey();
            if (fbe.level() != level) return false; // another dimension's tick
            // Any removal counts as landing, since isRemoved does not say why the entity went
            // away.
            if (fbe.isRemoved()) {
                landed.add(fbe);
                return true;
            }
            // Entries older than 1200 ticks (60 s) are dropped without crushing.
            return now - e.getValue() > MAX_TRACKING_TICKS;
        });

        // Crushing runs after removeIf, so the map is not touched while items are replaced.
        for (FallingBlockEntity anvil : landed) {
            // Uses the removed entity's last block position as the landing spot.
            crushUnder(level, anvil.blockPosition());
        }
    }

    private static void crushUnder(ServerLevel level, BlockPos landingPos) {
        // One block around the landing block: a 3×3×3 block box.
        AABB area = new AABB(landingPos).inflate(CATCH_RADIUS);
        boolean crushed = false;
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area)) {
            ItemStack stack = item.getItem();
            CrystalFamilies.Family family = CrystalFamilies.ofCrystal(stack);
            if (family == null) continue;
            int amount = stack.getCount() * POWDER_PER_CRYSTAL;
            ItemStack powder = new ItemStack(family.powder().get());
            int max = powder.getMaxStackSize();
            // Replaces the stack inside the existing item entity, so the powder stays where the
            // crystal lay; any amount above one full stack is dropped at the same spot.
            item.setItem(powder.copyWithCount(Math.min(amount, max)));
            for (int left = amount - max; left > 0; left -= max) {
                level.addFreshEntity(new ItemEntity(level, item.getX(), item.getY(), item.getZ(),
                        powder.copyWithCount(Math.min(left, max)), 0.0, 0.0, 0.0));
            }
            crushed = true;
        }
        // One sound per landing, and only when at least one crystal was crushed.
        if (crushed) {
            level.playSound(null, landingPos, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.9F, 0.7F);
        }
    }
}
