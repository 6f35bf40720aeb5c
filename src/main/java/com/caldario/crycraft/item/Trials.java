package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Progress on the Trial items.
 *
 * <p>Every fact lives in the stack's {@link DataComponents#CUSTOM_DATA custom data}
 * as {@code TrialTask_<key>} ints, so the progress travels with the stack.
 */
public final class Trials {

  /**
   * Trial progress lives only on the stack, so this class holds no per-stack state.
   */
  private Trials() {
  }

  public static final String TAG_TASK = "TrialTask_";
  public static final String TAG_PARTIAL = "TrialPartial_";
  public static final String TAG_ANNOUNCED = "TrialAnnounced";

  private static CompoundTag tagOf(ItemStack stack) {
    CustomData data = stack.get(DataComponents.CUSTOM_DATA);
    // This returns a copy, so edits count only once setTag writes the tag back. With no custom
    // data every counter reads as 0.
    return data == null ? new CompoundTag() : data.copyTag();
  }

  private static void setTag(ItemStack stack, CompoundTag tag) {
    // This replaces the whole custom-data component. Write only a tag that came from tagOf, so
    // keys this call did not touch survive.
    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
  }

  /** How many units of {@code task} the stack has banked. */
  public static int progress(ItemStack stack, TrialTask task) {
    return tagOf(stack).getInt(TAG_TASK + task.key());
  }

  /** Every task of {@code trial} is banked on a stack of that Trial's item. */
  public static boolean isFinished(ItemStack stack, TrialKind trial) {
    if (!stack.is(trialItem(trial))) return false;
    TrialTask[] tasks = TrialTask.of(trial);
    // A trial with no tasks is never finished, so nothing can complete it.
    if (tasks.length == 0) return false;
    for (TrialTask task : tasks) {
      if (progress(stack, task) < task.target()) return false;
    }
    return true;
  }

  /**
   * Banks {@code amount} units of {@code task} on {@code stack}.
   *
   * @return {@code true} when this call completed the task and the whole trial is finished
   */
  public static boolean count(ItemStack stack, TrialTask task, int amount) {
    if (!stack.is(trialItem(task.trial()))) return false;
    int had = progress(stack, task);
    // An already completed task or a non-positive amount banks nothing, so true is reported on one
    // call only.
    if (had >= task.target() || amount <= 0) return false;
    // Progress is clamped at the target: had 7, amount 5, target 10 gives 10.
    int now = Math.min(task.target(), had + amount);
    CompoundTag tag = tagOf(stack);
    tag.putInt(TAG_TASK + task.key(), now);
    setTag(stack, tag);
    // Because had was below target, now reaching it means this call completed the task.
    return now >= task.target() && isFinished(stack, task.trial());
  }

  /**
   * Fractional credit. Partials are banked in a sub-counter; only whole units reach the
   * real progress.
   */
  public static void countPartial(ItemStack stack, TrialTask task, double amount) {
    if (amount <= 0 || progress(stack, task) >= task.target()) return;
    CompoundTag tag = tagOf(stack);
    String key = TAG_PARTIAL + task.key();
    double banked = tag.getDouble(key) + amount;
    // Example: 0.4 already banked plus 0.7 gives 1.1, so 1 whole unit reaches progress and 0.1
    // stays banked.
    int whole = (int) Math.floor(banked);
    if (whole <= 0) {
      tag.putDouble(key, banked);
      setTag(stack, tag);
      return;
    }
    // The remainder is written before count runs, because count reads and rewrites the tag itself.
    // Writing this older tag afterwards would wipe the new progress.
    tag.putDouble(key, banked - whole);
    setTag(stack, tag);
    count(stack, task, whole);
  }

  /**
   * A Trial with every task banked. Built only from {@link TrialTask#of(TrialKind)},
   * never from literal numbers.
   */
  public static ItemStack finishedStack(TrialKind trial) {
    ItemStack stack = new ItemStack(trialItem(trial));
    CompoundTag tag = tagOf(stack);
    // Targets come from the same task list isFinished checks, so the result always reads as
    // finished.
    for (TrialTask task : TrialTask.of(trial)) tag.putInt(TAG_TASK + task.key(), task.target());
    setTag(stack, tag);
    return stack;
  }

  /**
   * The unfinished Trial of {@code wanted} {@code player} carries, if any.
   *
   * <p>The inventory scan is cached per game tick ({@link #beginTick}), one scan serving
   * every query of that tick.
   */
  public static ItemStack carriedStack(Player player, TrialKind wanted) {
    return cachedTrial(player, wanted, gameTimeOf(player));
  }

  /** The tick {@link #CACHED_TRIALS} is current for; a new tick drops it. */
  private static long cachedTrialTick = -1;

  /** Carried unfinished Trials per player this tick. */
  private static final Map<UUID, EnumMap<TrialKind, ItemStack>> CACHED_TRIALS = new HashMap<>();

  /** Drops the per-tick Trial cache. */
  public static void beginTick() {
    CACHED_TRIALS.clear();
    // -1 forces the next query to rescan, even within the same game time.
    cachedTrialTick = -1;
  }

  /** The game time Trial progress is read at. */
  private static long gameTimeOf(Player player) {
    return player.level().getGameTime();
  }

  /** Runs the shared scan once per player per tick and serves any Trial from it. */
  private static ItemStack cachedTrial(Player player, TrialKind wanted, long gameTime) {
    // A new tick drops every player's entry, not only this player's.
    if (cachedTrialTick != gameTime) {
      CACHED_TRIALS.clear();
      cachedTrialTick = gameTime;
    }
    UUID id = player.getUUID();
    EnumMap<TrialKind, ItemStack> found = CACHED_TRIALS.get(id);
    if (found == null) {
      found = new EnumMap<>(TrialKind.class);
      Inventory inventory = player.getInventory();
      // First unfinished stack of each kind wins.
      for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
        ItemStack stack = inventory.getItem(slot);
        if (stack.isEmpty()) continue;
        for (TrialKind kind : TrialKind.values()) {
          if (found.containsKey(kind) || !stack.is(trialItem(kind))
              || isFinished(stack, kind)) continue;
          // The live inventory stack is cached, so progress written to it is seen by later
          // queries.
          found.put(kind, stack);
        }
      }
      CACHED_TRIALS.put(id, found);
    }
    // Null when the player carries no unfinished Trial of that kind.
    return found.get(wanted);
  }

  /**
   * One-shot sound celebrating {@code player}'s finished Trial; later calls on the same
   * stack do nothing.
   */
  public static void announceFinish(Level level, Player player, ItemStack stack) {
    CompoundTag tag = tagOf(stack);
    // The flag travels with the stack, so copies carrying it stay silent. It is set on either
    // side, but only the server plays the sound.
    if (tag.getBoolean(TAG_ANNOUNCED)) return;
    tag.putBoolean(TAG_ANNOUNCED, true);
    setTag(stack, tag);

    if (level instanceof ServerLevel server) {
      server.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
          SoundSource.PLAYERS, 0.7F, 1.4F);
    }
  }

  /** The registered Trial item for {@code trial}. */
  public static Item trialItem(TrialKind trial) {
    // An exhaustive enum switch, so a new TrialKind without a case here will not compile.
    return switch (trial) {
      case PEARL -> CryCraftMod.TRIAL_PEARL.get();
      case RUBY -> CryCraftMod.TRIAL_RUBY.get();
      case GOLD -> CryCraftMod.TRIAL_GOLD.get();
      case SILVER -> CryCraftMod.TRIAL_SILVER.get();
      case WIND -> CryCraftMod.TRIAL_WIND.get();
      case PRISM -> CryCraftMod.TRIAL_PRISM.get();
      case EMBER -> CryCraftMod.TRIAL_EMBER.get();
      case VOID -> CryCraftMod.TRIAL_VOID.get();
      case ONYX -> CryCraftMod.TRIAL_ONYX.get();
    };
  }
}
