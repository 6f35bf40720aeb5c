package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;
import java.util.function.Supplier;

import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Shared steps for the block tests (x 1000..1999): a player, placing, clicking, ticking, drops, clean-up. */
final class Kit {
    private static ServerPlayer player;

    private Kit() {
    }

    static ServerLevel level() {
        Launcher.boot(false);
        return Launcher.level();
    }

    /** The block tests' own player, moved next to {@code pos}, hands and inventory emptied. */
    static ServerPlayer player(BlockPos pos) {
        ServerLevel level = level();
        if (player == null) {
            player = new ServerPlayer(Launcher.server(), level, "BlockTester");
            level.addFreshEntity(player);
            Launcher.server().getPlayerList().addPlayer(player);
        }
        player.getInventory().clearContent();
        player.removeAllEffects();
        player.setShiftKeyDown(false);
        player.closeContainer();
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5, 180.0F, 0.0F);
        return player;
    }

    /** A mob of {@code type} standing at the centre-bottom of {@code pos}. */
    static <T extends net.minecraft.world.entity.Entity> T spawn(net.minecraft.world.entity.EntityType<T> type, BlockPos pos) {
        T mob = type.create(level());
        mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        level().addFreshEntity(mob);
        return mob;
    }

    /** Whether the player has completed the mod's advancement {@code crycraft:<name>}. */
    static boolean advanced(ServerPlayer who, String name) {
        return who.getAdvancements().getOrStartProgress(Launcher.server().getAdvancements()
                .get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("crycraft", name))).isDone();
    }

    /** How many of {@code item} the player carries. */
    static int count(ServerPlayer who, Item item) {
        int total = 0;
        for (int i = 0; i < who.getInventory().getContainerSize(); i++) {
            ItemStack stack = who.getInventory().getItem(i);
            total += stack.is(item) ? stack.getCount() : 0;
        }
        return total;
    }

    static BlockPos pos(int x, int z) {
        return new BlockPos(x, 64, z);
    }

    /** Right-clicks {@code face} of the block at {@code clicked} holding {@code stack}: BlockItem.useOn as the game does. */
    static InteractionResult place(ServerPlayer who, ItemStack stack, BlockPos clicked, Direction face) {
        who.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(clicked), face, clicked, false);
        return stack.getItem().useOn(new UseOnContext(who, InteractionHand.MAIN_HAND, hit));
    }

    /** Places {@code stack} into the air at {@code pos}. */
    static BlockState place(ServerPlayer who, ItemStack stack, BlockPos pos) {
        place(who, stack, pos, Direction.UP);
        return who.level().getBlockState(pos);
    }

    static BlockState place(ServerPlayer who, Supplier<? extends Item> item, BlockPos pos) {
        return place(who, new ItemStack(item.get()), pos);
    }

    /** Clicks the block with an empty hand. */
    static InteractionResult use(ServerPlayer who, BlockPos pos) {
        who.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        BlockState state = who.level().getBlockState(pos);
        return state.useWithoutItem(who.level(), who, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Clicks the block open as a menu of {@code type}, then puts each stack in the hotbar (slot 0, 1, ...)
     * and shift-clicks it into the menu, whose last nine slots are the hotbar.
     */
    static <M extends AbstractContainerMenu> M open(Class<M> type, ServerPlayer who, BlockPos pos, ItemStack... stacks) {
        use(who, pos);
        M menu = assertInstanceOf(type, who.containerMenu);
        int hotbar = menu.slots.size() - 9;
        for (int i = 0; i < stacks.length; i++) {
            who.getInventory().setItem(i, stacks[i]);
            menu.clicked(hotbar + i, 0, ClickType.QUICK_MOVE, who);
        }
        return menu;
    }

    static void tick(int times) {
        for (int i = 0; i < times; i++) {
            Launcher.tick();
        }
    }

    static void set(BlockPos pos, Block block) {
        level().setBlockAndUpdate(pos, block.defaultBlockState());
    }

    /** The stacks of the item entities in the box around {@code pos} (r blocks sideways, any depth below, 4 up). */
    static List<ItemStack> drops(BlockPos pos, int r) {
        return items(pos, r).stream().map(ItemEntity::getItem).toList();
    }

    /** An item entity holding {@code stack} at (x, y, z), without gravity or motion, added to the level. */
    static ItemEntity floating(double x, double y, double z, ItemStack stack) {
        ItemEntity item = new ItemEntity(level(), x, y, z, stack);
        item.setNoGravity(true);
        item.setDeltaMovement(Vec3.ZERO);
        level().addFreshEntity(item);
        return item;
    }

    static List<ItemEntity> items(BlockPos pos, int r) {
        return level().getEntitiesOfClass(ItemEntity.class,
                new AABB(pos.getX() - r, pos.getY() - 100000, pos.getZ() - r, pos.getX() + r + 1, pos.getY() + 5, pos.getZ() + r + 1),
                e -> !e.isRemoved());
    }

    /** Air in the box from {@code a} to {@code b}, and no item entities around it. */
    static void clear(BlockPos a, BlockPos b) {
        ServerLevel level = level();
        for (BlockPos p : BlockPos.betweenClosed(a, b)) {
            if (!level.getBlockState(p).isAir()) {
                level.setBlock(p.immutable(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
            }
        }
        level.getEntitiesOfClass(ItemEntity.class, new AABB(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                        Math.max(a.getX(), b.getX()) + 1, Math.max(a.getY(), b.getY()) + 1, Math.max(a.getZ(), b.getZ()) + 1).inflate(8, 70, 8))
                .forEach(ItemEntity::discard);
    }
}
