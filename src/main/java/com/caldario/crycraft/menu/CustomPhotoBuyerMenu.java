package com.caldario.crycraft.menu;

import com.caldario.crycraft.block.CustomPhotoBuyerBlockEntity;
import com.caldario.crycraft.block.CustomPhotoPool;
import com.caldario.crycraft.item.PhotoItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

/**
 * The Custom Photo Buyer screen menu. A twelve-slot, two-row rack displays
 * everything the shop buys today, deterministic from the player's UUID and
 * the server day.
 *
 * Layout: INPUT at (69,105), OUTPUT at (113,105), a twelve-slot rack
 *    (locked display slots) in two rows of 6 at x = 29 + 23*(col = index % 6),
 *      y = 36 (row 0) / 70 (row 1), PLAYER INVENTORY at (18,131) and the hot bar
 *      at (18,189).
 *
 * Feed mechanic: INPUT only accepts a single photo, and only while OUTPUT is
 * empty. When the fed photo shows a commissioned entity, the photo is consumed
 * and the commission's reward is placed in OUTPUT.
 *
 * Daily commissions are rolled by this menu and stored in the player's
 * persistent data.
 */
public class CustomPhotoBuyerMenu extends AbstractContainerMenu {

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "crycraft");

    public static final DeferredHolder<MenuType<?>, MenuType<CustomPhotoBuyerMenu>> CUSTOM_PHOTO_BUYER_MENU =
            MENU_TYPES.register("custom_photo_buyer", () -> IMenuTypeExtension.create(CustomPhotoBuyerMenu::fromNetwork));

    /** Panel layout. */
    public static final int WIDTH = 196;
    public static final int IMAGE_HEIGHT = 214;
    /** Commission displays: two rows of six along the top. */
    public static final int TRADE_COUNT = 12;

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;
    public static final int DISPLAY_BASE = 2;
    /**
     * Must equal DISPLAY_BASE + TRADE_COUNT (2 + 12). quickMoveStack uses it as the first
     * player-inventory slot.
     */
    public static final int MACHINE_SLOTS = 14;

    public static final int INPUT_X = 69;
    public static final int INPUT_Y = 105;
    public static final int OUTPUT_X = 113;
    public static final int OUTPUT_Y = 105;

    /**
     * Columns are 23 pixels apart, starting at 29.
     */
    private static final int[] SLOT_X = {29, 52, 75, 98, 121, 144};
    private static final int TOP_Y = 36;
    private static final int LOWER_Y = 70;

    private static final int PLAYER_INV_X = 18;
    private static final int PLAYER_INV_Y = 131;
    /**
     * The hotbar starts 58 pixels below the inventory: three rows of 18 plus a 4-pixel gap.
     */
    private static final int HOTBAR_Y = PLAYER_INV_Y + 58;

    /** Persistent-data compound holding today's commission slots. */
    public static final String TAG_TRADES = "crycraft_custom_photo_buyer_trades";
    /** Custom-data keys written onto the display items. */
    public static final String TAG_ENTITY = "CryEntity";
    public static final String TAG_NAME = "CryName";
    public static final String TAG_DESCRIPTION = "CryDescription";
    public static final String TAG_REWARD_ITEM = "CryRewardItem";
    public static final String TAG_REWARD_COUNT = "CryRewardCount";

    private static final String KEY_DAY = "day";
    private static final String KEY_SLOT = "s";
    private static final String KEY_VERSION = "v";
    /** Saved records with another version are regenerated. */
    private static final int DATA_VERSION = 2;
    /** Saved marker for slots without a commission; they show a paper item. */
    private static final String EMPTY_COMMISSION = "!";

    private final Player owner;
    private final Container container;
    @Nullable
    private final CustomPhotoBuyerBlockEntity buyer;

    /** Commission displays. */
    private final SimpleContainer display = new SimpleContainer(TRADE_COUNT);
    /** The rolled commission per slot; null means no tradable commission. */
    private final List<CustomPhotoPool.Entry> entries = new ArrayList<>(TRADE_COUNT);
    /** Pool index per slot for persistence (indices[slot] < 0 means untradable). */
    private final int[] indices = new int[TRADE_COUNT];
    /** Slots without a commission; they show paper and are untradable. */
    private final boolean[] paper = new boolean[TRADE_COUNT];
    private long tradeDay = -1L;

    /** Opens the menu on a buyer block entity. */
    public CustomPhotoBuyerMenu(int windowId, Inventory inv, CustomPhotoBuyerBlockEntity be) {
        this(windowId, inv, be, be);
    }

    private CustomPhotoBuyerMenu(int windowId, Inventory inv, Container container, @Nullable CustomPhotoBuyerBlockEntity be) {
        super(CUSTOM_PHOTO_BUYER_MENU.get(), windowId);
        this.owner = inv.player;
        this.container = container;
        this.buyer = be;

        // When the block already holds a photo that has no owner, the first player to open the
        // menu claims it, so tryTrade can act on it.
        if (be != null && be.getInputOwner() == null && !container.getItem(SLOT_INPUT).isEmpty()) {
            be.setInputOwner(owner.getUUID());
        }

        for (int i = 0; i < TRADE_COUNT; i++) {
            entries.add(null);
            indices[i] = -1;
        }

        // INPUT machine slot: single item (max 1), photos only, only while OUTPUT is empty.
        addSlot(new Slot(container, SLOT_INPUT, INPUT_X, INPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Once a reward sits in OUTPUT, INPUT refuses new photos until the reward is
                // removed.
                return PhotoItem.isSheet(stack) && container.getItem(SLOT_OUTPUT).isEmpty();
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }

            // Placing a photo records the current player as its owner, and emptying the slot
            // clears the owner. tryTrade relies on this owner.
            @Override
            public void set(ItemStack stack) {
                super.set(stack);
                if (be != null) {
                    be.setInputOwner(stack.isEmpty() ? null : owner.getUUID());
                }
            }
        });

        // OUTPUT machine slot: take-only.
        addSlot(new Slot(container, SLOT_OUTPUT, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });

        // Commission displays: twelve locked slots in two rows.
        for (int i = 0; i < TRADE_COUNT; i++) {
            addSlot(new Slot(display, i, displayX(i), displayY(i)) {
                @Override
                public boolean mayPickup(Player player) {
                    return false;
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }

        // Menu slots 14 to 40 map to inventory slots 9 to 35, and menu slots 41 to 49 map to the
        // hotbar slots 0 to 8.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                addSlot(new Slot(inv, 9 + c + r * 9, PLAYER_INV_X + c * 18, PLAYER_INV_Y + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            addSlot(new Slot(inv, c, PLAYER_INV_X + c * 18, HOTBAR_Y));
        }

        // Commissions are rolled only on the server. Client display slots are filled through the
        // normal menu sync.
        if (!owner.level().isClientSide()) {
            ensureTrades();
        }
    }

    /**
     * For example, index 7 is column 1 in the lower row, so it sits at (52, 70).
     */
    private static int displayX(int index) {
        return SLOT_X[index % 6];
    }

    private static int displayY(int index) {
        return index < 6 ? TOP_Y : LOWER_Y;
    }

    /** Rolls (or restores) today's commissions and populates the display slots. */
    private void ensureTrades() {
        if (!(owner.level() instanceof ServerLevel server)) {
            return;
        }
        // One Minecraft day is 24000 ticks, so a day time of 50000 gives day 2. Commands that
        // change the day time also move this value, which can re-roll or restore a different day.
        long today = server.getDayTime() / 24000L;
        // ensureTrades runs on every broadcastChanges tick, so this cached day keeps the re-roll
        // and save to the first tick of a new day.
        if (tradeDay == today) {
            return;
        }

        CompoundTag persistent = owner.getPersistentData();
        CompoundTag saved = persistent.contains(TAG_TRADES) ? persistent.getCompound(TAG_TRADES) : new CompoundTag();
        // A missing compound reads as day 0 and version 0, so a player with no saved record is
        // never restored and gets a fresh roll.
        boolean restored = saved.getLong(KEY_DAY) == today && saved.getInt(KEY_VERSION) == DATA_VERSION;

        CustomPhotoPool pool = CustomPhotoPool.get(server);
        for (int i = 0; i < TRADE_COUNT; i++) {
            paper[i] = false;
            indices[i] = -1;
            entries.set(i, null);
            if (!restored) continue;
            String saved_slot = saved.getString(KEY_SLOT + i);
            if (EMPTY_COMMISSION.equals(saved_slot)) {
                paper[i] = true;
            } else if (!saved_slot.isEmpty()) {
                try {
                    int index = Integer.parseInt(saved_slot);
                    CustomPhotoPool.Entry entry = pool.byIndex(index);
                    if (entry == null) {
                        // The saved commission is no longer in the pool.
                        paper[i] = true;
                    } else {
                        indices[i] = index;
                        entries.set(i, entry);
                    }
                } catch (NumberFormatException ignored) {
                    // A value that does not parse is treated like a commission that has left the
                    // pool: it is shown as paper.
                    paper[i] = true;
                }
            }
        }
        tradeDay = today;

        if (!restored) {
            generateTrades(server, pool, today);
            saveTrades();
        }
        fillDisplay();
    }

    /** Deterministically draws up to twelve distinct commissions for this player and day. */
    private void generateTrades(ServerLevel server, CustomPhotoPool pool, long today) {
        List<CustomPhotoPool.Entry> candidates = pool.snapshot();
        if (candidates.isEmpty()) {
            for (int i = 0; i < TRADE_COUNT; i++) {
                paper[i] = true;
                indices[i] = -1;
                entries.set(i, null);
            }
            return;
        }
        // The seed mixes both UUID halves, the day and a fixed constant. The same player on the
        // same day gets the same roll as long as the pool snapshot comes back in the same order.
        RandomSource rng = RandomSource.create(owner.getUUID().getMostSignificantBits()
                ^ Long.rotateLeft(owner.getUUID().getLeastSignificantBits(), 32)
                ^ (today * 341873128712L)
                ^ 0x63757374L); // "cust"
        // Deterministic Fisher-Yates shuffle, then take the first twelve.
        for (int i = candidates.size() - 1; i > 0; i--) {
            // j is drawn from 0..i inclusive, which keeps the Fisher-Yates shuffle uniform.
            int j = rng.nextInt(i + 1);
            CustomPhotoPool.Entry swap = candidates.get(i);
            candidates.set(i, candidates.get(j));
            candidates.set(j, swap);
        }
        // With a pool of 5 entries, slots 0 to 4 get commissions and slots 5 to 11 become paper.
        int count = Math.min(TRADE_COUNT, candidates.size());
        // Shuffle determines both commission and slot order; missing commissions
        // remain as paper in their own fixed slots.
        for (int i = 0; i < TRADE_COUNT; i++) {
            if (i >= count) {
                indices[i] = -1;
                entries.set(i, null);
                paper[i] = true;
            } else {
                CustomPhotoPool.Entry entry = candidates.get(i);
                indices[i] = entry.index();
                entries.set(i, entry);
                paper[i] = false;
            }
        }
    }

    /**
     * Three slot states are stored. Paper is "!", a live commission is its pool index, and a sold
     * slot writes no key, which restores as blank.
     */
    private void saveTrades() {
        CompoundTag saved = new CompoundTag();
        saved.putLong(KEY_DAY, tradeDay);
        saved.putInt(KEY_VERSION, DATA_VERSION);
        for (int i = 0; i < TRADE_COUNT; i++) {
            if (paper[i]) {
                saved.putString(KEY_SLOT + i, EMPTY_COMMISSION);
            } else if (indices[i] >= 0) {
                saved.putString(KEY_SLOT + i, Integer.toString(indices[i]));
            }
        }
        owner.getPersistentData().put(TAG_TRADES, saved);
    }

    /** Renders today's commissions into the display slots: a copy of each
     *  commission's preview item tagged with its entity, texts and reward. */
    private void fillDisplay() {
        for (int i = 0; i < TRADE_COUNT; i++) {
            if (paper[i]) {
                display.setItem(i, paperStack());
                continue;
            }
            CustomPhotoPool.Entry entry = entries.get(i);
            if (entry == null) {
                display.setItem(i, ItemStack.EMPTY);
                continue;
            }
            ItemStack marker = entry.preview().copy();
            CompoundTag tag = new CompoundTag();
            tag.putString(TAG_ENTITY, entry.entity().toString());
            tag.putString(TAG_NAME, entry.name());
            tag.putString(TAG_DESCRIPTION, entry.description());
            tag.putString(TAG_REWARD_ITEM,
                    BuiltInRegistries.ITEM.getKey(entry.reward().getItem()).toString());
            tag.putInt(TAG_REWARD_COUNT, entry.reward().getCount());
            marker.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            display.setItem(i, marker);
        }
    }

    private static ItemStack paperStack() {
        ItemStack stack = new ItemStack(Items.PAPER);
        stack.set(DataComponents.CUSTOM_NAME, Component.translatable("gui.crycraft.photo_buyer.no_commission"));
        return stack;
    }

    /** Server-side acceptance check: a fed photo is traded if today's undelivered
     *  commissions include any entity depicted in the photo. Each commission is
     *  sold once per day; among multiple remaining matches one is chosen at random. */
    private void tryTrade() {
        // Every open menu runs tryTrade each tick. Only the menu of the player who placed the
        // photo may trade it, against that player's own commissions.
        if (buyer == null || !owner.getUUID().equals(buyer.getInputOwner())) return;
        if (!(owner.level() instanceof ServerLevel server)) return;
        // A reward already waiting in OUTPUT would be overwritten, so trading waits until it is
        // taken.
        if (!container.getItem(SLOT_OUTPUT).isEmpty()) return;
        ItemStack photo = container.getItem(SLOT_INPUT);
        if (photo.isEmpty()) return;

        List<Integer> matches = new ArrayList<>();
        for (int i = 0; i < TRADE_COUNT; i++) {
            CustomPhotoPool.Entry entry = entries.get(i);
            if (entry != null && photoShows(photo, entry.entity())) {
                matches.add(i);
            }
        }
        if (matches.isEmpty()) return;

        // This uses the server random rather than the seeded one, so the choice among several
        // matches is not reproducible.
        int slot = matches.get(server.getRandom().nextInt(matches.size()));
        CustomPhotoPool.Entry entry = entries.get(slot);
        if (entry == null) return;

        // Consume the photo, deliver the reward, burn the slot for today.
        ItemStack consumed = photo.copy();
        consumed.shrink(1);
        container.setItem(SLOT_INPUT, consumed.isEmpty() ? ItemStack.EMPTY : consumed);
        container.setItem(SLOT_OUTPUT, entry.reward().copy());
        if (buyer != null) {
            buyer.setInputOwner(null);
        }

        // Clearing both the index and the paper flag marks the slot as sold. It is saved with no
        // key and stays blank for the rest of the day.
        indices[slot] = -1;
        paper[slot] = false;
        entries.set(slot, null);
        display.setItem(slot, ItemStack.EMPTY);
        saveTrades();

        server.playSound(null, owner.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.7f, 1.2f);
    }

    /**
     * Text that tryParse cannot read yields null, which never equals the entity id.
     */
    private static boolean photoShows(ItemStack photo, ResourceLocation entity) {
        for (String entry : PhotoItem.names(photo, "PhotoEntities")) {
            if (entity.equals(ResourceLocation.tryParse(entry))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void broadcastChanges() {
        if (!owner.level().isClientSide()) {
            // Called every tick while the menu is open, so commissions re-roll and trades fire
            // without any player action.
            ensureTrades(); // keeps the display fresh across day changes
            tryTrade();
        }
        super.broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        // Display slots can never be shift-clicked out.
        if (index >= DISPLAY_BASE && index < MACHINE_SLOTS) return ItemStack.EMPTY; // displays are locked

        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < MACHINE_SLOTS) {
            // Machine slots → player inventory.
            if (!this.moveItemStackTo(stack, MACHINE_SLOTS, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Player inventory → INPUT, but only a photo while OUTPUT is empty
            // (INPUT rejects non-photos itself, so this is one move attempt).
            if (!PhotoItem.isSheet(stack)) return ItemStack.EMPTY;
            // INPUT holds at most one item, so a stack of photos moves one at a time.
            if (!this.moveItemStackTo(stack, SLOT_INPUT, SLOT_INPUT + 1, false)) {
                return ItemStack.EMPTY;
            }
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return this.container.stillValid(player);
    }

    /** Network factory on the client: reads the BlockEntity position from the buffer. */
    private static CustomPhotoBuyerMenu fromNetwork(int windowId, Inventory inv, FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        if (inv.player.level().getBlockEntity(pos) instanceof CustomPhotoBuyerBlockEntity be) {
            return new CustomPhotoBuyerMenu(windowId, inv, be);
        }
        // When the block entity is missing on the client, a throwaway two-slot container keeps the
        // menu usable. With no buyer, tryTrade never acts.
        return new CustomPhotoBuyerMenu(windowId, inv, new SimpleContainer(DISPLAY_BASE), null);
    }

    @Nullable
    public CustomPhotoBuyerBlockEntity getBuyer() {
        return this.buyer;
    }
}
