// Stand-in for FML's EventBusSubscriber, written from CryCraft's calls; not the real NeoForge FML.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/**
 * Marks a class whose static {@code @SubscribeEvent} methods the loader registers on a bus:
 * the game bus ({@code NeoForge.EVENT_BUS}) or the mod's own bus, on the sides in {@link #value()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    Bus bus() default Bus.GAME;

    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    enum Bus {
        GAME,
        MOD
    }
}
