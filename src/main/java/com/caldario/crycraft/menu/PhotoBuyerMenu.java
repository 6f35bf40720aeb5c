/*
 * Runs a photo-buying block's menu, where a player drops a non-blank photo sheet into the input
 * slot and is paid for the best-matching daily commission. On the server, each broadcastChanges
 * call first runs ensureGroups, which loads the current day's 13 commissions from the player's
 * persistent data or generates and saves new ones, and then runs tryTrade. tryTrade proceeds only
 * if the block entity's recorded input owner is this player; it consumes the photo, fills the
 * output slot, clears the commission and saves. The 13 display slots are a read-only mirror of the
 * commission list, refreshed by fillDisplay and tryTrade.
 */
package com.caldario.crycraft.menu;

import com.caldario.crycraft.block.PhotoBounties;
import com.caldario.crycraft.block.PhotoBounties.ToolMaterial;
import com.caldario.crycraft.block.PhotoBuyerBlockEntity;
import com.caldario.crycraft.event.ModTriggers;
import com.caldario.crycraft.item.PhotoItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

/**
 * 照片买家菜单：共 13 个每日订单，按甲->乙->丙->丁 四档排列。
 * 照片放进输入槽后，若与某个现有订单匹配，即时收货、付款到输出槽并划去该订单。
 */
public class PhotoBuyerMenu extends AbstractContainerMenu
{
	public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(Registries.MENU, "crycraft");
	/**
	 * Clients build this menu through fromNetwork, so the server must write the block position
	 * into the open-menu buffer.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<PhotoBuyerMenu>> PHOTO_BUYER_MENU = MENU_TYPES.register("photo_buyer",
			() -> IMenuTypeExtension.create(PhotoBuyerMenu::fromNetwork));

	public static final int WIDTH = 196;
	public static final int IMAGE_HEIGHT = 214;

	/** 甲/乙/丙/丁档，与 {@link #GROUP_SIZES} 逐一对应。 */
	public static final ToolMaterial[] GROUP_TIERS = {
			ToolMaterial.COMMON, ToolMaterial.RARE, ToolMaterial.EPIC, ToolMaterial.PRIZE
	};
	/** 每档的订单数：甲 4 / 乙 4 / 丙 3 / 丁 2。 */
	public static final int[] GROUP_SIZES = { 4, 4, 3, 2 };
	/**
	 * Must equal the sum of GROUP_SIZES (4+4+3+2 = 13), because generateGroups writes tiers into
	 * consecutive flat indices up to that sum.
	 */
	public static final int GROUP_TOTAL = 13;

	/** 输入槽在容器中的索引。 */
	public static final int SLOT_INPUT = 0;
	/** 输出槽在容器中的索引。 */
	public static final int SLOT_OUTPUT = 1;
	/** 第一张展示位 slot 索引；其后 {@link #GROUP_TOTAL} 个全是展示位。 */
	public static final int DISPLAY_BASE = 2;
	/** 机器槽总数（输入/输出 + 13 展示）。 */
	public static final int MACHINE_SLOTS = 2 + GROUP_TOTAL;

	/** 输入/输出槽的位置（GUI 局部坐标）。 */
	public static final int INPUT_X = 69, INPUT_Y = 105;
	public static final int OUTPUT_X = 113, OUTPUT_Y = 105;

	/** 展示槽坐标：前 8 个在左侧，其余 5 个在右侧。 */
	private static final int[] LEFT_X = { 14, 37, 60, 83 };
	private static final int[] RIGHT_X = { 120, 143, 166 };
	/**
	 * Row heights used by displayY; TOP_Y holds the first common row and the epic group, LOWER_Y
	 * the rare row and the prize group.
	 */
	private static final int TOP_Y = 32, LOWER_Y = 74;

	private static final int PLAYER_INV_X = 18;
	private static final int PLAYER_INV_Y = 131;
	private static final int HOTBAR_Y = 189;

	/** 玩家持久数据中保存每日订单的键。 */
	public static final String TAG_GROUPS = "crycraft_photo_buyer_groups";
	/** 存档中表示"无订单"空栏的标记。 */
	private static final String EMPTY_COMMISSION = "!";

	/** 丙级、丁级订单成为"无订单"空栏的概率。 */
	private static final float EPIC_EMPTY_CHANCE = 0.30f;
	/**
	 * Passed to PhotoBounties.groupFor for the prize tier; common and rare tiers get 0.
	 */
	private static final float LEGENDARY_EMPTY_CHANCE = 0.50f;

	/**
	 * Commissions are kept per player, in this player's persistent data, even though the block and
	 * its slots are shared.
	 */
	private final Player owner;
	private final Container container;
	@Nullable private final PhotoBuyerBlockEntity buyer;
	/**
	 * Local to the menu and never saved; its contents are rebuilt by fillDisplay from groups and
	 * noCommission.
	 */
	private final SimpleContainer display = new SimpleContainer(GROUP_TOTAL);
	/** 每日订单：null 表示该栏没有订单（已完成或无订单）。 */
	private final List<PhotoBounties.Bounty> groups = new ArrayList<>(GROUP_TOTAL);
	/** 为真时该栏显示"无订单"。 */
	private final boolean[] noCommission = new boolean[GROUP_TOTAL];
	/** 挂单所属的游戏日；换天才重掷。 */
	private long groupDay = -1L;

	public PhotoBuyerMenu(int id, Inventory playerInventory, PhotoBuyerBlockEntity buyer)
	{
		this(id, playerInventory, buyer, buyer);
	}

	/**
	 * Allows a plain container with a null buyer; with no buyer the input slot records no owner
	 * and tryTrade does nothing.
	 */
	private PhotoBuyerMenu(int id, Inventory playerInventory, Container container, @Nullable PhotoBuyerBlockEntity buyer)
	{
		super(PHOTO_BUYER_MENU.get(), id);
		this.owner = playerInventory.player;
		this.container = container;
		this.buyer = buyer;

		// 打开时输入槽已有照片且尚无归属，则记给当前玩家。
		if (buyer != null && buyer.getInputOwner() == null && !container.getItem(SLOT_INPUT).isEmpty())
			buyer.setInputOwner(owner.getUUID());

		// 占位，内容由 ensureGroups() 在首次刷新时填入。
		for (int i = 0; i < GROUP_TOTAL; i++) groups.add(null);

		addSlot(new Slot(container, SLOT_INPUT, INPUT_X, INPUT_Y)
		{
			@Override
			public boolean mayPlace(ItemStack stack)
			{
				// 只收非空白的照片；输出槽里还有未取走的报酬时禁止放入。
				return PhotoItem.isSheet(stack) && !PhotoItem.isBlank(stack)
						&& PhotoBuyerMenu.this.container.getItem(SLOT_OUTPUT).isEmpty();
			}

			@Override
			public int getMaxStackSize() { return 1; }

			@Override
			public void set(ItemStack stack)
			{
				// Writing to the container comes first, then the ownership update: a placed photo
				// belongs to this menu's player, and an emptied slot clears the owner.
				super.set(stack);
				// 放入时记录归属，取空时清除归属。
				if (buyer != null)
					buyer.setInputOwner(stack.isEmpty() ? null : PhotoBuyerMenu.this.owner.getUUID());
			}
		});
		addSlot(new Slot(container, SLOT_OUTPUT, OUTPUT_X, OUTPUT_Y)
		{
			@Override
			public boolean mayPlace(ItemStack stack) { return false; }
		});
		// Display slots occupy menu indices 2–14, matching DISPLAY_BASE through MACHINE_SLOTS - 1.
		for (int i = 0; i < GROUP_TOTAL; i++)
			addSlot(new Slot(display, i, displayX(i), displayY(i))
			{
				@Override
				public boolean mayPickup(Player player) { return false; }
				@Override
				public boolean mayPlace(ItemStack stack) { return false; }
				@Override
				public int getMaxStackSize() { return 1; }
			});

		// Main inventory (player indices 9–35) becomes menu slots 15–41, and the hotbar (0–8)
		// becomes 42–50; quickMoveStack relies on everything from MACHINE_SLOTS onward being
		// player slots.
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				addSlot(new Slot(playerInventory, col + row * 9 + 9, PLAYER_INV_X + col * 18, PLAYER_INV_Y + row * 18));
		for (int col = 0; col < 9; col++)
			addSlot(new Slot(playerInventory, col, PLAYER_INV_X + col * 18, HOTBAR_Y));

		// Commissions are filled only on the server; the client sees the icons through normal slot
		// syncing.
		if (!owner.level().isClientSide()) ensureGroups();
	}

	private static int displayX(int group)
	{
		// Groups 0–7 reuse the four left columns twice (group 5 → LEFT_X[1] = 37). Groups 8–12
		// cycle through RIGHT_X, so group 11 → RIGHT_X[0] = 120 and group 12 → 143.
		return group < 8 ? LEFT_X[group % 4] : RIGHT_X[(group - 8) % RIGHT_X.length];
	}

	private static int displayY(int group)
	{
		// Groups 0–3 and 8–10 sit on TOP_Y, and groups 4–7 and 11–12 on LOWER_Y; for example,
		// group 9 is ≥ 4 but neither < 8 nor ≥ 11, so it goes on top.
		return group >= 4 && (group < 8 || group >= 11) ? LOWER_Y : TOP_Y;
	}

	/** 确保订单属于今天：换天时读档或重新生成。 */
	private void ensureGroups()
	{
		if (owner.level().isClientSide()) return;
		long day = PhotoBounties.dayOf(owner.level().getDayTime());
		// Runs on every broadcastChanges, so the cached day makes repeat calls a no-op until the
		// game day changes.
		if (groupDay == day) return;

		CompoundTag store = owner.getPersistentData();
		// A missing entry gives an empty tag, whose "v" reads as 0, so it never counts as saved
		// and is regenerated.
		CompoundTag groupStore = store.contains(TAG_GROUPS)
				? store.getCompound(TAG_GROUPS) : new CompoundTag();
		// 存档是今天且版本一致就直接读取，否则重新生成。
		boolean saved = groupStore.getLong("day") == day && groupStore.getInt("v") == 3;

		for (int slot = 0; slot < GROUP_TOTAL; slot++)
		{
			// 无订单标记必须每次重置——下面读档只写 true，不碰 false。
			noCommission[slot] = false;
			if (saved)
			{
				// A slot with no key reads as an empty string and loads as null (completed),
				// because saveGroups writes nothing for completed slots.
				String id = groupStore.getString("s" + slot);
				if (EMPTY_COMMISSION.equals(id))
				{
					noCommission[slot] = true;
					groups.set(slot, null);
				}
				else
					groups.set(slot, id.isEmpty() ? null : PhotoBounties.bountyFor(id));
			}
			else groups.set(slot, null);
		}
		// Set before generateGroups and saveGroups, so the saved tag records the new day.
		groupDay = day;

		// 新生成的订单立即存档。
		if (!saved)
		{
			generateGroups(day);
			saveGroups();
		}
		fillDisplay();
	}

	/** 按玩家 UUID 派生的种子与日期生成今日的 13 个订单。 */
	private void generateGroups(long day)
	{
		// Depends only on the player's UUID; groupFor combines it with the day, giving each player
		// their own daily set.
		long seed = owner.getUUID().getMostSignificantBits() ^ Long.rotateLeft(owner.getUUID().getLeastSignificantBits(), 32);
		// Running index across tiers: common fills 0–3, rare 4–7, epic 8–10, prize 11–12.
		int flat = 0;
		for (int tier = 0; tier < GROUP_TIERS.length; tier++)
		{
			ToolMaterial tierKey = GROUP_TIERS[tier];
			// 只有丙级、丁级可能出现"无订单"空栏。
			boolean empty = tierKey == ToolMaterial.EPIC || tierKey == ToolMaterial.PRIZE;
			float emptyChance = tierKey == ToolMaterial.EPIC ? EPIC_EMPTY_CHANCE
					: tierKey == ToolMaterial.PRIZE ? LEGENDARY_EMPTY_CHANCE : 0f;
			List<PhotoBounties.Bounty> line = PhotoBounties.groupFor(seed, day, tierKey, GROUP_SIZES[tier], emptyChance);
			for (int pos = 0; pos < GROUP_SIZES[tier]; pos++)
			{
				PhotoBounties.Bounty t = line.get(pos);
				groups.set(flat, t);
				// A null in the common or rare tiers is not flagged, so it shows as an empty slot
				// rather than the no-commission paper.
				noCommission[flat] = empty && t == null;
				flat++;
			}
		}
	}

	/** 把今日订单写进玩家持久数据。 */
	private void saveGroups()
	{
		// A fresh tag replaces the whole stored entry, dropping any keys from before.
		CompoundTag tag = new CompoundTag();
		tag.putLong("day", groupDay);
		tag.putInt("v", 3); // 版本号不符时读档会丢弃存档重新生成。
		for (int i = 0; i < GROUP_TOTAL; i++)
		{
			if (noCommission[i]) tag.putString("s" + i, EMPTY_COMMISSION); // 无订单比结果 null 更先判
			else
			{
				PhotoBounties.Bounty t = groups.get(i);
				if (t != null) tag.putString("s" + i, t.id());
			}
		}
		owner.getPersistentData().put(TAG_GROUPS, tag);
	}

	/** 把订单图标填到展示槽里；空栏留空。 */
	private void fillDisplay()
	{
		for (int i = 0; i < GROUP_TOTAL; i++)
			if (noCommission[i]) display.setItem(i, emptyCommission());
			else
			{
				PhotoBounties.Bounty t = groups.get(i);
				// Completed slots (null and not flagged) get ItemStack.EMPTY.
				display.setItem(i, t == null ? ItemStack.EMPTY : PhotoBounties.subject(t).icon());
			}
	}

	/** "无订单"展示标记：一张纸，名称为可翻译文本。 */
	private static ItemStack emptyCommission()
	{
		ItemStack empty = new ItemStack(Items.PAPER);
		empty.set(DataComponents.CUSTOM_NAME, Component.translatable("gui.crycraft.photo_buyer.no_commission"));
		return empty;
	}

	private void tryTrade()
	{
		// Only the player who placed the photo can trade, so payment is always checked against
		// that player's commissions.
		if (buyer == null || !owner.getUUID().equals(buyer.getInputOwner())) return;
		if (!container.getItem(SLOT_OUTPUT).isEmpty()) return; // 上一单报酬还没取走
		ItemStack photo = container.getItem(SLOT_INPUT);
		if (photo.isEmpty()) return;

		// 在现有订单中选出与照片最匹配的一个。
		List<PhotoBounties.Bounty> ours = new ArrayList<>(GROUP_TOTAL);
		for (PhotoBounties.Bounty t : groups) if (t != null) ours.add(t);
		PhotoBounties.Bounty target = PhotoBounties.best(photo, ours);
		if (target == null) return;
		// Uses equals, so if two slots hold equal bounties, the first one is the one cleared.
		int targetIdx = groups.indexOf(target);
		if (targetIdx < 0) return; // 理论上不会发生

		ItemStack payout = PhotoBounties.pay(target, 1, owner.level().getRandom(), owner.level().registryAccess());
		// When pay yields nothing, the photo stays put and the same match is retried on the next
		// broadcastChanges.
		if (payout.isEmpty()) return;

		// Copied rather than shrunk in place; with a max stack of 1, this always leaves the input
		// empty.
		ItemStack left = photo.copy();
		left.shrink(1);
		container.setItem(SLOT_INPUT, left.isEmpty() ? ItemStack.EMPTY : left);
		container.setItem(SLOT_OUTPUT, payout);
		// 完成丁级订单时触发进度。
		if (target.tier() == ToolMaterial.PRIZE && owner instanceof ServerPlayer sp)
			ModTriggers.LEGENDARY_PHOTO.trigger(sp);
		// container.setItem skips the Slot.set override, so the owner has to be cleared here
		// explicitly.
		if (buyer != null) buyer.setInputOwner(null); // 交易完成，清除输入归属。
		// 订单完成：清空该栏并存档。
		groups.set(targetIdx, null);
		// Leaves the slot as completed (null, not flagged), so it saves with no key and stays
		// empty after reloading.
		noCommission[targetIdx] = false;
		display.setItem(targetIdx, ItemStack.EMPTY);
		saveGroups();
		// A null player makes the sound audible to everyone nearby, including the owner.
		owner.level().playSound(null, owner.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.7f, 1.2f);
	}

	@Override
	public void broadcastChanges()
	{
		// ensureGroups runs before tryTrade so a trade never matches the previous day's
		// commissions; super runs last so both results sync on the same tick.
		if (!owner.level().isClientSide())
		{
			ensureGroups();
			tryTrade();
		}
		super.broadcastChanges();
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index)
	{
		Slot slot = slots.get(index);
		if (!slot.hasItem()) return ItemStack.EMPTY;
		ItemStack stack = slot.getItem();
		ItemStack copy = stack.copy();

		// 展示槽不可快速移动。
		if (index >= DISPLAY_BASE && index < MACHINE_SLOTS) return ItemStack.EMPTY;
		// Output and input slots empty into player slots, searched from the end (hotbar first).
		if (index < MACHINE_SLOTS)
		{
			if (!moveItemStackTo(stack, MACHINE_SLOTS, slots.size(), true)) return ItemStack.EMPTY;
		}
		else
		{
			// From the player's inventory, only non-blank photo sheets are moved, and only into
			// the single input slot.
			if (!PhotoItem.isSheet(stack) || PhotoItem.isBlank(stack)) return ItemStack.EMPTY;
			if (!moveItemStackTo(stack, SLOT_INPUT, SLOT_INPUT + 1, false)) return ItemStack.EMPTY;
		}
		if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
		else slot.setChanged();
		return copy;
	}

	@Override
	public boolean stillValid(Player player)
	{
		return container.stillValid(player);
	}

	private static PhotoBuyerMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf)
	{
		BlockPos pos = buf.readBlockPos();
		// The fallback container has just the input and output slots, and its null buyer keeps
		// trading disabled.
		if (inv.player.level().getBlockEntity(pos) instanceof PhotoBuyerBlockEntity be)
			return new PhotoBuyerMenu(id, inv, be);
		// 找不到方块实体时用空的 2 格容器兜底。
		return new PhotoBuyerMenu(id, inv, new SimpleContainer(DISPLAY_BASE), null);
	}

	/** 返回订单列表的副本。 */
	public List<PhotoBounties.Bounty> getGroups() { return new ArrayList<>(groups); }
	/** 对应的方块实体，可能为 null。 */
	@Nullable public PhotoBuyerBlockEntity getBuyer() { return buyer; }
}
