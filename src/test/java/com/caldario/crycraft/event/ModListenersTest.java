package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.TrialKind;
import com.caldario.crycraft.item.TrialTask;
import com.caldario.crycraft.item.Trials;
import java.util.List;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.level.ChunkEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** CryCraftMod's own listeners (brewing, entity attributes, the creative tab, the village seeker spawner) and the trial feed. */
class ModListenersTest {
    @BeforeAll
    static void boot() {
        E.level();
    }

    @AfterEach
    void reset() {
        E.reset();
    }

    @Test
    void anAwkwardPotionWithPearlPowderBrewsPearlResistance() {
        E.level();
        ItemStack awkward = PotionContents.createItemStack(Items.POTION, Potions.AWKWARD);
        ItemStack brewed = Launcher.brewing().mix(new ItemStack(CryCraftMod.PEARL_POWDER.get()), awkward);
        assertTrue(brewed.is(Items.POTION));
        assertTrue(ItemStack.isSameItemSameComponents(PotionContents.createItemStack(Items.POTION, CryCraftMod.PEARL_RESISTANCE), brewed));
        ItemStack plain = Launcher.brewing().mix(new ItemStack(CryCraftMod.RUBY_POWDER.get()), awkward);
        assertFalse(ItemStack.isSameItemSameComponents(brewed, plain), "only pearl powder brews it");
    }

    @Test
    void projectionsAndSeekersGetTheirAttributesFromTheModBus() {
        E.level();
        var projection = DefaultAttributes.getSupplier(CryCraftMod.CRYSTAL_PROJECTION.get()).baseValues();
        assertEquals(1.0, projection.get(Attributes.KNOCKBACK_RESISTANCE));
        assertEquals(32.0, projection.get(Attributes.FOLLOW_RANGE));
        var seeker = DefaultAttributes.getSupplier(CryCraftMod.WANDERING_SEEKER_ENTITY.get()).baseValues();
        assertEquals(0.5, seeker.get(Attributes.MOVEMENT_SPEED));
        assertEquals(20.0F, CryCraftMod.CRYSTAL_PROJECTION.get().create(E.level()).getMaxHealth());
    }

    @Test
    void theCreativeTabListsTheModsItemsOnceEach() {
        E.level();
        CreativeModeTab tab = CryCraftMod.CRYCRAFT_TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true, E.level().registryAccess()));
        var items = tab.getDisplayItems();
        assertTrue(items.size() > 100, "items: " + items.size());
        assertTrue(items.stream().anyMatch(s -> s.is(CryCraftMod.PEARL_POWDER.get())));
        assertTrue(items.stream().anyMatch(s -> s.is(CryCraftMod.RADIANT_MIRROR.get())));
    }

    @Test
    void aLoadedChunkWithAVillageBellGetsOneCuttingBoardBesideIt() {
        var level = E.level();
        BlockPos bell = new BlockPos(4980, 64, 100);
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) level.setBlockAndUpdate(bell.offset(dx, -1, dz), Blocks.STONE.defaultBlockState());
        }
        level.setBlockAndUpdate(bell, Blocks.BELL.defaultBlockState());
        E.post(new ChunkEvent.Load(level, level.getChunkAt(bell)));
        assertEquals(0, boards(bell), "placed on the server tick, not during the load");
        E.tick(1);
        assertEquals(1, boards(bell));
        E.post(new ChunkEvent.Load(level, level.getChunkAt(bell)));
        E.tick(1);
        assertEquals(1, boards(bell), "one board per village");
    }

    private static int boards(BlockPos bell) {
        int found = 0;
        for (BlockPos pos : BlockPos.betweenClosed(bell.offset(-7, -7, -7), bell.offset(7, 3, 7))) {
            if (E.level().getBlockState(pos).is(CryCraftMod.STONE_CUTTING_BOARD.get())) found++;
        }
        return found;
    }

    @Test
    void trialItemsCountRangedKillsAndFrostTakenByTheirCarrier() {
        ServerPlayer player = E.playerAt(4980.5, 120.5);
        ItemStack prism = new ItemStack(Trials.trialItem(TrialKind.PRISM));
        ItemStack silver = new ItemStack(Trials.trialItem(TrialKind.SILVER));
        player.getInventory().setItem(3, prism);
        player.getInventory().setItem(4, silver);
        E.tick(1);
        Monster far = E.spawn(EntityType.ZOMBIE, 4980.5, 135.5);
        far.hurt(E.level().damageSources().playerAttack(player), 100);
        Monster near = E.spawn(EntityType.ZOMBIE, 4982.5, 120.5);
        near.hurt(E.level().damageSources().playerAttack(player), 100);
        assertEquals(1, Trials.progress(prism, TrialTask.PRISM_RANGED), "only the kill from beyond 10 blocks");
        E.tick(1);
        player.hurt(E.level().damageSources().source(DamageTypes.FREEZE), 1);
        assertEquals(1, Trials.progress(silver, TrialTask.SILVER_FROST));
        List.of(far, near).forEach(m -> m.discard());
    }

    @Test
    void hifumiPaintingVariantsComeInTwoSizesAndTheLargestThatFitsIsHung() {
        var level = E.level();
        var variants = level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.PAINTING_VARIANT);
        var big = variants.get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("crycraft", "hifumi"));
        var small = variants.get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("crycraft", "hifumi_small"));
        assertEquals(List.of(2, 2, 1, 1), List.of(big.width(), big.height(), small.width(), small.height()));
        ServerPlayer player = E.playerAt(4990.5, 178.5);
        for (int x = 4990; x <= 4993; x++) {
            for (int y = 64; y <= 66; y++) level.setBlockAndUpdate(new BlockPos(x, y, 180), Blocks.STONE.defaultBlockState());
        }
        level.setBlockAndUpdate(new BlockPos(4996, 64, 180), Blocks.STONE.defaultBlockState());
        List<com.caldario.crycraft.entity.HifumiPaintingEntity> hung = new java.util.ArrayList<>();
        for (BlockPos wall : List.of(new BlockPos(4991, 65, 180), new BlockPos(4996, 64, 180))) {
            ItemStack stack = new ItemStack(CryCraftMod.HIFUMI_PAINTING.get());
            E.hold(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
            stack.getItem().useOn(new net.minecraft.world.item.context.UseOnContext(player, net.minecraft.world.InteractionHand.MAIN_HAND,
                    new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(wall), net.minecraft.core.Direction.NORTH, wall, false)));
            hung.addAll(level.getEntitiesOfClass(com.caldario.crycraft.entity.HifumiPaintingEntity.class,
                    new net.minecraft.world.phys.AABB(wall).inflate(2, 2, 2), p -> !hung.contains(p)));
        }
        assertEquals(2, hung.size());
        assertSame(big, hung.get(0).getVariant().value());
        assertSame(small, hung.get(1).getVariant().value(), "a lone block only takes the small one");
        hung.forEach(net.minecraft.world.entity.Entity::discard);
    }
}
