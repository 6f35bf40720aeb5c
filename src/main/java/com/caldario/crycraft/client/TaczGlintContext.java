package com.caldario.crycraft.client;

import net.minecraft.resources.ResourceLocation;

/**
 * Per-thread render state for {@link TaczGlintRenderType}.
 *
 * <p>A {@link net.minecraft.client.renderer.RenderType} is a pure function of its
 * parameters, so facts about the current draw (the base texture, whether it is a GUI,
 * first-person or preview draw) are carried here from where they are known to where
 * they are used. {@link #base()} returns {@code null} when nothing has been set.
 */
public final class TaczGlintContext {

    private static final ThreadLocal<ResourceLocation> BASE = new ThreadLocal<>();
    /**
     * The flags start false and BASE starts null on each thread. A value stays set on its thread
     * until set again, so code that raises a flag for one draw has to lower it afterwards, or
     * later draws on that thread still see it.
     */
    private static final ThreadLocal<Boolean> GUI = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> FIRST_PERSON = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> PREVIEW = ThreadLocal.withInitial(() -> false);

    private TaczGlintContext() {}

    /** The base texture of the part being drawn. */
    public static void setBase(ResourceLocation id) {
        BASE.set(id);
    }

    /** Whether the current draw is a GUI draw. */
    public static void setGui(boolean gui) {
        GUI.set(gui);
    }

    public static boolean gui() {
        return GUI.get();
    }

    /** Whether the current draw is a first-person draw. */
    public static void setFirstPerson(boolean firstPerson) {
        FIRST_PERSON.set(firstPerson);
    }

    /** Whether the current draw is a preview draw. */
    public static void setPreview(boolean preview) {
        PREVIEW.set(preview);
    }

    public static boolean preview() {
        return PREVIEW.get();
    }

    public static boolean firstPerson() {
        return FIRST_PERSON.get();
    }

    public static ResourceLocation base() {
        return BASE.get();
    }
}
