/*
 * Runs a stone-cutting board's menu over the block entity's four slots (stone, blade, cut output,
 * polishing abrasive) plus the player's inventory. Progress, direction and cut ticks come through
 * a three-value ContainerData that addDataSlots syncs to the client. A direction change goes from
 * requestDirection on the client, as a CutDirectionPacket, to selectDirection on the server, which
 * sets it on the block entity only while progress is zero. The stone slot likewise refuses new
 * stone while a cut is in progress.
 */
package com.caldario.crycraft.menu;

import com.caldario.crycraft.block.CuttingRules;
import com.caldario.crycraft.block.StoneCuttingBoardBlockEntity;
import com.caldario.crycraft.item.PolishingAbrasiveItem;
import com.caldario.crycraft.network.CryCraftNetwork;
import com.caldario.crycraft.network.CutDirectionPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

/**
 * 石材切割台菜单
 *
 * 槽：0 石材 / 1 刀头 / 2 切下来的石材(只出) / 3 抛光磨料
 * 玩家物品栏：3×9 主 + 1×9 快捷。
 *
 * 切割进度与方向走 ContainerData（同步给客户端 UI）：
 *   槽 0 = 当前进度   槽 1 = 切割方向（比实际方向值大 1）   槽 2 = 切割刻数
 */
public class StoneCuttingBoardMenu extends AbstractContainerMenu
{
	public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(Registries.MENU, "crycraft");

	public static final DeferredHolder<MenuType<?>, MenuType<StoneCuttingBoardMenu>> STONE_CUTTING_BOARD_MENU =
			MENU_TYPES.register("stone_cutting_board", () -> IMenuTypeExtension.create(StoneCuttingBoardMenu::fromNetwork));

	/**
	 * Menu indices 0–3 are board slots; this is both the quickMoveStack boundary and the fallback
	 * container's size.
	 */
	private static final int BOARD_SLOTS = 4;
	private static final int SLOT_SIZE = 18;

	// —— 槽坐标（GUI 局部坐标）——
	private static final int INPUT_X = 36;
	private static final int INPUT_Y = 29;

	private static final int BLADE_X = 80;
	private static final int BLADE_Y = 51;

	private static final int OUTPUT_X = 124;
	private static final int OUTPUT_Y = 29;

	private static final int POLISH_X = 36;
	private static final int POLISH_Y = 53;

	private static final int PLAYER_INV_X = 8;
	private static final int PLAYER_INV_Y = 84;
	private static final int HOTBAR_Y = 142;

	private static final int DATA_PROGRESS = 0;
	/**
	 * Raw value 0 reads as -1 through getDirection, which is what the zero-filled fallback data
	 * gives.
	 */
	private static final int DATA_DIRECTION = 1; // 1-based
	private static final int DATA_CUT_TICKS = 2;

	private final Container container;
	private final ContainerData data;
	@Nullable
	private final StoneCuttingBoardBlockEntity board;

	/**
	 * The block entity serves as both container and board; fromNetwork passes its getDataAccess()
	 * as the data.
	 */
	public StoneCuttingBoardMenu(int id, Inventory playerInventory, StoneCuttingBoardBlockEntity board, ContainerData data)
	{
		this(id, playerInventory, board, data, board);
	}

	private StoneCuttingBoardMenu(int id, Inventory playerInventory, Container container, ContainerData data, @Nullable StoneCuttingBoardBlockEntity board)
	{
		super(STONE_CUTTING_BOARD_MENU.get(), id);
		this.container = container;
		this.data = data;
		this.board = board;

		// 0：石材（切割中锁定）
		this.addSlot(new Slot(container, 0, INPUT_X, INPUT_Y)
		{
			@Override
			public boolean mayPlace(ItemStack stack)
			{
				// Reads the synced progress, so the stone stays locked while any progress is
				// recorded.
				return getProgress() <= 0 && CuttingRules.isValidStone(stack);
			}

			@Override
			public int getMaxStackSize() { return 1; }
		});
		// 1：刀头
		this.addSlot(new Slot(container, 1, BLADE_X, BLADE_Y)
		{
			@Override
			public boolean mayPlace(ItemStack stack)
			{
				return CuttingRules.isValidBlade(stack);
			}
		});
		// 2：输出（只能取出，不能放入）
		this.addSlot(new Slot(container, 2, OUTPUT_X, OUTPUT_Y)
		{
			@Override
			public boolean mayPlace(ItemStack stack) { return false; }
		});
		// 3：抛光磨料
		this.addSlot(new Slot(container, 3, POLISH_X, POLISH_Y)
		{
			@Override
			public boolean mayPlace(ItemStack stack)
			{
				return PolishingAbrasiveItem.canPay(stack);
			}

			/** 每次只放一个。 */
			@Override
			public int getMaxStackSize() { return 1; }
		});

		// Main inventory becomes menu slots 4–30 and the hotbar 31–39, all at or above
		// BOARD_SLOTS.
		for (int row = 0; row < 3; ++row)
			for (int col = 0; col < 9; ++col)
				this.addSlot(new Slot(playerInventory, col + row * 9 + 9, PLAYER_INV_X + col * SLOT_SIZE, PLAYER_INV_Y + row * SLOT_SIZE));
		for (int col = 0; col < 9; ++col)
			this.addSlot(new Slot(playerInventory, col, PLAYER_INV_X + col * SLOT_SIZE, HOTBAR_Y));

		// Registers the three data values for syncing; the fallback SimpleContainerData(3) has the
		// same size, so the indices line up.
		this.addDataSlots(data);
	}

	/** 客户端工厂：从 BlockPos 反查方块实体。 */
	private static StoneCuttingBoardMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf)
	{
		BlockPos pos = buf.readBlockPos();
		if (inv.player.level().getBlockEntity(pos) instanceof StoneCuttingBoardBlockEntity be)
			return new StoneCuttingBoardMenu(id, inv, be, be.getDataAccess());
		// 找不到方块实体时用空容器与空数据兜底。
		return new StoneCuttingBoardMenu(id, inv, new SimpleContainer(BOARD_SLOTS), new SimpleContainerData(3), null);
	}

	// —— 客户端读数据 ——
	public int getDirection() { return this.data.get(DATA_DIRECTION) - 1; }
	public int getProgress()  { return this.data.get(DATA_PROGRESS); }
	public int getCutTicks()  { return this.data.get(DATA_CUT_TICKS); }

	/** 点方向按钮：向服务端发包请求切换切割方向。 */
	public void requestDirection(int dir)
	{
		// Out-of-range values never leave the client; selectDirection repeats the 0–2 check on the
		// receiving side.
		if (dir < 0 || dir >= 3)
			return;
		// The packet carries this menu's containerId along with the chosen direction.
		CryCraftNetwork.sendToServer(new CutDirectionPacket(this.containerId, dir));
	}

	/** 服务端处理 {@link #requestDirection}：切割进行中不可切换。 */
	public void selectDirection(int dir)
	{
		if (dir < 0 || dir >= 3)
			return;
		// No-op when the fallback menu has no board, or once cutting has started.
		if (this.board != null && this.getProgress() <= 0)
			this.board.setDirection(dir);
	}

	@Override
	public boolean stillValid(Player player)
	{
		return this.container.stillValid(player);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index)
	{
		ItemStack itemstack = ItemStack.EMPTY;
		Slot slot = this.slots.get(index);
		if (slot.hasItem())
		{
			ItemStack slotStack = slot.getItem();
			itemstack = slotStack.copy();
			// Board slots move to the player's inventory from its end (hotbar first); player items
			// are offered to board slots 0–3 in order.
			if (index < BOARD_SLOTS)
			{
				if (!this.moveItemStackTo(slotStack, BOARD_SLOTS, this.slots.size(), true))
					return ItemStack.EMPTY;
			}
			else if (!this.moveItemStackTo(slotStack, 0, BOARD_SLOTS, false))
				return ItemStack.EMPTY;
			// When the source stack is fully moved, the slot is emptied through setByPlayer;
			// otherwise it is just marked changed.
			if (slotStack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
			else slot.setChanged();
		}
		return itemstack;
	}
}
