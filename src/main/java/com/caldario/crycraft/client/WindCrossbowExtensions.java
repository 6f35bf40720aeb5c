/*
 * On the client, during the mod-bus extension registration event, attaches WindCrossbowPose's
 * EXTENSIONS to the TYPHOON item.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.CryCraftMod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Registers the Typhoon crossbow's client item extensions
 * (see {@link WindCrossbowPose}). */
@EventBusSubscriber(
	modid = "crycraft",
	bus = EventBusSubscriber.Bus.MOD,
	value = Dist.CLIENT
)
public final class WindCrossbowExtensions {
	private WindCrossbowExtensions() {}

	@SubscribeEvent public static void register(
		RegisterClientExtensionsEvent event
	) {
		// TYPHOON.get() resolves the registered item at event time, so registration must finish
		// before this event fires.
		event.registerItem(
			WindCrossbowPose.EXTENSIONS,
			CryCraftMod.TYPHOON.get()
		);
	}
}
