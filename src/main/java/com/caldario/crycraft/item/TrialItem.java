/*
 * Trial tool item bound to one TrialKind. Fire and lightning damage cannot destroy it, and its
 * tooltip reads per-task progress from Trials. Tasks marked dropped are listed before the second
 * header line and the other tasks after it. A finished trial replaces the whole task list with a
 * single green line.
 */
package com.caldario.crycraft.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * 试炼用具。不会被火焰与闪电损毁；提示栏列出试炼各项进度。
 */
public class TrialItem extends DescribedItem {

    private final TrialKind trial;

    public TrialItem(TrialKind trial, Properties props) {
        super(props);
        this.trial = trial;
    }

    public TrialKind trial() {
        return trial;
    }

    @Override
    public boolean canBeHurtBy(ItemStack stack, DamageSource source) {
        // Any other damage source falls back to the DescribedItem rule.
        if (source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypeTags.IS_LIGHTNING)) {
            return false;
        }
        return super.canBeHurtBy(stack, source);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, ctx, tooltip, flag);
        tooltip.add(Component.translatable("item.crycraft.trial.line1").withStyle(ChatFormatting.DARK_GRAY));
        // A finished trial stops here, so no task lines appear.
        if (Trials.isFinished(stack, trial)) {
            tooltip.add(Component.empty());
            tooltip.add(Component.translatable("item.crycraft.trial.finished").withStyle(ChatFormatting.GREEN));
            return;
        }
        tooltip.add(Component.empty());
        // TrialTask.of is walked twice, so dropped tasks and the other tasks fall under separate
        // headers in one tooltip.
        for (TrialTask task : TrialTask.of(trial)) {
            if (task.isDropped()) {
                tooltip.add(taskLine(stack, task));
            }
        }
        tooltip.add(Component.translatable("item.crycraft.trial.line2").withStyle(ChatFormatting.DARK_GRAY));
        for (TrialTask task : TrialTask.of(trial)) {
            if (!task.isDropped()) {
                tooltip.add(taskLine(stack, task));
            }
        }
    }

    private Component taskLine(ItemStack stack, TrialTask task) {
        int done = Trials.progress(stack, task);
        // Example: 3 of 50 shows as '    3/50' in gray, and 50 of 50 or more turns green.
        return Component.translatable(task.conditionKey())
                .append(Component.literal("    " + done + "/" + task.target()))
                .withStyle(done >= task.target() ? ChatFormatting.GREEN : ChatFormatting.GRAY);
    }
}
