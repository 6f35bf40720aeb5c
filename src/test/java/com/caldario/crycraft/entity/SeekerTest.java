/*
 * JUnit tests for the Crystal Seeker villager profession and for the wandering seeker spawned from
 * geodes. Villagers are built from a locally defined villager EntityType and given seeker villager
 * data by the seeker helper. Interaction is simulated by posting the entity-interact event, and
 * the mod's listeners then fill the villager's offers. The shelf tests walk one villager through a
 * first build, a repeat interaction at the same level and a level rise, checking the offer count
 * each time. The spawning test drives SeekerSpawning.maybeSpawn with chances of 0 and 1 and checks
 * the queued seeker on the following tick.
 */
package com.caldario.crycraft.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.CrystalGrade;
import java.util.List;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Crystal Seeker villager (workstation, trade table, shelf rebuild) and the wandering seeker from geodes. */
class SeekerTest {
    @BeforeAll
    static void boot() {
        EntityKit.level();
    }

    /**
     * A villager EntityType built here with the vanilla villager size of 0.6 by 1.95; both seeker
     * and the foreign-trade check create villagers from it.
     */
    private static final EntityType<Villager> VILLAGER =
            EntityType.Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F).build("villager");

    private static Villager seeker(int level) {
        Villager villager = EntityKit.add(VILLAGER.create(EntityKit.level()), 4300.5, 64, 0.5);
        // Puts the villager in the Crystal Seeker profession at the given level.
        villager.setVillagerData(new VillagerData(CrystalSeeker.CRYSTAL_SEEKER.get(), level));
        return villager;
    }

    private static void interact(Villager villager) {
        // Posts the entity-interact event directly, so the mod's listeners act as they would on a
        // right-click by the test player.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(Launcher.player(), InteractionHand.MAIN_HAND, villager));
    }

    @Test
    void seekerProfessionWorksAtTheCuttingBoardAndItsTradeTableHasFiveLevels() {
        var workstation = CrystalSeeker.WORKSTATION.get();
        assertTrue(workstation.matchingStates().contains(CryCraftMod.STONE_CUTTING_BOARD.get().defaultBlockState()));
        var profession = CrystalSeeker.CRYSTAL_SEEKER.get();
        assertTrue(profession.heldJobSite().test(CrystalSeeker.WORKSTATION));
        assertFalse(CrystalSeeker.WANDERING_CRYSTAL_SEEKER.get().heldJobSite().test(CrystalSeeker.WORKSTATION));
        var table = VillagerTrades.TRADES.get(profession);
        // The trade table must hold 2, 3, 4, 11 and 11 trades for levels 1 to 5.
        assertEquals(List.of(2, 3, 4, 11, 11), List.of(1, 2, 3, 4, 5).stream().map(l -> table.get(l).length).toList());
    }

    @Test
    void interactingRebuildsTheWholeShelfOncePerLevelWithTheFamilyBuyBack() {
        Villager villager = seeker(4);
        interact(villager);
        MerchantOffers offers = villager.getOffers();
        // 12 in all: the 9 trades of levels 1 to 3 plus 3 of level 4's 11 trades.
        assertEquals(2 + 3 + 4 + 3, offers.size(), "levels 1-4, with only this seeker's family buy-back");
        // The shelf level is stored in persistent data; the repeat interaction below shows that a
        // matching stored level leaves the shelf untouched.
        assertEquals(4, villager.getPersistentData().getInt("crycraft_seeker_shelf"));
        MerchantOffer buyBack = offers.get(offers.size() - 1);
        // The buy-back is the last offer and pays 26 emeralds.
        assertEquals(new ItemStack(Items.EMERALD, 26).getCount(), buyBack.getResult().getCount());
        Item crystal = buyBack.getCostA().getItem();
        ItemStack pristine = new ItemStack(crystal);
        CrystalGrade.set(pristine, CrystalGrade.PRISTINE);
        ItemStack common = new ItemStack(crystal);
        CrystalGrade.set(common, CrystalGrade.COMMON);
        // The same crystal item passes as PRISTINE and fails as COMMON, so the offer's cost
        // carries the grade.
        assertTrue(buyBack.satisfiedBy(pristine, ItemStack.EMPTY));
        assertFalse(buyBack.satisfiedBy(common, ItemStack.EMPTY), "only the graded crystal is bought back");

        // One offer is removed so that any rebuild would show up as a changed count.
        offers.remove(0);
        interact(villager);
        assertEquals(11, villager.getOffers().size(), "same level: the shelf is left alone");
        villager.setVillagerData(new VillagerData(CrystalSeeker.CRYSTAL_SEEKER.get(), 5));
        interact(villager);
        // After the level rises to 5, interacting rebuilds the shelf to 15 offers.
        assertEquals(15, villager.getOffers().size());
        Villager other = EntityKit.add(VILLAGER.create(EntityKit.level()), 4302.5, 64, 0.5);
        // This villager has no seeker profession set, so interacting must leave its offers empty.
        interact(other);
        assertTrue(other.getOffers().isEmpty(), "a villager of another trade is left alone");
        EntityKit.discard(villager, other);
    }

    @Test
    void geodeQueuesAWanderingSeekerThatSpawnsOnTheServerTickWithACaveShelf() {
        BlockPos pos = new BlockPos(4340, 64, 0);
        // With a chance of 0, no seeker appears even after a tick.
        SeekerSpawning.maybeSpawn(EntityKit.level(), pos, EntityKit.level().getRandom(), 0.0F);
        EntityKit.tick(1);
        assertTrue(EntityKit.level().getEntitiesOfClass(WanderingSeekerEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(2)).isEmpty());
        // With a chance of 1 the seeker is only queued: none exists until the next server tick.
        SeekerSpawning.maybeSpawn(EntityKit.level(), pos, EntityKit.level().getRandom(), 1.0F);
        assertTrue(EntityKit.level().getEntitiesOfClass(WanderingSeekerEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(2)).isEmpty());
        EntityKit.tick(1);
        WanderingSeekerEntity seeker = EntityKit.level().getEntitiesOfClass(WanderingSeekerEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(2)).get(0);
        // x 4340.5 is the centre of the geode block's column.
        assertEquals(4340.5, seeker.getX());
        MerchantOffers offers = seeker.getOffers();
        assertTrue(offers.get(0).getResult().is(Items.AMETHYST_SHARD));
        assertTrue(offers.get(1).getResult().is(Items.CALCITE));
        // The first two offers are fixed; one to four more follow, giving 3 to 6 in all.
        assertTrue(offers.size() >= 3 && offers.size() <= 6, "shard, calcite and 1-4 more: " + offers.size());
        // 50 ticks later the seeker is still present.
        EntityKit.tick(50);
        assertFalse(seeker.isRemoved(), "never despawns");
        seeker.discard();
    }
}
