/*
 * Four advancement triggers that carry no conditions: each is an Empty whose trigger(player)
 * passes a test accepting every listener, so any criterion bound to one is met as soon as gameplay
 * code fires it for that player.
 */
package com.caldario.crycraft.event;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Parameterless custom advancement triggers, fired from gameplay code.
 */
public final class ModTriggers {
    public static final Empty EXCHANGE_MASTER = new Empty();
    public static final Empty CUTTING_BOARD_TREASURE = new Empty();
    public static final Empty REALM_INSERT = new Empty();
    public static final Empty LEGENDARY_PHOTO = new Empty();

    private ModTriggers() {}

    public static final class Empty extends SimpleCriterionTrigger<Empty.Instance> {
        @Override
        public Codec<Instance> codec() {
            return Instance.CODEC;
        }

        public void trigger(ServerPlayer player) {
            // The always-true test makes every criterion listening on this trigger succeed for the
            // player.
            trigger(player, instance -> true);
        }

        public record Instance() implements SimpleCriterionTrigger.SimpleInstance {
            /**
             * Codec.unit yields the same empty Instance for any input, so criteria need no fields.
             */
            public static final Codec<Instance> CODEC = Codec.unit(new Instance());

            @Override
            public Optional<ContextAwarePredicate> player() {
                // No player condition is applied.
                return Optional.empty();
            }
        }
    }
}
