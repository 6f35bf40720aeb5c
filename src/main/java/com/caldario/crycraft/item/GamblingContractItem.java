/*
 * Opens the gambling menu on right-click, but only for a server-side player who passes a gate. The
 * gate is passed in one of two ways: the player has at least ten recorded rounds, read through
 * GamblingMenu, or a wandering seeker or a crystal-seeker villager is near the player. If neither
 * holds, an action-bar message is sent and nothing opens. On success the player is granted an
 * advancement criterion and the menu opens.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.entity.CrystalSeeker;
import com.caldario.crycraft.entity.WanderingSeekerEntity;
import com.caldario.crycraft.menu.GamblingMenu;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 《赌命契约》— 右键打开赌局界面。
 */
public class GamblingContractItem extends DescribedItem {

    public GamblingContractItem(Item.Properties p) {
        super(p);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server opens anything. The client gets success and the server gets consume.
        if (player instanceof ServerPlayer sp) {
            open(sp);
        }
        return player.level().isClientSide() ? InteractionResultHolder.success(stack) : InteractionResultHolder.consume(stack);
    }

    /**
     * 检查条件、授予进度并打开赌局界面。
     * 8 格内需有水晶渡守（流浪者或该职业村民）；累计 10 局后不再需要。
     */
    public static void open(Player player) {
        // Returns at once for a player that is not a ServerPlayer.
        if (!(player instanceof ServerPlayer sp)) return;
        boolean merit = GamblingMenu.loadTotalRounds(sp) >= 10;
        // The player's bounding box is grown by 8 blocks on every side, so this is a box search,
        // not a true radius.
        boolean nearby = !sp.level().getEntitiesOfClass(LivingEntity.class,
                sp.getBoundingBox().inflate(8),
                e -> e instanceof WanderingSeekerEntity
                        || (e instanceof Villager v
                                && v.getVillagerData().getProfession()
                                        == CrystalSeeker.CRYSTAL_SEEKER.get())).isEmpty();
        if (!merit && !nearby) {
            // The true flag shows the message above the hotbar instead of in chat.
            sp.sendSystemMessage(Component.translatable("message.crycraft.gambling_no_seeker"), true);
            return;
        }
        AdvancementHolder adv = sp.level().getServer().getAdvancements()
                .get(ResourceLocation.parse("crycraft:gambling_contract"));
        // If the advancement is not loaded, the award is skipped and the menu still opens.
        if (adv != null) sp.getAdvancements().award(adv, "c1");
        sp.openMenu(new SimpleMenuProvider(
                (w, inv, p) -> new GamblingMenu(w, inv, null),
                Component.translatable("container.crycraft.gambling")));
    }
}
