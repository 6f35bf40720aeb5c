/*
 * Shows a short translated line in the middle of the screen when the player starts using a camera
 * item while a crystal is in sight. Each frame the level-stage handler checks whether camera use
 * has just begun and, if so, calls begin. begin rolls chance and cooldown, then stores the line,
 * the crystal family's colour and the start time in static fields. The GUI handler calls draw each
 * frame: it types the line out, fades it in and out, and clears showing once the line has run its
 * course.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.CameraItem;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.network.CameraSiliconPacket;
import com.caldario.crycraft.network.CryCraftNetwork;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class CameraWhisper {
    private static final String KEY = "hud.crycraft.camera.whisper.";
    private static final int LINES = 10;
    /**
     * begin goes ahead only when nextInt(ONE_IN) returns 0, so one camera raise in four on
     * average.
     */
    private static final int ONE_IN = 4;
    /**
     * Seconds since the last shown whisper; begin compares in milliseconds, so 10 becomes 10000
     * ms.
     */
    private static final float COOLDOWN = 10f;
    private static final float SCALE = 2.5f;
    private static final float CHAR_DELAY = 0.085f;
    private static final float PUNCTUATION_PAUSE = 0.10f;
    // Characters typed per second (1 / CHAR_DELAY).
    private static final float TYPING = 11.764706f;
    /**
     * In unscaled font units; after the SCALE of 2.5 the shadow sits about one GUI pixel down and
     * right.
     */
    private static final float SHADOW_OFFSET = 0.4f;
    private static final float FADE_IN = 0.2f;
    private static final float FADE_OUT = 0.5f;
    private static final float READ_TIME = 2f;
    static final float WOBBLE_DEGREES = 0.5f;
    static final float WOBBLE_SPEED = 0.7f;
    static final float BREATHE_AMOUNT = 0.03f;
    static final float BREATHE_SPEED = 0.3f;

    /**
     * Whether the camera was in use on the previous frame, so onRenderStage reacts only to the
     * first frame of use.
     */
    private static boolean wasRaising;
    /**
     * Set by begin and cleared by draw once the fade ends; while false, draw returns at once.
     */
    private static boolean showing;
    private static long startedAt;
    private static long lastWhisperAt;
    private static Component line = Component.empty();
    private static int colour = 0xFFFFFF;

    /**
     * Characters that earn the extra PUNCTUATION_PAUSE in both typedCharacters and typingSeconds.
     */
    private static final String PAUSES = ",.!?;:\uff0c\u3002\uff01\uff1f\u3001";

    private CameraWhisper() {}

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // The event fires for several stages per frame; handling one keeps the edge check to once
        // per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }
        boolean raising = raising();
        // Rising edge only, so holding the camera in use across many frames starts at most one
        // whisper.
        if (raising && !wasRaising) {
            begin();
        }
        wasRaising = raising;
    }

    /**
     * Lowest priority, after the HUD layers are drawn, so the line is drawn over them and after
     * other handlers run.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderGui(RenderGuiEvent.Post event) {
        draw(event.getGuiGraphics());
    }

    private static boolean raising() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null
                && player.isUsingItem()
                && player.getUseItem().getItem() instanceof CameraItem;
    }

    private static void begin() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        RandomSource random = player.getRandom();
        if (random.nextInt(ONE_IN) != 0) return;
        long now = Util.getMillis();
        if (now - lastWhisperAt < COOLDOWN * 1000) return;
        // A failed roll, no crystal seen or a state with no family ends the attempt without
        // touching lastWhisperAt, so the next raise can try again.
        CrystalSight.Seen seen = CrystalSight.nearest();
        if (seen == null) return;
        CrystalFamilies.Family family = CrystalFamilies.of(seen.state());
        if (family == null) return;

        // nextInt(LINES) gives 0 to 9, so keys run from KEY + 1 to KEY + 10.
        line = Component.translatable(
                KEY + (random.nextInt(LINES) + 1));
        colour = family.color();
        startedAt = now;
        lastWhisperAt = now;
        showing = true;

        ItemStack camera = player.getMainHandItem();
        // Only the main-hand stack is checked, and the packet goes out only when
        // CameraItem.captured reports false for it.
        if (camera.getItem() instanceof CameraItem && !CameraItem.captured(camera)) {
            CryCraftNetwork.sendToServer(new CameraSiliconPacket());
        }
    }

    private static void draw(@Nullable GuiGraphics graphics) {
        if (!showing) return;
        if (graphics == null) return;
        float elapsed = (Util.getMillis() - startedAt) / 1000f;
        String text = line.getString();
        // For "Hello." typing ends at 0.2 + 6 × 0.085 + 0.10 = 0.81 s, and the line is over at
        // 0.81 + 2 + 0.5 = 3.31 s.
        float holdFrom = FADE_IN + typingSeconds(text);
        if (elapsed >= holdFrom + READ_TIME + FADE_OUT) {
            showing = false;
            return;
        }
        String typed = text.substring(0, typedCharacters(text, elapsed));
        // Ramps from 0 to 1 over the first 0.2 s and holds at 1 while typing. During the read time
        // the last branch exceeds 1 and is clamped. It then falls over the 0.5 s fade-out; 0.25 s
        // into it gives 0.5.
        float alpha = elapsed < FADE_IN
                ? elapsed / FADE_IN
                : elapsed < holdFrom ? 1f
                        : 1f - (elapsed - holdFrom - READ_TIME) / FADE_OUT;
        alpha = Mth.clamp(alpha, 0f, 1f);
        // Ends slightly early, about 0.49 s into the fade-out, once alpha has dropped to 0.02.
        if (elapsed > holdFrom && alpha <= 0.02f) {
            showing = false;
            return;
        }
        // For the first 0.085 s no character has been typed yet, so nothing is drawn.
        if (typed.isEmpty()) return;

        Font font = Minecraft.getInstance().font;
        PoseStack pose = graphics.pose();
        float time = Util.getMillis() / 1000f;
        // Rock swings between -0.5 and 0.5 degrees and breathe between 0.97 and 1.03, driven by
        // clock time rather than by the line's start.
        float rock = Mth.sin(time * CameraWhisper.WOBBLE_SPEED) * CameraWhisper.WOBBLE_DEGREES;
        float breathe = 1f
                + Mth.sin(time * CameraWhisper.BREATHE_SPEED) * CameraWhisper.BREATHE_AMOUNT;
        // Alpha goes into the top byte over the family colour's low 24 bits; the shadow uses the
        // same alpha over black.
        int ink = (Math.round(alpha * 255) << 24) | colour;
        int shadow = (Math.round(alpha * 255) << 24) | 0x000000;
        pose.pushPose();
        // Move to screen centre, then rock and scale about that point, then shift back by half the
        // text's size so the text is centred there.
        pose.translate(graphics.guiWidth() / 2f, graphics.guiHeight() / 2f, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(rock));
        pose.scale(SCALE * breathe, SCALE * breathe, 1f);
        pose.translate(-font.width(typed) / 2f, -font.lineHeight / 2f, 0);
        pose.pushPose();
        // Nested push keeps the shadow offset off the main text, which is drawn second to sit on
        // top.
        pose.translate(SHADOW_OFFSET, SHADOW_OFFSET, 0);
        graphics.drawString(font, typed, 0, 0, shadow, false);
        pose.popPose();
        graphics.drawString(font, typed, 0, 0, ink, false);
        pose.popPose();
    }

    /**
     * Spends a budget of elapsed × TYPING characters: one per character, plus about 1.18 more
     * after each pause character. At 0.2 s the budget is 2.35, so two plain characters show.
     */
    private static int typedCharacters(String text, float elapsed) {
        float allowed = elapsed * TYPING;
        for (int i = 0; i < text.length(); i++) {
            if (allowed < 1f) {
                return i;
            }
            allowed -= 1f;
            if (PAUSES.indexOf(text.charAt(i)) >= 0) {
                allowed -= PUNCTUATION_PAUSE / CHAR_DELAY;
            }
        }
        return text.length();
    }

    /**
     * Same cost model as typedCharacters, in seconds, giving the time to type the whole line.
     */
    private static float typingSeconds(String text) {
        float seconds = 0f;
        for (int i = 0; i < text.length(); i++) {
            seconds += CHAR_DELAY;
            if (PAUSES.indexOf(text.charAt(i)) >= 0) {
                seconds += PUNCTUATION_PAUSE;
            }
        }
        return seconds;
    }
}
