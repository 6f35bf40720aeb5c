/*
 * Checks what summoning-beacon charges on the held item do when the player hits, is hit, kills,
 * breaks blocks or mines. charged() builds a diamond sword with the given charges and puts it in
 * the shared player's main hand; ore() registers one test block into the ores tag on first use and
 * reuses it. Random effects are checked against bounds over many trials rather than exact counts.
 * Each test works at its own x coordinate so drops from one test do not fall into another's search
 * box.
 */
package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.SummoningBeaconBlockEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Summoning-beacon charges on a weapon or tool: combat buffs, their windows, void strikes, loot and mining. */
class CrystalChargeTest {
    @BeforeAll
    static void boot() {
        EventKit.level();
    }

    @AfterEach
    void reset() {
        EventKit.reset();
    }

    /**
     * Charges are added before the sword goes into the hand; the same stack is returned so a test
     * can still reach it.
     */
    private static ItemStack charged(String... charges) {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        for (String c : charges) SummoningBeaconBlockEntity.addCharge(sword, c);
        EventKit.hold(InteractionHand.MAIN_HAND, sword);
        return sword;
    }

    /**
     * Cached in a static field so the registration below runs only once per JVM, since the same id
     * cannot be registered twice.
     */
    private static Block ore;

    /** A registered ore block in c:ores, as a data pack would tag one. */
    private static Block ore() {
        if (ore == null) {
            // Registered under a test namespace; the cast to MappedRegistry is what gives access
            // to addToTag for the ores tag.
            ore = net.minecraft.core.Registry.register(BuiltInRegistries.BLOCK,
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("crycraft_test", "charge_ore"), new Block(BlockBehaviour.Properties.of()));
            ((net.minecraft.core.MappedRegistry<Block>) BuiltInRegistries.BLOCK).addToTag(Tags.Blocks.ORES, ore);
        }
        return ore;
    }

    @Test
    void chargedHitsBuffTheWielderAndOpenTheirWindows() {
        ServerPlayer player = EventKit.playerAt(4300.5, 0.5);
        charged("ruby", "silver", "prism");
        Monster zombie = EventKit.tough(EventKit.spawn(EntityType.ZOMBIE, 4302.5, 0.5), 100);
        // One 1-point hit is enough to trigger all three charges.
        zombie.hurt(EventKit.level().damageSources().playerAttack(player), 1);
        // Each of the six effects must come at amplifier 1, level II, for 200 ticks.
        for (var effect : List.of(MobEffects.DIG_SPEED, MobEffects.MOVEMENT_SPEED, MobEffects.DAMAGE_RESISTANCE,
                MobEffects.ABSORPTION, MobEffects.DAMAGE_BOOST, MobEffects.FIRE_RESISTANCE)) {
            assertEquals(1, player.getEffect(effect).getAmplifier(), effect.toString());
            assertEquals(200, player.getEffect(effect).getDuration());
        }
        long now = EventKit.level().getGameTime();
        // The ruby window is stored as an end tick, game time plus 200, under "CryCharge" followed
        // by the charge name.
        assertEquals(now + 200, player.getPersistentData().getLong("CryChargeruby"));

        // ruby: projectiles do not reach the wielder; other harm does.
        Arrow arrow = EntityType.ARROW.create(EventKit.level());
        // The arrow's damage is refused outright, so hurt returns false.
        assertFalse(player.hurt(EventKit.level().damageSources().arrow(arrow, zombie), 4));
        // Magic damage is not a projectile, so it still lands.
        assertTrue(player.hurt(EventKit.level().damageSources().magic(), 1));
        // silver: no knockback.
        player.setDeltaMovement(Vec3.ZERO);
        player.knockback(1.0, 1.0, 0.0);
        // The knockback call leaves the motion at zero.
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
        // prism: a half-charged swing sweeps the mobs beside the target; a full one does not.
        Monster beside = EventKit.tough(EventKit.spawn(EntityType.ZOMBIE, 4303.5, 0.5), 100);
        // Resets the attack strength so the next attack event sees a swing that is not fully
        // charged.
        player.resetAttackStrengthTicker();
        EventKit.post(new AttackEntityEvent(player, zombie));
        // The mob beside the target takes 1 point from the sweep: 100 down to 99.
        assertEquals(99.0F, beside.getHealth(), 0.01F);
        EventKit.tick(40);
        // After 40 ticks the swing is full; the hurt cooldown is cleared so a sweep could land,
        // yet health stays at 99.
        beside.invulnerableTime = 0;
        EventKit.post(new AttackEntityEvent(player, zombie));
        assertEquals(99.0F, beside.getHealth(), 0.01F);
        // Once the windows lapse, the wards are gone.
        EventKit.tick(200);
        player.invulnerableTime = 0;
        // The player's hurt cooldown from the magic hit is cleared so the arrow result reflects
        // only the lapsed ward.
        assertTrue(player.hurt(EventKit.level().damageSources().arrow(arrow, zombie), 1));
        zombie.discard();
        beside.discard();
    }

    @Test
    void voidChargeDealsTrueDamageOnAboutHalfTheHits() {
        ServerPlayer player = EventKit.playerAt(4340.5, 0.5);
        charged("void");
        // 1000 health so twenty hits cannot kill it unless the execution comes up.
        Monster zombie = EventKit.tough(EventKit.spawn(EntityType.ZOMBIE, 4342.5, 0.5), 1000);
        int hits = 20;
        for (int i = 0; i < hits; i++) {
            // Clears the hurt cooldown so every hit in the loop is counted.
            zombie.invulnerableTime = 0;
            zombie.hurt(EventKit.level().damageSources().playerAttack(player), 1);
        }
        if (zombie.isAlive()) { // unless the 1% execution came up
            // Health lost beyond the twenty plain 1-point hits.
            float extra = 1000 - hits - zombie.getHealth();
            // A multiple of 10 shows each void strike adds 10; 30 to 170 allows 3 to 17 strikes
            // out of 20, a wide band around half.
            assertEquals(0, extra % 10, 0.01);
            assertTrue(extra >= 30 && extra <= 170, "true damage " + extra);
        }
        zombie.discard();
    }

    @Test
    void pearlOnyxEmberAndWindChargesAddLootAndXp() {
        // The player stands 4 blocks from the kill spot, so the drop search box below is centred
        // on the zombies, not on the player.
        ServerPlayer player = EventKit.playerAt(4380.5, 4.5);
        charged("pearl", "onyx", "ember", "wind");
        // 200 zombies each killed by one 100-point hit at the same spot, so all their drops gather
        // in one place.
        for (int i = 0; i < 200; i++) {
            Monster zombie = EventKit.spawn(EntityType.ZOMBIE, 4380.5, 0.5);
            zombie.hurt(EventKit.level().damageSources().playerAttack(player), 100);
        }
        // Drops within 3 blocks of the kill spot; 15 to 70 links out of 200 kills brackets a 20%
        // rate, 40 expected.
        AABB where = new AABB(new BlockPos(4380, 64, 0)).inflate(3);
        List<ItemEntity> drops = EventKit.level().getEntitiesOfClass(ItemEntity.class, where);
        long links = drops.stream().filter(d -> d.getItem().is(CryCraftMod.BROKEN_CHAIN_LINK.get())).count();
        assertTrue(links > 15 && links < 70, "about 20%: " + links);
        drops.forEach(Entity::discard);

        BlockPos pos = new BlockPos(4384, 64, 0);
        // Only break events are posted; no prismarine is ever placed at this spot.
        for (int i = 0; i < 400; i++) {
            EventKit.post(new BlockEvent.BreakEvent(EventKit.level(), pos, Blocks.PRISMARINE.defaultBlockState(), player));
        }
        drops = EventKit.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
        assertTrue(drops.stream().allMatch(d -> d.getItem().is(CryCraftMod.SOAKED_BANNER.get())));
        // 6 to 40 banners out of 400 breaks brackets a 5% rate, 20 expected.
        assertTrue(drops.size() > 6 && drops.size() < 40, "about 5%: " + drops.size());
        drops.forEach(Entity::discard);

        Block ore = ore();
        // With these charges the held sword may harvest the tagged ore, while the check for plain
        // stone stays false.
        assertTrue(EventKit.post(new PlayerEvent.HarvestCheck(player, ore.defaultBlockState(), false)).canHarvest());
        assertFalse(EventKit.post(new PlayerEvent.HarvestCheck(player, Blocks.STONE.defaultBlockState(), false)).canHarvest());
        BlockDropsEvent oreDrops = EventKit.post(new BlockDropsEvent(EventKit.level(), ore.defaultBlockState(), new ArrayList<>(), player, 2));
        int xp = oreDrops.getDroppedExperience(); // ember triples, wind adds 1-3
        // The event starts at 2 xp: tripled to 6, plus 1 to 3, gives 7 to 9.
        assertTrue(xp >= 7 && xp <= 9, "xp " + xp);
        BlockDropsEvent stoneDrops = EventKit.post(new BlockDropsEvent(EventKit.level(), Blocks.STONE.defaultBlockState(), new ArrayList<>(), player, 0));
        // Stone starts at 0, and tripling zero stays zero, so only the 1 to 3 bonus remains.
        assertTrue(stoneDrops.getDroppedExperience() >= 1 && stoneDrops.getDroppedExperience() <= 3);
    }

    @Test
    void goldChargeDoublesOreDropsAndUndoesTheToolWear() {
        ServerPlayer player = EventKit.playerAt(4420.5, 4.5);
        // A pickaxe is built by hand instead of charged(), since the gold charge is tested on a
        // mining tool.
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        SummoningBeaconBlockEntity.addCharge(pick, "gold");
        EventKit.hold(InteractionHand.MAIN_HAND, pick);
        Block ore = ore();
        // One item drop and one block drop, created but not added to the level, so the search
        // below finds only spawned extras.
        List<ItemEntity> drops = new ArrayList<>(List.of(
                new ItemEntity(EventKit.level(), 4420.5, 70, 0.5, new ItemStack(Items.DIAMOND)),
                new ItemEntity(EventKit.level(), 4420.5, 70, 0.5, new ItemStack(CryCraftMod.RUBY_CRYSTAL_BLOCK.get()))));
        EventKit.post(new BlockDropsEvent(EventKit.level(), ore.defaultBlockState(), drops, player, 0));
        List<ItemEntity> extra = EventKit.level().getEntitiesOfClass(ItemEntity.class, new AABB(4419, 69, -1, 4422, 72, 2));
        // Exactly two extra diamonds are spawned near the drops, and none for the ruby crystal
        // block.
        assertEquals(2, extra.size(), "two more of the non-block drop");
        assertTrue(extra.stream().allMatch(d -> d.getItem().is(Items.DIAMOND)));
        extra.forEach(Entity::discard);

        // Breaking an ore, then wearing the pick by one point, must be undone by the next tick.
        EventKit.post(new BlockEvent.BreakEvent(EventKit.level(), new BlockPos(4421, 64, 0), ore.defaultBlockState(), player));
        pick.setDamageValue(pick.getDamageValue() + 1);
        EventKit.tick(1);
        assertEquals(0, pick.getDamageValue());
        // After a stone break the single point of wear set below is kept.
        EventKit.post(new BlockEvent.BreakEvent(EventKit.level(), new BlockPos(4421, 64, 0), Blocks.STONE.defaultBlockState(), player));
        pick.setDamageValue(1);
        EventKit.tick(1);
        assertEquals(1, pick.getDamageValue(), "only ores are watched");
    }
}
