/*
 * Runs a villager gambling screen with two games on the server and mirrors their state to the
 * client. In the low game a stone placed on the stage is consumed, its hidden result is rolled,
 * and the button handlers cut sectors, price the result, and end the round by deal or recall. In
 * the high game bets sit in six slots; a 16-emerald start rolls a result, broadcastChanges
 * advances four timed cuts, and a claim pays the slot matching the result. All game fields live on
 * the server instance, and push copies them into 22 data slots that the client-side getters read.
 * Both games are saved in the player's persistent NBT, so closing and reopening the menu resumes
 * them.
 */
package com.caldario.crycraft.menu;

import static com.caldario.crycraft.CryCraftMod.EXOTIC_STONE;
import static com.caldario.crycraft.CryCraftMod.PRISMATIC_EXOTIC_STONE;
import static com.caldario.crycraft.CryCraftMod.PRISMATIC_STRANGE_STONE;
import static com.caldario.crycraft.CryCraftMod.PRISMATIC_WONDER_STONE;
import static com.caldario.crycraft.CryCraftMod.STONE_SLAG;
import static com.caldario.crycraft.CryCraftMod.STRANGE_STONE;
import static com.caldario.crycraft.CryCraftMod.WONDER_STONE;

import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.CrystalGrade;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class GamblingMenu extends AbstractContainerMenu {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "crycraft");
    /**
     * Client menus are built through fromNetwork, which ignores the buffer and uses the
     * constructor without a villager.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<GamblingMenu>> GAMBLING_MENU =
            MENU_TYPES.register("gambling", () -> IMenuTypeExtension.create(GamblingMenu::fromNetwork));
    /** Emeralds charged once per round, on the first cut. **/
    public static final int FEE = 2;
    public static final int HIGH_UNLOCK_ROUNDS = 10;

    /**
     * Ids arrive through clickMenuButton; any other id makes it return false and skip push.
     */
    public static final int BUTTON_SMALL = 0;
    public static final int BUTTON_HALF = 1;
    public static final int BUTTON_ALL = 2;
    public static final int BUTTON_RECALL = 3;
    public static final int BUTTON_BARGAIN = 4;
    public static final int BUTTON_DEAL = 5;
    public static final int BUTTON_HIGH_ACTION = 6;

    public static final int WIDTH = 320;
    public static final int HEIGHT = 252;
    public static final int STAGE_SLOT_X = 73;
    public static final int STAGE_SLOT_Y = 47;

    // High gambler geometry.  Six bet slots in one row; slot 0 pays on slag,
    // 1-3 on crystal grades 0-2, 4 on a special item, 5 on grade 3.
    public static final int HIGH_SLOT_X = 9;
    /**
     * Bet slot i sits at x = 9 + 26 * i, so the sixth slot (i = 5) is at x 139.
     */
    public static final int HIGH_SLOT_Y = 116;
    public static final int HIGH_SLOT_GAP = 26;
    public static final int HIGH_SLOT_COUNT = 6;
    /**
     * IDLE lets bets be placed and removed, CUTTING advances on the game clock, and RESULT waits
     * for the claim action.
     */
    public static final int HIGH_IDLE = 0;
    public static final int HIGH_CUTTING = 1;
    public static final int HIGH_RESULT = 2;

    // Data-slot indices for the high-gambler animation, placed after the
    // low-gambler range.
    public static final int DATA_HIGH_STATE = 12;
    public static final int DATA_HIGH_CUTS = 13;
    public static final int DATA_HIGH_KIND = 14;
    public static final int DATA_HIGH_FAMILY = 15;
    public static final int DATA_HIGH_GRADE = 16;
    public static final int DATA_HIGH_SPECIAL = 17;
    public static final int DATA_HIGH_SLAG = 18;
    public static final int DATA_HIGH_ROTATION = 19;
    public static final int DATA_HIGH_MASK = 20; // 4-bit mask of sectors cut out so far
    public static final int DATA_HIGH_STONE = 21;

    /**
     * The emerald price slot sits at OFFER_X and the stone for sale 36 pixels to its right.
     */
    private static final int OFFER_X = 165;
    private static final int OFFER_Y = 133;
    private static final int OFFER_PRICE_X = 201;
    /**
     * Inventory cells are 18 pixels apart, so the three main rows sit at y 165, 183 and 201, with
     * the hotbar below at 226.
     */
    private static final int INV_X = 72;
    private static final int INV_Y = 165;
    private static final int HOTBAR_Y = 226;

    /**
     * DATA_RESULT packs family * 4 + grade, and DATA_FLAGS holds active in bit 0 and bargained in
     * bit 1.
     */
    public static final int DATA_CUTS = 0;
    public static final int DATA_PRICE = 1;
    public static final int DATA_KIND = 2;
    public static final int DATA_RESULT = 3;
    public static final int DATA_DIALOGUE = 4;
    public static final int DATA_FLAGS = 5;

    public static final int DATA_STONE = 6;   // stone index 0-5, see stoneIndexOf
    public static final int DATA_SECTORS = 7;   // bits 0-3 revealed, bits 4-7 slag
    public static final int DATA_SPECIAL = 8;   // special item index 0-8
    public static final int DATA_ROTATION = 9;   // stone rotation for the animation
    public static final int DATA_SESSION = 10;  // low rounds completed this session
    public static final int DATA_TOTAL = 11;  // low rounds completed, ever

    /**
     * These kind codes are shared by the low game fields and the high game fields.
     */
    public static final int KIND_NONE = 0;
    public static final int KIND_CRYSTAL = 1;
    public static final int KIND_SLAG = 2;
    public static final int KIND_SPECIAL = 3;

    /**
     * The server keeps one of these codes in dialogue, and push sends it as DATA_DIALOGUE. CUT1 to
     * CUT3 are consecutive, so cut can add a cut count to CUT1 to pick one of them.
     */
    public static final int WELCOME = 0;
    public static final int PLACED = 1;
    public static final int CUT1 = 2;
    public static final int CUT2 = 3;
    public static final int CUT3 = 4;
    public static final int NO_MORE_SMALL = 5;
    public static final int NO_MORE_HALF = 6;
    public static final int FULL_NEEDS_WHOLE = 7;
    public static final int BARGAIN_WIN = 8;
    public static final int BARGAIN_SAME = 9;
    public static final int DEAL = 10;
    public static final int RECALL_WHOLE = 11;
    public static final int RECALL_NOT_DONE = 12;
    public static final int NEED_CUT = 13;
    public static final int NO_MONEY = 14;
    public static final int TOO_CHEAP = 15;
    public static final int SLAG_SHOWN = 16;
    public static final int SLAG_AGAIN = 17;
    public static final int LAST_CUT_SLAG = 18;
    public static final int PURE_SLAG_CUT = 19;
    public static final int LAST_CUT_GOOD = 20;
    public static final int SLAG_BARGAIN = 21;
    public static final int RECALL_NO_CUT = 22;
    public static final int TREASURE_SHOWN = 23;
    public static final int TREASURE_FULL = 24;
    public static final int SPECIAL_CUT = 25;
    public static final int SPECIAL_NO_BUY = 26;

    /**
     * Keys in the player's persistent NBT; the low round, the high game and the round total are
     * stored separately, so clearing one leaves the others.
     */
    private static final String TAG_STATE = "crycraft_gambling_state";
    private static final String TAG_OFFER = "crycraft_gambling_offer";
    public static final String TAG_HIGH_BETS = "crycraft_gambling_high_bets";
    public static final String TAG_ROUNDS = "crycraft_gambling_rounds";

    /**
     * One slot for each DATA_ index 0-21. A new DATA_ constant needs this size raised.
     */
    private final ContainerData data = new SimpleContainerData(22);
    /**
     * The player whose inventory opened the menu; player() and broadcastChanges use it, so every
     * instance acts for that one player.
     */
    private final Player owner;
    /**
     * Counts rounds finished in this instance only; it is never loaded, so it starts at zero on
     * every open, unlike totalRounds.
     */
    private int sessionRounds;
    private int totalRounds;
    /**
     * Stops finishRound from counting the same round twice; begin resets it. It is not saved, so a
     * reloaded round starts with it false.
     */
    private boolean roundCounted;
    /**
     * The fee is taken on the first cut that passes every check. Saving this flag means a round
     * resumed after reopening is not charged again.
     */
    private boolean feePaid;
    private final SimpleContainer stage = new SimpleContainer(1);
    private final SimpleContainer offer = new SimpleContainer(1);
    private final SimpleContainer offerPrice = new SimpleContainer(1);
    private final SimpleContainer highBets = new SimpleContainer(HIGH_SLOT_COUNT);
    /**
     * These flags only change on the instance whose setters are called; nothing syncs them between
     * sides. The slots' isActive reads them.
     */
    private boolean highSlotsActive = true;   // tab visibility
    private boolean lowSlotsActive = true;    // tab visibility
    private int highState = HIGH_IDLE;
    /**
     * A value of -1 means no stone was chosen; the constructor draws 0 to 5 if loading left it
     * negative.
     */
    private int highStone = -1;
    private int highCuts;
    /**
     * Game tick at which the next high cut happens; it is saved, so the timer keeps running
     * against world time while the menu is closed.
     */
    private long highNextCut;
    private int highKind = KIND_NONE;
    private int highFamily;
    private int highGrade;
    private int highSpecial;
    private int highSectors;
    private int highSlagMask;
    private int highRotation;
    /** Order the four hidden cuts are revealed in: a random permutation of {0,1,2,3}. **/
    private int[] highOrder = {0, 1, 2, 3};
    private final RandomSource random = RandomSource.create();

    /**
     * Index 0 to 5 of the staged stone, as given by stoneIndexOf.
     */
    private int stoneItem;
    /**
     * Index 0 to 2 of the stone for sale; it stays -1 until refreshOffer or pickNewOffer sets it.
     */
    private int offerItem = -1;
    private boolean bargained;
    private int slagMask;
    private int specialItem;
    private int rotation;

    /**
     * True only while the stage slot's set is running begin; set skips begin while it is true.
     */
    private boolean starting;
    private boolean active;
    private int kind = KIND_NONE;
    private int family;
    private int grade;
    /**
     * cuts counts sectors cut so far (0 to 4), and revealed counts how many entries of order have
     * been used.
     */
    private int cuts;
    private int price;
    private int crystalSectors;
    private int slagSectors;
    /** Random order in which the 4 sectors get revealed. **/
    private int[] order = {0, 1, 2, 3};
    /**
     * Next read position in order; computeCutMask turns the first revealed entries into a bit
     * mask.
     */
    private int revealed;
    private boolean saidFirstSlag;
    private int dialogue;

    /**
     * Used by fromNetwork to build the client copy.
     */
    public GamblingMenu(final int windowId, final Inventory inventory) {
        this(windowId, inventory, null);
    }

    public GamblingMenu(final int windowId, final Inventory inventory, final LivingEntity villager) {
        super(GAMBLING_MENU.get(), windowId);
        owner = inventory.player;

        // Stage slot. It takes one gambling stone while no round is running, and set starts the
        // round at once, so placing a stone consumes it. Pickup is refused during a round.
        addSlot(new Slot(stage, 0, STAGE_SLOT_X, STAGE_SLOT_Y) {
            @Override
            public boolean mayPlace(final ItemStack stack) {
                return !active && isGamblingStone(stack);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }

            @Override
            public boolean mayPickup(final Player player) {
                return !active;
            }

            @Override
            public void set(final ItemStack stack) {
                super.set(stack);
                if (!active && !starting && !stack.isEmpty()) {
                    starting = true;
                    begin(stack);
                    starting = false;
                }
            }

            @Override
            public boolean isActive() {
                return lowSlotsActive;
            }
        });
        // Price slot for the offer: it holds up to 16 emeralds, and the player may take them back
        // at any time.
        addSlot(new Slot(offerPrice, 0, OFFER_X, OFFER_Y) {
            @Override
            public boolean mayPlace(final ItemStack stack) {
                return stack.is(Items.EMERALD);
            }

            @Override
            public int getMaxStackSize() {
                return 16;
            }

            @Override
            public boolean mayPickup(final Player player) {
                return true;
            }

            @Override
            public boolean isActive() {
                return lowSlotsActive;
            }
        });
        // Nothing can be placed here. The stone can be taken only when the price slot holds 16
        // emeralds; taking it removes those 16 and rolls a new offer. For example, 16 emeralds let
        // one stone be taken, while 15 block the pickup.
        addSlot(new Slot(offer, 0, OFFER_X + 36, OFFER_Y) {
            @Override
            public boolean mayPlace(final ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(final Player player) {
                return offerPrice.getItem(0).getCount() >= 16;
            }

            @Override
            public void onTake(final Player player, final ItemStack stack) {
                offerPrice.removeItem(0, 16);
                setChanged();
                pickNewOffer();
            }

            @Override
            public boolean isActive() {
                return lowSlotsActive;
            }
        });

        // Any item is accepted as a bet, but only while the high game is idle. Each set saves the
        // bets, so the stored NBT tracks the slot contents.
        for (int i = 0; i < HIGH_SLOT_COUNT; i++) {
            addSlot(new Slot(highBets, i, HIGH_SLOT_X + i * HIGH_SLOT_GAP, HIGH_SLOT_Y) {
                @Override
                public boolean mayPlace(final ItemStack stack) {
                    return highState == HIGH_IDLE;
                }

                @Override
                public boolean isActive() {
                    return highSlotsActive;
                }

                @Override
                public boolean mayPickup(final Player player) {
                    return highState == HIGH_IDLE;
                }

                @Override
                public void set(final ItemStack stack) {
                    super.set(stack);
                    saveHighBets(player());
                }
            });
        }

        // Inventory slots 9 to 35 become menu slots 9 to 35. The hotbar follows as menu slots 36
        // to 44, after the stage, price, offer and six bet slots.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, INV_X + col * 18, HOTBAR_Y));
        }

        // On the server, saved state must load before highStone gets its default and before push,
        // or the client would first see an empty round.
        addDataSlots(data);
        if (!inventory.player.level().isClientSide()) {
            refreshOffer();
            totalRounds = loadTotalRounds(inventory.player);
            loadState(inventory.player);
            if (highStone < 0) {
                highStone = random.nextInt(HIGH_SLOT_COUNT);
            }
            // The greeting sound plays only when no low round was restored.
            if (!active) playSound(inventory.player, SoundEvents.VILLAGER_AMBIENT, 1.0F);
            push();
        }
    }

    private static GamblingMenu fromNetwork(final int windowId, final Inventory inventory, final FriendlyByteBuf buffer) {
        return new GamblingMenu(windowId, inventory);
    }

    /**
     * Accepts the six stone items, the plain and prismatic kinds of three stones.
     */
    public static boolean isGamblingStone(final ItemStack stack) {
        final Item item = stack.getItem();
        return item == WONDER_STONE.get()
                || item == STRANGE_STONE.get()
                || item == EXOTIC_STONE.get()
                || item == PRISMATIC_WONDER_STONE.get()
                || item == PRISMATIC_STRANGE_STONE.get()
                || item == PRISMATIC_EXOTIC_STONE.get();
    }

    /**
     * Index 0 and any index outside 1 to 8 map to diamond. This is the range that rollResult and
     * rollHighResult draw with nextInt(9).
     */
    public static Item specialItemOf(final int index) {
        return switch (index) {
            case 1 -> Items.LAPIS_LAZULI;
            case 2 -> Items.AMETHYST_SHARD;
            case 3 -> Items.GOLD_NUGGET;
            case 4 -> Items.IRON_NUGGET;
            case 5 -> Items.EMERALD;
            case 6 -> Items.PRISMARINE_SHARD;
            case 7 -> Items.RAW_COPPER;
            case 8 -> Items.QUARTZ;
            default -> Items.DIAMOND;
        };
    }

    /**
     * Any other item also returns 0, the same as the wonder stone, so callers check
     * isGamblingStone first.
     */
    public static int stoneIndexOf(final ItemStack stack) {
        final Item item = stack.getItem();
        if (item == WONDER_STONE.get()) return 0;
        if (item == STRANGE_STONE.get()) return 1;
        if (item == EXOTIC_STONE.get()) return 2;
        if (item == PRISMATIC_WONDER_STONE.get()) return 3;
        if (item == PRISMATIC_STRANGE_STONE.get()) return 4;
        if (item == PRISMATIC_EXOTIC_STONE.get()) return 5;
        return 0;
    }

    /**
     * Inverse of stoneIndexOf; an out-of-range index falls back to the wonder stone.
     */
    public static Item stoneItemOf(final int index) {
        return switch (index) {
            case 1 -> STRANGE_STONE.get();
            case 2 -> EXOTIC_STONE.get();
            case 3 -> PRISMATIC_WONDER_STONE.get();
            case 4 -> PRISMATIC_STRANGE_STONE.get();
            case 5 -> PRISMATIC_EXOTIC_STONE.get();
            default -> WONDER_STONE.get();
        };
    }

    private static boolean isPrismatic(final ItemStack stack) {
        final Item item = stack.getItem();
        return item == PRISMATIC_WONDER_STONE.get()
                || item == PRISMATIC_STRANGE_STONE.get()
                || item == PRISMATIC_EXOTIC_STONE.get();
    }

    /**
     * Writes only on the server. It stores every low round field needed to resume a cut, then also
     * rewrites the high game tag, so both stay in step.
     */
    private void saveState(final Player player) {
        if (player == null || player.level().isClientSide()) return;
        final CompoundTag tag = new CompoundTag();
        tag.putBoolean("active", active);
        tag.putInt("stone", stoneItem);
        tag.putInt("kind", kind);
        tag.putInt("family", family);
        tag.putInt("grade", grade);
        tag.putInt("cuts", cuts);
        tag.putInt("price", price);
        tag.putInt("revealed", revealed);
        tag.putInt("slag", slagSectors);
        tag.putInt("slagMask", slagMask);
        tag.putInt("special", specialItem);
        tag.putInt("rotation", rotation);
        tag.putInt("dialogue", dialogue);
        tag.putInt("crystal", crystalSectors);
        tag.putBoolean("saidSlag", saidFirstSlag);
        tag.putBoolean("bargained", bargained);
        tag.putBoolean("feePaid", feePaid);
        tag.putIntArray("order", order);
        player.getPersistentData().put(TAG_STATE, tag);
        saveHighBets(player);
    }

    /**
     * Each non-empty bet is encoded with ItemStack.CODEC under a registry-aware context as s0 to
     * s5. Empty slots are left out, so loading leaves those slots empty. getOrThrow throws if
     * encoding fails.
     */
    private void saveHighBets(final Player player) {
        if (player == null || player.level().isClientSide()) return;
        final CompoundTag tag = new CompoundTag();
        tag.putInt("hstate", highState);
        tag.putInt("hstone", highStone);
        tag.putInt("hcuts", highCuts);
        tag.putLong("hnext", highNextCut);
        tag.putInt("hkind", highKind);
        tag.putInt("hfamily", highFamily);
        tag.putInt("hgrade", highGrade);
        tag.putInt("hspecial", highSpecial);
        tag.putInt("hsectors", highSectors);
        tag.putInt("hslag", highSlagMask);
        tag.putInt("hrot", highRotation);
        tag.putIntArray("horder", highOrder);
        final RegistryOps<Tag> ops = player.level().registryAccess().createSerializationContext(NbtOps.INSTANCE);
        for (int i = 0; i < highBets.getContainerSize(); i++) {
            final ItemStack stack = highBets.getItem(i);
            if (!stack.isEmpty()) {
                tag.put("s" + i, ItemStack.CODEC.encodeStart(ops, stack).getOrThrow());
            }
        }
        player.getPersistentData().put(TAG_HIGH_BETS, tag);
    }

    /**
     * With no saved tag it changes nothing. A saved cut order is used only when it has exactly
     * four entries, and a bet that fails to parse is skipped, leaving its slot empty.
     */
    private void loadHighBets(final Player player) {
        if (player == null || player.level().isClientSide()) return;
        final CompoundTag data = player.getPersistentData();
        if (!data.contains(TAG_HIGH_BETS)) return;
        final CompoundTag tag = data.getCompound(TAG_HIGH_BETS);
        highState = tag.getInt("hstate");
        highStone = tag.getInt("hstone");
        highCuts = tag.getInt("hcuts");
        highNextCut = tag.getLong("hnext");
        highKind = tag.getInt("hkind");
        highFamily = tag.getInt("hfamily");
        highGrade = tag.getInt("hgrade");
        highSpecial = tag.getInt("hspecial");
        highSectors = tag.getInt("hsectors");
        highSlagMask = tag.getInt("hslag");
        highRotation = tag.getInt("hrot");
        final int[] savedOrder = tag.getIntArray("horder");
        if (savedOrder.length == 4) highOrder = savedOrder;
        final RegistryOps<Tag> ops = player.level().registryAccess().createSerializationContext(NbtOps.INSTANCE);
        for (int i = 0; i < highBets.getContainerSize(); i++) {
            final int slot = i;
            final String key = "s" + i;
            if (tag.contains(key)) {
                ItemStack.CODEC.parse(ops, tag.get(key)).result().ifPresent(stack -> highBets.setItem(slot, stack));
            }
        }
    }

    /**
     * Unlike the other loaders it has no side check, so it reads whatever persistent data the
     * given player instance holds; with no tag the total is 0.
     */
    public static int loadTotalRounds(final Player player) {
        if (player == null) return 0;
        final CompoundTag data = player.getPersistentData();
        if (!data.contains(TAG_ROUNDS)) return 0;
        return data.getCompound(TAG_ROUNDS).getInt("total");
    }

    private void saveTotalRounds(final Player player) {
        if (player == null || player.level().isClientSide()) return;
        final CompoundTag tag = new CompoundTag();
        tag.putInt("total", totalRounds);
        player.getPersistentData().put(TAG_ROUNDS, tag);
    }

    /**
     * High bets load first, whether or not a low round was saved. With no low tag, only the
     * dialogue is set to WELCOME and the remaining fields keep their initial values.
     */
    private void loadState(final Player player) {
        if (player == null || player.level().isClientSide()) return;
        final CompoundTag data = player.getPersistentData();
        loadHighBets(player);
        if (!data.contains(TAG_STATE)) {
            dialogue = WELCOME;
            return;
        }
        final CompoundTag tag = data.getCompound(TAG_STATE);
        active = tag.getBoolean("active");
        stoneItem = tag.getInt("stone");
        kind = tag.getInt("kind");
        family = tag.getInt("family");
        grade = tag.getInt("grade");
        cuts = tag.getInt("cuts");
        price = tag.getInt("price");
        revealed = tag.getInt("revealed");
        slagSectors = tag.getInt("slag");
        slagMask = tag.getInt("slagMask");
        specialItem = tag.getInt("special");
        rotation = tag.getInt("rotation");
        dialogue = tag.getInt("dialogue");
        crystalSectors = tag.getInt("crystal");
        saidFirstSlag = tag.getBoolean("saidSlag");
        bargained = tag.getBoolean("bargained");
        feePaid = tag.getBoolean("feePaid");
        // The order array is taken as stored, with no length check.
        order = tag.getIntArray("order");
    }

    /**
     * Draws one of the three plain stones and redraws up to eight times while it matches the stone
     * now on offer. Nine equal draws can still repeat it. On the first call the offer slot is
     * empty, so its item is air and never matches.
     */
    private void pickNewOffer() {
        final Item[] stones = {WONDER_STONE.get(), STRANGE_STONE.get(), EXOTIC_STONE.get()};
        final Item previous = offer.getItem(0).getItem();
        Item next = stones[random.nextInt(stones.length)];
        for (int guard = 0; next == previous && guard++ < 8; ) {
            next = stones[random.nextInt(stones.length)];
        }
        offerItem = stoneIndexOf(new ItemStack(next));
        // The slot is replaced with a fresh one-item stack before the index is saved, so the shown
        // stone and the stored index agree.
        offer.setItem(0, new ItemStack(next, 1));
        saveOffer(player());
    }

    private void saveOffer(final Player player) {
        if (player == null || player.level().isClientSide()) return;
        player.getPersistentData().putInt(TAG_OFFER, offerItem);
    }

    /**
     * Removes only the low round tag; the high game and the round total stay saved.
     */
    private void clearState(final Player player) {
        if (player == null || player.level().isClientSide()) return;
        player.getPersistentData().remove(TAG_STATE);
    }

    /**
     * Copies every game field into the synced data slots and must follow any change the client
     * should see. For example, family 5 and grade 2 give a result code of 22, and revealed mask
     * 0101 with slag mask 0011 gives sectors 5 | (3 << 4) = 53.
     */
    private void push() {
        data.set(DATA_CUTS, cuts);
        data.set(DATA_PRICE, price);
        data.set(DATA_KIND, kind);
        data.set(DATA_RESULT, family * 4 + grade);
        data.set(DATA_DIALOGUE, dialogue);
        data.set(DATA_FLAGS, (active ? 1 : 0) | (bargained ? 2 : 0));
        data.set(DATA_STONE, stoneItem);
        data.set(DATA_SECTORS, computeCutMask() | (slagMask << 4));
        data.set(DATA_SPECIAL, specialItem);
        data.set(DATA_ROTATION, rotation);
        data.set(DATA_SESSION, sessionRounds);
        data.set(DATA_TOTAL, totalRounds);
        data.set(DATA_HIGH_STATE, highState);
        data.set(DATA_HIGH_CUTS, highCuts);
        data.set(DATA_HIGH_KIND, highKind);
        data.set(DATA_HIGH_FAMILY, highFamily);
        data.set(DATA_HIGH_GRADE, highGrade);
        data.set(DATA_HIGH_SPECIAL, highSpecial);
        data.set(DATA_HIGH_SLAG, highSlagMask);
        data.set(DATA_HIGH_ROTATION, highRotation);
        data.set(DATA_HIGH_MASK, computeHighCutMask());
        data.set(DATA_HIGH_STONE, highStone);
    }

    /**
     * This getter and the ones after it read the synced data slots, not the fields, so they give
     * the same answers on the client as on the server.
     */
    public boolean isActive() {
        return (data.get(DATA_FLAGS) & 1) != 0;
    }

    public int cuts() {
        return data.get(DATA_CUTS);
    }

    public int price() {
        return data.get(DATA_PRICE);
    }

    public int priceKind() {
        return data.get(DATA_KIND);
    }

    public int resultCode() {
        return data.get(DATA_RESULT);
    }

    public int dialogue() {
        return data.get(DATA_DIALOGUE);
    }

    public int stoneItem() {
        return data.get(DATA_STONE);
    }

    public int sessionRounds() {
        return data.get(DATA_SESSION);
    }

    public int totalRounds() {
        return data.get(DATA_TOTAL);
    }

    public int highState() {
        return data.get(DATA_HIGH_STATE);
    }

    public int highCuts() {
        return data.get(DATA_HIGH_CUTS);
    }

    public int highStone() {
        return data.get(DATA_HIGH_STONE);
    }

    public int highKind() {
        return data.get(DATA_HIGH_KIND);
    }

    public int highFamily() {
        return data.get(DATA_HIGH_FAMILY);
    }

    public int highGrade() {
        return data.get(DATA_HIGH_GRADE);
    }

    public int highSpecial() {
        return data.get(DATA_HIGH_SPECIAL);
    }

    public int highSlagMask() {
        return data.get(DATA_HIGH_SLAG);
    }

    public int highRotation() {
        return data.get(DATA_HIGH_ROTATION);
    }

    public int highCutMask() {
        return data.get(DATA_HIGH_MASK);
    }

    /**
     * Marks the first highCuts entries of highOrder. For example, with order {2,0,3,1} and two
     * cuts, bits 2 and 0 are set, giving 5.
     */
    private int computeHighCutMask() {
        int mask = 0;
        for (int i = 0; i < highCuts && i < 4; i++) {
            mask |= 1 << highOrder[i];
        }
        return mask;
    }

    public boolean hasHighBets() {
        for (int i = 0; i < highBets.getContainerSize(); i++) {
            if (!highBets.getItem(i).isEmpty()) return true;
        }
        return false;
    }

    public void setHighSlotsActive(final boolean active) {
        highSlotsActive = active;
    }

    public void setLowSlotsActive(final boolean active) {
        lowSlotsActive = active;
    }

    public boolean bargained() {
        return (data.get(DATA_FLAGS) & 2) != 0;
    }

    /**
     * The low four bits of DATA_SECTORS are revealed sectors, and the next four are slag sectors.
     */
    public int cutMask() {
        return data.get(DATA_SECTORS) & 15;
    }

    /**
     * Low-game twin of computeHighCutMask, built from order and revealed.
     */
    private int computeCutMask() {
        int mask = 0;
        for (int i = 0; i < revealed && i < 4; i++) mask |= 1 << order[i];
        return mask;
    }

    public int slagMask() {
        return (data.get(DATA_SECTORS) >> 4) & 15;
    }

    public int specialItem() {
        return data.get(DATA_SPECIAL);
    }

    public int rotation() {
        return data.get(DATA_ROTATION);
    }

    /**
     * Decodes family * 4 + grade: a code of 22 gives family 5 and grade 2.
     */
    public int family() {
        return data.get(DATA_RESULT) / 4;
    }

    public int grade() {
        return data.get(DATA_RESULT) % 4;
    }


    /**
     * Persists bet changes and offers a second way into begin next to the stage slot's set; the
     * !active check keeps a running round from restarting.
     */
    @Override
    public void slotsChanged(final Container container) {
        super.slotsChanged(container);
        if (highBets == container) saveHighBets(player());
        if (stage == container && !active && !stage.getItem(0).isEmpty()) {
            begin(stage.getItem(0));
        }
    }

    /**
     * Stone kind and prismatic flag are read from the stack before the stage is emptied. The round
     * fields are reset, the order is shuffled, and the result is rolled before saving and push, so
     * saved and synced state describe the new round.
     */
    private void begin(final ItemStack stone) {
        final boolean prismatic = isPrismatic(stone);
        stoneItem = stoneIndexOf(stone);
        stage.setItem(0, ItemStack.EMPTY);
        active = true;
        cuts = 0;
        price = 0;
        revealed = 0;
        rotation = random.nextInt(360);
        saidFirstSlag = false;
        bargained = false;
        roundCounted = false;
        feePaid = false;
        dialogue = PLACED;
        order = new int[]{0, 1, 2, 3};
        // Fisher-Yates shuffle: each position i from 3 down swaps with a random j in 0..i, giving
        // every one of the 24 orders equal odds.
        for (int i = 3; i > 0; i--) {
            final int j = random.nextInt(i + 1);
            final int tmp = order[i];
            order[i] = order[j];
            order[j] = tmp;
        }
        rollResult(prismatic);
        saveState(player());
        if (player() != null) {
            playSound(player(), SoundEvents.VILLAGER_AMBIENT, 1.0F);
        }
        push();
    }

    private Player player() {
        return owner;
    }

    /**
     * A prismatic stone always yields a grade 3 crystal. Otherwise there is a 5% special item,
     * then a 35% slag chance on what remains (33.25% overall), and the other 61.75% is a crystal.
     * For a crystal, a roll of 0 to 999 gives grade 0 below 500, grade 1 below 870, grade 2 below
     * 994 and grade 3 for 994 to 999, or 6 in 1000.
     */
    private void rollResult(final boolean prismatic) {
        if (prismatic) {
            kind = KIND_CRYSTAL;
            grade = 3;
            family = random.nextInt(CrystalFamilies.all().size());
            sectorsForGrade();
            return;
        }

        if (random.nextInt(100) < 5) {
            kind = KIND_SPECIAL;
            grade = 0;
            family = random.nextInt(9);
            // A special result keeps slagMask at 0, so every sector it reveals counts as crystal.
            specialItem = random.nextInt(9);
            crystalSectors = 0;
            slagSectors = 0;
            slagMask = 0;
            return;
        }
        if (random.nextInt(100) < 35) {
            kind = KIND_SLAG;
            grade = 0;
            family = 0;
            crystalSectors = 0;
            slagSectors = 4;
            // All four bits are set, so every cut of a slag round reveals slag.
            slagMask = 0xF;
            return;
        }
        kind = KIND_CRYSTAL;
        final int g = random.nextInt(1000);
        grade = g < 500 ? 0 : g < 870 ? 1 : g < 994 ? 2 : 3;
        family = random.nextInt(CrystalFamilies.all().size());
        sectorsForGrade();
    }

    /**
     * Grade 0 gets 3 or 4 slag sectors, grade 1 gets 1 or 2, and grades 2 and 3 get none. The
     * first slagSectors entries of a shuffled {0,1,2,3} pick which ones, so no sector is chosen
     * twice.
     */
    private void sectorsForGrade() {
        slagMask = 0;
        slagSectors = switch (grade) {
            case 0 -> 3 + random.nextInt(2);
            case 1 -> 1 + random.nextInt(2);
            case 2 -> 0;
            default -> 0;
        };
        final int[] sectors = {0, 1, 2, 3};
        for (int i = 3; i > 0; i--) {
            final int j = random.nextInt(i + 1);
            final int tmp = sectors[i];
            sectors[i] = sectors[j];
            sectors[j] = tmp;
        }
        for (int i = 0; i < slagSectors; i++) slagMask |= 1 << sectors[i];
        crystalSectors = 4;
    }

    private boolean sectorHasSlag(final int sector) {
        return (slagMask & (1 << sector)) != 0;
    }

    /**
     * Runs on the server when the client sends a button id. push follows every handled id,
     * including ones the handler refused, so refusal dialogue reaches the client.
     */
    @Override
    public boolean clickMenuButton(final Player player, final int id) {
        switch (id) {
            case BUTTON_SMALL -> cut(player, 1);
            case BUTTON_HALF -> cut(player, 2);
            case BUTTON_ALL -> cut(player, 4);
            case BUTTON_RECALL -> recall(player);
            case BUTTON_BARGAIN -> bargain(player);
            case BUTTON_DEAL -> deal(player);
            case BUTTON_HIGH_ACTION -> highAction(player);
            default -> {
                return false;
            }
        }

        push();
        return true;
    }

    /**
     * The server calls this each tick for the open menu; advancing the high game first lets its
     * changes go out in the same sync.
     */
    @Override
    public void broadcastChanges() {
        if (owner != null && !owner.level().isClientSide()) tickHigh(owner);
        super.broadcastChanges();
    }

    private void playHighCutSound(final Player player, final int cutNumber) {
        playSound(player, SoundEvents.GRINDSTONE_USE, 1.0F);
    }

    /**
     * Catches up on missed time. For example, if the menu reopens 100 ticks after a start whose
     * first cut was due at start + 20, the loop fires cuts at +20, +40, +60 and +80 at once and
     * plays four sounds. Reaching four cuts moves the state to RESULT once and plays a yes or no
     * sound, depending on whether the winning slot holds a bet.
     */
    private void tickHigh(final Player player) {
        if (highState != HIGH_CUTTING) return;
        final long now = player.level().getGameTime();
        boolean changed = false;
        while (now >= highNextCut && highCuts < 4) {
            highCuts++;
            highNextCut += 20L;
            playHighCutSound(player, highCuts);
            changed = true;
        }
        if (highCuts >= 4) {
            highCuts = 4;
            if (highState != HIGH_RESULT) {
                highState = HIGH_RESULT;
                // gamble just finished
                final int winningSlot = highWinningSlot();
                // highWinningSlot reads synced data, which clickMenuButton pushed after
                // rollHighResult, so it sees this round's result.
                final boolean won = winningSlot >= 0 && !highBets.getItem(winningSlot).isEmpty();
                playSound(player, won ? SoundEvents.VILLAGER_YES : SoundEvents.VILLAGER_NO, 1.0F);
                changed = true;
            }
        }
        if (changed) {
            push();
            saveHighBets(player);
        }
    }

    /**
     * High-game version of sectorsForGrade: slag and special results get no slag sectors, and
     * crystals get 3 or 4, 1 or 2, or 0 by grade.
     */
    private int highSlagMaskForGrade() {
        if (highKind != KIND_CRYSTAL) return 0;
        final int count = switch (highGrade) {
            case 0 -> 3 + random.nextInt(2);
            case 1 -> 1 + random.nextInt(2);
            case 2 -> 0;
            default -> 0;
        };
        final int[] sectors = {0, 1, 2, 3};
        for (int i = 3; i > 0; i--) {
            final int j = random.nextInt(i + 1);
            final int tmp = sectors[i];
            sectors[i] = sectors[j];
            sectors[j] = tmp;
        }
        int mask = 0;
        for (int i = 0; i < count; i++) mask |= 1 << sectors[i];
        return mask;
    }

    /**
     * A 0 to 99 roll gives slag 30%, grade 0 25%, grade 1 20%, grade 2 15%, special 9% and grade 3
     * 1%. These map to winning slots 0 to 5, which pay the multipliers in claimHigh.
     */
    private void rollHighResult(final Player player) {
        final int r = random.nextInt(100);
        if (r < 30) {
            highKind = KIND_SLAG;
            highGrade = 0;
            highFamily = random.nextInt(9);
            highSpecial = 0;
        } else if (r < 55) {
            highKind = KIND_CRYSTAL;
            highGrade = 0;
            highFamily = random.nextInt(9);
            highSpecial = 0;
        } else if (r < 75) {
            highKind = KIND_CRYSTAL;
            highGrade = 1;
            highFamily = random.nextInt(9);
            highSpecial = 0;
        } else if (r < 90) {
            highKind = KIND_CRYSTAL;
            highGrade = 2;
            highFamily = random.nextInt(9);
            highSpecial = 0;
        } else if (r < 99) {
            highKind = KIND_SPECIAL;
            highGrade = 0;
            highFamily = random.nextInt(9);
            highSpecial = random.nextInt(9);
        } else {
            highKind = KIND_CRYSTAL;
            highGrade = 3;
            highFamily = random.nextInt(9);
            highSpecial = 0;
        }
        // highSectors is saved and loaded but not pushed to the client.
        highSectors = random.nextInt(16);
        highSlagMask = highSlagMaskForGrade();
        highRotation = random.nextInt(360);
        // Random order the four sectors get cut in -- drawn fresh each round.
        highOrder = new int[]{0, 1, 2, 3};
        for (int i = 3; i > 0; i--) {
            final int j = random.nextInt(i + 1);
            final int tmp = highOrder[i];
            highOrder[i] = highOrder[j];
            highOrder[j] = tmp;
        }
    }

    /**
     * Item the high result stands for: the slag item, the special item, or the family's crystal
     * with the family index wrapped modulo 9.
     */
    private Item highTarget() {
        if (highKind == KIND_SLAG) return STONE_SLAG.get();
        if (highKind == KIND_SPECIAL) return specialItemOf(highSpecial);
        return CrystalFamilies.all().get(highFamily % 9).crystal().get();
    }

    /**
     * While idle, starting needs at least one bet and 16 emeralds; on success the first cut is due
     * 20 ticks later, and the result is rolled before saving. While cutting the action does
     * nothing, and in the result state it claims.
     */
    private void highAction(final Player player) {
        if (highState == HIGH_IDLE) {
            // Start requires the 16-emerald fee up front.
            if (!hasHighBets()) return;
            if (!payEmeralds(player, 16)) {
                dialogue = NO_MONEY;
                playSound(player, SoundEvents.VILLAGER_NO, 1.0F);
                saveState(player);
                push();
                return;
            }
            highState = HIGH_CUTTING;
            highCuts = 0;
            highNextCut = player.level().getGameTime() + 20L;
            rollHighResult(player);
            dialogue = WELCOME;
            saveHighBets(player);
            return;
        }
        if (highState == HIGH_RESULT) {
            claimHigh(player);
        }
    }

    /**
     * Counts emeralds first, stopping once enough are found, and removes nothing if the total is
     * short. For example, stacks of 5 and 14 paying 16 lose 5 and then 11, leaving 3.
     */
    private boolean payEmeralds(final Player player, final int amount) {
        int have = 0;
        for (int i = 0; i < player.getInventory().getContainerSize() && have < amount; i++) {
            final ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Items.EMERALD)) have += stack.getCount();
        }
        if (have < amount) return false;
        int left = amount;
        for (int i = 0; i < player.getInventory().getContainerSize() && left > 0; i++) {
            final ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Items.EMERALD)) {
                final int take = Math.min(left, stack.getCount());
                stack.shrink(take);
                left -= take;
            }
        }
        player.getInventory().setChanged();
        return true;
    }

    /**
     * Only the winning slot pays, in more of the same item that was bet: ceil(count × multiplier).
     * For example, 7 items in slot 1 at 2.5 give ceil(17.5) = 18; for an item that stacks to 16
     * this arrives as 16 and then 2. Every bet slot is emptied, whether it won or lost, before a
     * new stone is drawn.
     */
    private void claimHigh(final Player player) {
        final int winningSlot = highWinningSlot();
        final double[] multipliers = {2.0, 2.5, 3.0, 4.0, 5.0, 10.0};
        for (int i = 0; i < highBets.getContainerSize(); i++) {
            final ItemStack stack = highBets.getItem(i);
            if (stack.isEmpty()) continue;
            if (i == winningSlot) {
                final int amount = (int) Math.ceil(stack.getCount() * multipliers[i]);
                ItemStack reward = stack.copyWithCount(Math.max(1, amount));
                while (!reward.isEmpty()) {
                    final int give = Math.min(reward.getCount(), reward.getMaxStackSize());
                    player.getInventory().placeItemBackInInventory(reward.copyWithCount(give));
                    reward.setCount(reward.getCount() - give);
                }
            }
            highBets.setItem(i, ItemStack.EMPTY);
        }
        highCuts = 0;
        highState = HIGH_IDLE;
        highStone = random.nextInt(HIGH_SLOT_COUNT);
        dialogue = WELCOME;
        saveHighBets(player);
    }

    /**
     * Reads the synced data, so the client can call it too; slag pays slot 0, special pays slot 4,
     * and a crystal pays slot 1 + grade, except grade 3, which pays slot 5. The grade is first
     * clamped to 0 to 3.
     */
    public int highWinningSlot() {
        final int kind = highKind();
        int grade = highGrade();
        if (kind == KIND_SLAG) return 0;
        if (kind == KIND_SPECIAL) return 4;
        grade = Math.max(0, Math.min(3, grade));
        return grade == 3 ? 5 : 1 + grade;
    }

    /**
     * A small cut needs fewer than four cuts, a half cut needs at most two, and a full cut only
     * fits an uncut stone. For example, at three cuts a half cut is refused with NO_MORE_HALF. The
     * fee is taken only after every check passes.
     */
    private void cut(final Player player, final int sectors) {
        if (!active) {
            dialogue = NEED_CUT;
            return;
        }
        if (sectors == 1 && cuts >= 4) {
            dialogue = NO_MORE_SMALL;
            return;
        }
        if (sectors == 2 && cuts > 2) {
            dialogue = NO_MORE_HALF;
            return;
        }
        if (sectors == 4 && cuts > 0) {
            dialogue = FULL_NEEDS_WHOLE;
            return;
        }
        if ((cuts + sectors) > 4) {
            dialogue = NEED_CUT;
            return;
        }
        if (!feePaid) {
            if (countEmeralds(player) < FEE) {
                dialogue = NO_MONEY;
                playSound(player, SoundEvents.VILLAGER_NO, 1.0F);
                return;
            }
            takeEmeralds(player, FEE);
            feePaid = true;
        }
        int slagNow = 0;
        int crystalNow = 0;
        // Reveals the next sectors entries of the shuffled order and sorts each as slag or crystal
        // by slagMask; revealed never passes 4.
        for (int i = 0; i < sectors && revealed < 4; i++) {
            final int sector = order[revealed++];
            if (sectorHasSlag(sector)) {
                slagNow++;
            } else {
                crystalNow++;
            }
        }
        cuts += sectors;
        final boolean treasure = kind == KIND_CRYSTAL && grade == 3;
        if (kind == KIND_SPECIAL) {
            price = 0;
        } else if (cuts == sectors) {
            if (treasure && slagNow == 0) {
                price = 64;
                dialogue = TREASURE_SHOWN;
            } else if (kind == KIND_SLAG && slagNow > 0) {
                price = 1 + random.nextInt(2);
                dialogue = PURE_SLAG_CUT;
            } else if (slagNow > 0) {
                price = 5 + random.nextInt(6);
                dialogue = SLAG_SHOWN;
            } else {
                price = 11 + random.nextInt(8);
                dialogue = CUT1;
            }
        }
        // Applies to a first cut of two or more sectors. For example, a first half cut sets the
        // base from both sectors and then adjusts once, for the second one.
        if (!(cuts != sectors || sectors <= 1) && kind != KIND_SPECIAL) {
            // Sectors revealed together on the first cut each raise or lower
            // the offer; the first of them already set it.
            final int first = revealed - sectors;
            for (int i = 1; i < sectors; i++) {
                final double rate = 0.1 + random.nextDouble() * 0.1;
                final boolean hasSlag = sectorHasSlag(order[Math.max(0, first + i)]);
                price = Math.max(1, (int) Math.round(price * (hasSlag ? 1 - rate : 1 + rate)));
            }
        } else {
            // Each sector in the batch moves the price by 10 to 20%, down for slag and up for
            // crystal, with a floor of 1. For example, 14 with a crystal at 0.15 becomes
            // round(16.1) = 16, and with slag at 0.2 it becomes round(11.2) = 11.
            final int first = revealed - sectors;
            for (int i = 0; i < sectors; i++) {
                final double rate = 0.1 + random.nextDouble() * 0.1;
                final boolean hasSlag = sectorHasSlag(order[Math.max(0, first + i)]);
                price = Math.max(1, (int) Math.round(price * (hasSlag ? 1 - rate : 1 + rate)));
            }
            if (cuts < 4) {
                if (slagNow > 0) {
                    dialogue = saidFirstSlag ? SLAG_AGAIN : SLAG_SHOWN;
                    saidFirstSlag = true;
                } else {
                    // Cuts 1, 2 and 3 pick CUT1, CUT2 and CUT3.
                    dialogue = Math.min(CUT3, CUT1 + cuts - 1);
                }
            } else {
                dialogue = kind == KIND_SLAG || priceKindIsCommon()
                        ? LAST_CUT_SLAG
                        : LAST_CUT_GOOD;
            }
        }
        // The checks that follow override the dialogue in order, so the last match wins: any
        // special result shows SPECIAL_CUT, slag before the fourth cut shows PURE_SLAG_CUT, and a
        // treasure shows TREASURE_SHOWN until four cuts and TREASURE_FULL after.
        if (cuts >= 4 && kind != KIND_SPECIAL && (kind != KIND_CRYSTAL || grade != 3)) {
            dialogue = kind == KIND_SLAG || grade == 0
                    ? LAST_CUT_SLAG
                    : LAST_CUT_GOOD;
        }
        if (treasure && cuts >= 4) {
            dialogue = TREASURE_FULL;
        }
        // Slag never keeps a price, so deal answers it with TOO_CHEAP.
        if (kind == KIND_SLAG) {
            price = 0;
        }
        if (kind == KIND_CRYSTAL && grade == 3 && cuts < 4) {
            dialogue = TREASURE_SHOWN;
        }
        if (cuts < 4 && kind == KIND_SLAG) {
            dialogue = PURE_SLAG_CUT;
        }
        if (kind == KIND_SPECIAL) {
            dialogue = SPECIAL_CUT;
        }
        // The round is saved before the sounds play, so the stored state matches what the player
        // hears.
        saveState(player);
        playCutSounds(player, sectors, slagNow);
    }

    /**
     * A finished treasure gets a fanfare. Otherwise a villager reaction plays, skipped half the
     * time on single cuts that bring the total to two or three, followed by a tool sound by cut
     * size: grindstone for 1, smithing table for 2, and anvil for 4, breaking on slag.
     */
    private void playCutSounds(final Player player, final int sectors, final int slagNow) {
        final boolean treasureFinal = kind == KIND_CRYSTAL && grade == 3 && cuts >= 4;
        if (treasureFinal) {
            playSound(player, SoundEvents.ENCHANTMENT_TABLE_USE, 1.0F);
            playSound(player, SoundEvents.VILLAGER_YES, 1.3F);
            return;
        }
        final boolean pureSlag = kind == KIND_SLAG || slagNow > 0;
        final boolean canBeSilent = sectors == 1 && (cuts == 2 || cuts == 3);
        if (!canBeSilent || random.nextDouble() < 0.5) {
            playSound(player, pureSlag ? SoundEvents.VILLAGER_NO : SoundEvents.VILLAGER_AMBIENT, 1.0F);
        }
        if (sectors == 1) {
            playSound(player, SoundEvents.GRINDSTONE_USE, 1.0F);
        } else if (sectors == 2) {
            playSound(player, SoundEvents.SMITHING_TABLE_USE, 1.0F);
        } else {
            playSound(player, kind == KIND_SLAG ? SoundEvents.ANVIL_BREAK : SoundEvents.ANVIL_USE, 1.0F);
        }
    }

    /**
     * Passing null as the excluded player sends the sound to every nearby listener, including the
     * owner.
     */
    private void playSound(final Player player, final SoundEvent sound, final float pitch) {
        player.level().playSound(null, player.blockPosition(), sound, SoundSource.NEUTRAL, 0.8F, pitch);
    }

    private boolean priceKindIsCommon() {
        return kind == KIND_CRYSTAL && grade == 0;
    }

    /**
     * With no cut the original stone comes back; a partly cut stone always returns as slag; a
     * fully cut one returns its real result. finishRound counts the round only when a cut was
     * made.
     */
    private void recall(final Player player) {
        if (!active) return;
        if (cuts == 0) {
            // Nothing cut yet, so there is nothing to count as a round.
            dialogue = RECALL_NO_CUT;
            playSound(player, SoundEvents.VILLAGER_TRADE, 1.0F);
            giveBack(player, kind, family, grade, true);
        } else if (cuts < 4) {
            dialogue = RECALL_NOT_DONE;
            playSound(player, SoundEvents.VILLAGER_NO, 1.0F);
            giveBack(player, KIND_SLAG, 0, 0, false);
        } else {
            dialogue = RECALL_WHOLE;
            playSound(player, SoundEvents.VILLAGER_AMBIENT, 1.0F);
            giveBack(player, kind, family, grade, false);
        }
        finishRound(player);
    }

    /**
     * Allowed once per round, after all four cuts. A slag round only spends the bargain. Otherwise
     * there is a 35% chance of no change, and the rest raise the price by 5 to 25%, so 20 at a
     * rate of 0.1 becomes 22.
     */
    private void bargain(final Player player) {
        if (!active || cuts < 4) {
            dialogue = NEED_CUT;
            return;
        }
        if (bargained) return;
        bargained = true;
        saveState(player);
        if (kind == KIND_SLAG) {
            dialogue = SLAG_BARGAIN;
            playSound(player, SoundEvents.VILLAGER_TRADE, 1.0F);
            saveState(player);
            return;
        }
        if (random.nextDouble() < 0.35) {
            dialogue = BARGAIN_SAME;
            playSound(player, SoundEvents.VILLAGER_TRADE, 1.0F);
            return;
        }
        final double rate = 0.05 + random.nextDouble() * 0.2;
        price = Math.max(1, (int) Math.round(price * (1 + rate)));
        dialogue = BARGAIN_WIN;
        playSound(player, SoundEvents.VILLAGER_YES, 1.0F);
        saveState(player);
    }

    /**
     * Sells the result for emeralds; the stone is not returned. Selling works after any cut,
     * before all four are done. Special results cannot be sold, and a zero price is refused.
     */
    private void deal(final Player player) {
        if (!active || cuts == 0) {
            dialogue = NEED_CUT;
            return;
        }
        if (kind == KIND_SPECIAL) {
            dialogue = SPECIAL_NO_BUY;
            playSound(player, SoundEvents.VILLAGER_NO, 1.0F);
            return;
        }
        if (price <= 0) {
            dialogue = TOO_CHEAP;
            playSound(player, SoundEvents.VILLAGER_NO, 1.0F);
            return;
        }
        giveEmeralds(player, price);
        dialogue = DEAL;
        playSound(player, SoundEvents.VILLAGER_YES, 1.0F);
        finishRound(player);
    }

    /**
     * The dialogue is left as set so the last message stays shown. Clearing the saved round means
     * reopening shows no round in progress.
     */
    private void finishRound(final Player player) {
        if (cuts > 0 && !roundCounted) {
            // Count each round once, and only if something was cut.
            roundCounted = true;
            sessionRounds++;
            totalRounds++;
            saveTotalRounds(player);
        }
        clearState(player);
        active = false;
        kind = KIND_NONE;
        cuts = 0;
        price = 0;
        revealed = 0;
        push();
    }

    /**
     * The price slot is emptied first. A stored offer outside 0 to 2, or none at all, makes a new
     * one.
     */
    private void refreshOffer() {
        offerPrice.setItem(0, ItemStack.EMPTY);
        final Player player = player();
        final int stored = player != null && player.getPersistentData().contains(TAG_OFFER)
                ? player.getPersistentData().getInt(TAG_OFFER)
                : -1;
        if (stored < 0 || stored > 2) {
            pickNewOffer();
            return;
        }
        offerItem = stored;
        offer.setItem(0, new ItemStack(stoneItemOf(stored), 1));
    }

    /**
     * The recall path decides kind, family and grade, while the original stone comes from
     * stoneItem. A crystal has its family wrapped modulo 9 and its grade capped at 3. When the
     * inventory is full the item is dropped.
     */
    private void giveBack(final Player player, final int kind, final int family, final int grade, final boolean originalStone) {
        final ItemStack stack;
        if (originalStone) {
            stack = new ItemStack(stoneItemOf(stoneItem), 1);
        } else if (kind == KIND_SLAG) {
            stack = new ItemStack(STONE_SLAG.get(), 1);
        } else if (kind == KIND_SPECIAL) {
            stack = new ItemStack(specialItemOf(specialItem), 1);
        } else {
            stack = CrystalGrade.stackOf(
                    CrystalFamilies.all().get(family % 9).crystal().get(),
                    CrystalGrade.values()[Math.min(3, grade)]);
        }
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }

        // The advancement goes only for a fully cut grade 3 crystal, and only when the advancement
        // exists on the server.
        if (!originalStone && cuts >= 4 && kind == KIND_CRYSTAL && grade == 3
                && player instanceof ServerPlayer serverPlayer) {
            final AdvancementHolder holder = serverPlayer.level().getServer().getAdvancements()
                    .get(ResourceLocation.parse("crycraft:gambling_lucky"));
            if (holder != null) {
                serverPlayer.getAdvancements().award(holder, "c1");
            }
        }
    }

    private static int countEmeralds(final Player player) {
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            final ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Items.EMERALD)) count += stack.getCount();
        }
        return count;
    }

    /**
     * Callers check the total with countEmeralds first; this takes from stacks in inventory order
     * until the amount is met.
     */
    private static void takeEmeralds(final Player player, final int amount) {
        int left = amount;
        for (int i = 0; i < player.getInventory().getContainerSize() && left > 0; i++) {
            final ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Items.EMERALD)) {
                final int take = Math.min(stack.getCount(), left);
                stack.shrink(take);
                left -= take;
            }
        }
    }

    /**
     * Pays the whole amount as one stack and drops it if the inventory will not take it.
     */
    private static void giveEmeralds(final Player player, final int amount) {
        final ItemStack stack = new ItemStack(Items.EMERALD, amount);
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    @Override
    public boolean stillValid(final Player player) {
        // Never closes the menu itself, whatever the player's distance.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        final Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        // The price and offer slots refuse shift-clicks, so offer emeralds and the sold stone move
        // only by hand.
        if (index == 1 || index == 2) return ItemStack.EMPTY;

        final ItemStack stack = slot.getItem();
        final ItemStack copy = stack.copy();

        // Player inventory starts after the stage, offer and six bet slots.
        int inventoryStart = 9;
        // Stage and bet contents go to the inventory, filled from the hotbar end; bets move only
        // while the high game is idle.
        if (index == 0) {
            if (!this.moveItemStackTo(stack, inventoryStart, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (index >= 3 && index < inventoryStart) { // highBets
            if (highState != HIGH_IDLE) return ItemStack.EMPTY;
            if (!this.moveItemStackTo(stack, inventoryStart, this.slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // Player inventory: only gambling stones go to the stage
            if (!isGamblingStone(stack)) return ItemStack.EMPTY;
            // Moving a stone into the stage slot goes through its set, so a shift-click starts a
            // round just as placing it by hand does.
            if (!this.moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        return copy;
    }

    /**
     * Bets from an idle game go back to the player; during cutting or result they stay and are
     * saved, so reopening resumes the game. They are saved after being cleared, so the NBT does
     * not keep items already returned. Stage and price slot leftovers are returned too.
     */
    @Override
    public void removed(final Player player) {
        super.removed(player);
        if (player.level().isClientSide()) return;
        if (highState == HIGH_IDLE) {
            for (int i = 0; i < highBets.getContainerSize(); i++) {
                final ItemStack chip = highBets.getItem(i);
                if (!chip.isEmpty()) {
                    highBets.setItem(i, ItemStack.EMPTY);
                    player.getInventory().placeItemBackInInventory(chip);
                }
            }
        }
        saveHighBets(player);
        for (SimpleContainer container : new SimpleContainer[]{stage, offerPrice}) {
            final ItemStack leftover = container.getItem(0);
            if (!leftover.isEmpty()) {
                container.setItem(0, ItemStack.EMPTY);
                player.getInventory().placeItemBackInInventory(leftover);
            }
        }
    }
}
