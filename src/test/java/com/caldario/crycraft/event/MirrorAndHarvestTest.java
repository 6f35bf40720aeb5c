package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.enchantment.ModEnchantments;
import com.caldario.crycraft.item.RefractionMirrorItem;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The radiant mirror's parry window, Ruri Hands stones, and the crystal cluster harvest bonus. */
class MirrorAndHarvestTest {
    @BeforeAll
    static void boot() {
        EventKit.level();
    }

    @AfterEach
    void reset() {
        EventKit.reset();
    }

    private static String lastShownKey(ServerPlayer player) {
        var shown = player.getClientMessages();
        return ((TranslatableContents) shown.get(shown.size() - 1).getContents()).getKey();
    }

    @Test
    void aHitInTheMirrorsWindowIsHalvedAndBanksACharge_aLapsedWindowCostsOne() {
        ServerPlayer player = EventKit.playerAt(4940.5, 60.5);
        ItemStack mirror = new ItemStack(CryCraftMod.RADIANT_MIRROR.get());
        EventKit.hold(InteractionHand.MAIN_HAND, mirror);
        mirror.getItem().use(EventKit.level(), player, InteractionHand.MAIN_HAND);
        assertTrue(RefractionMirrorItem.windowOpen(mirror, EventKit.level().getGameTime()));
        player.hurt(EventKit.level().damageSources().magic(), 6);
        assertEquals(player.getMaxHealth() - 3, player.getHealth(), 0.01F);
        assertEquals(1, RefractionMirrorItem.charge(mirror));
        assertEquals("item.crycraft.radiant_mirror.charged", lastShownKey(player));
        player.getCooldowns().addCooldown(mirror.getItem(), 0);
        mirror.getItem().use(EventKit.level(), player, InteractionHand.MAIN_HAND);
        EventKit.tick(RefractionMirrorItem.WINDOW_TICKS + 1);
        assertEquals(0, RefractionMirrorItem.charge(mirror), "a missed window costs a charge");
        assertEquals(0, player.getEffect(MobEffects.WEAKNESS).getAmplifier());
        assertEquals("item.crycraft.radiant_mirror.missed", lastShownKey(player));
        player.getCooldowns().addCooldown(mirror.getItem(), 0);
    }

    private static List<ItemEntity> popped(BlockPos pos) {
        List<ItemEntity> items = EventKit.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1.5));
        items.forEach(ItemEntity::discard);
        return items;
    }

    @Test
    void ruriHandsSometimesPopAMysteryStoneFromPlainStone() {
        ServerPlayer player = EventKit.playerAt(4940.5, 70.5);
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        pick.enchant(ModEnchantments.holder(EventKit.level().registryAccess(), ModEnchantments.RURI_HANDS), 3);
        EventKit.hold(InteractionHand.MAIN_HAND, pick);
        BlockPos pos = new BlockPos(4944, 80, 70);
        for (int i = 0; i < 300; i++) {
            EventKit.post(new BlockEvent.BreakEvent(EventKit.level(), pos, Blocks.DIORITE.defaultBlockState(), player));
        }
        List<ItemEntity> stones = popped(pos);
        Set<Item> mystery = Set.of(CryCraftMod.WONDER_STONE.get(), CryCraftMod.STRANGE_STONE.get(), CryCraftMod.EXOTIC_STONE.get(),
                CryCraftMod.PRISMATIC_WONDER_STONE.get(), CryCraftMod.PRISMATIC_STRANGE_STONE.get(), CryCraftMod.PRISMATIC_EXOTIC_STONE.get());
        assertFalse(stones.isEmpty());
        assertTrue(stones.size() < 300);
        assertTrue(stones.stream().allMatch(s -> mystery.contains(s.getItem().getItem())));
        for (int i = 0; i < 100; i++) {
            EventKit.post(new BlockEvent.BreakEvent(EventKit.level(), pos, Blocks.MAGMA_BLOCK.defaultBlockState(), player));
        }
        assertTrue(popped(pos).isEmpty(), "only stone, diorite and sandstone");
    }

    @Test
    void crystalClustersYieldCarvingPowderAndGradedCrystalsUnlessSilkTouched() {
        ServerPlayer player = EventKit.playerAt(4940.5, 80.5);
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        pick.enchant(ModEnchantments.holder(EventKit.level().registryAccess(), ModEnchantments.CRYSTAL_CARVING), 2);
        EventKit.hold(InteractionHand.MAIN_HAND, pick);
        BlockState cluster = CryCraftMod.RUBY_CRYSTAL_CLUSTER.get().defaultBlockState();
        BlockPos pos = new BlockPos(4944, 90, 80);
        for (int i = 0; i < 20; i++) {
            EventKit.post(new BlockEvent.BreakEvent(EventKit.level(), pos, cluster, player));
        }
        List<ItemEntity> items = popped(pos);
        int powder = items.stream().filter(i -> i.getItem().is(CryCraftMod.RUBY_POWDER.get())).mapToInt(i -> i.getItem().getCount()).sum();
        assertEquals(20 * 4, powder, "2 x carving level each");
        assertTrue(items.stream().anyMatch(i -> i.getItem().is(CryCraftMod.RUBY.get())), "graded rubies");
        pick.enchant(EventKit.level().registryAccess().holderOrThrow(Enchantments.SILK_TOUCH), 1);
        EventKit.post(new BlockEvent.BreakEvent(EventKit.level(), pos, cluster, player));
        assertTrue(popped(pos).isEmpty());
        EventKit.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
        EventKit.post(new BlockEvent.BreakEvent(EventKit.level(), pos, cluster, player));
        assertTrue(popped(pos).isEmpty(), "the wrong tool gets nothing extra");
    }
}
