/*
 * Shows one large centred line on the HUD that types out over a second, holds, then fades: either
 * a waiting message or a realm response preceded by a scrambled run. `show` starts a line by
 * setting the shared static state, namely sequence, colour, start time, length and typing speed.
 * The lowest-priority post-GUI handler then draws it each frame until its timing runs out and it
 * clears the line. Calling `show` again replaces any line in progress.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.block.RealmResponses;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringDecomposer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class RealmCeremonyText {

    private static final float TYPING_SECONDS = 1.0f;
    private static final char SECTION_SIGN = '\u00a7';
    private static final float READ_TIME = 1.3f;

    private static final float FADE_IN = 0.2f;

    private static final float FADE_OUT = 1f;

    private static final float SCALE = 2.5f;

    private static final float SHADOW_OFFSET = 0.4f;

    private static final float SHADOW_DEPTH = 0f;

    private static final int WHITE = 0xFFFFFF;
    private static final int SHADOW_COLOUR = 0x3F3F3F;

    private static FormattedCharSequence line;
    private static int colour = WHITE;

    private static long startedAt;

    private static int lineLength;

    /**
     * Characters per second, chosen by `measure` so every line finishes typing in TYPING_SECONDS.
     */
    private static float typingSpeed = 1f;

    private RealmCeremonyText() {
    }

    public static void show(boolean hasCard, int cardOrdinal) {
        if (hasCard) {
            RealmResponses response = RealmResponses.byOrdinal(cardOrdinal);
            beginAnswer(response);
        } else {
            begin(Component.translatable("hud.crycraft.realm.waiting"), WHITE);
        }
    }

    private static void begin(Component text, int ink) {
        colour = ink;
        line = sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink);
        // Counts only the code points the decomposer emits, so formatting codes do not slow the
        // typing.
        measure(visibleLength(text));
        startedAt = Util.getMillis();
    }

    private static void beginAnswer(RealmResponses response) {
        colour = response.colour();
        // Seeding from the clock gives a different scramble on each show.
        RandomSource random = RandomSource.create(Util.getMillis());
        String scrambled = RealmResponses.scramble(random);
        String decided = Component.translatable(response.textKey()).getString();

        // Scrambled run shown obfuscated, then formatting reset before the answer text
        line = sink -> StringDecomposer.iterateFormatted(
                SECTION_SIGN + "k" + scrambled + SECTION_SIGN + "r" + decided, 0, Style.EMPTY, sink);

        // The four formatting-code characters are not counted, since the decomposer does not emit
        // them.
        measure(scrambled.length() + decided.length());
        startedAt = Util.getMillis();
    }

    private static void measure(int characters) {
        lineLength = characters;
        // Example: 20 characters give 20 per second, so 10 are typed by 0.5 s. With 0 characters,
        // nothing is ever typed and the line simply expires.
        typingSpeed = characters > 0 ? characters / TYPING_SECONDS : 1f;
    }

    private static int visibleLength(Component text) {
        int[] count = {0};
        StringDecomposer.iterateFormatted(text, Style.EMPTY, (index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0];
    }

    /**
     * Runs last, after the HUD layers are drawn, so the line still draws over the rest of the
     * HUD.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderGui(RenderGuiEvent.Post event) {
        draw(event.getGuiGraphics());
    }

    private static void draw(GuiGraphics graphics) {
        if (line == null) {
            return;
        }

        // Timeline: typing over 0–1 s, full until 2.3 s, fading until 3.3 s, then cleared.
        float elapsed = (Util.getMillis() - startedAt) / 1000f;

        float held = TYPING_SECONDS + READ_TIME;
        if (elapsed >= held + FADE_OUT) {
            line = null;
            return;
        }

        int typed = typedCharacters(elapsed);
        // Nothing is drawn before the first character is due. Example: at 20 per second, that is
        // the first 50 ms.
        if (typed <= 0) {
            return;
        }

        // Example: at 0.1 s alpha is 0.1 / 0.2 = 0.5, and at 2.8 s it is 1 − 0.5 / 1 = 0.5.
        float alpha = elapsed < FADE_IN ? elapsed / FADE_IN
                : elapsed < held ? 1f
                : 1f - (elapsed - held) / FADE_OUT;
        alpha = Mth.clamp(alpha, 0f, 1f);
        // Ends the line as soon as the fade is nearly invisible, rather than waiting out the full
        // fade.
        if (elapsed > held && alpha <= 0.02f) {
            line = null;
            return;
        }

        Font font = Minecraft.getInstance().font;
        FormattedCharSequence shown = prefix(line, typed);
        int shownWidth = width(font, shown);
        // Alpha goes in the top byte and is combined with the 24-bit RGB colours.
        int faded = (Math.round(alpha * 255f) << 24);
        int ink = faded | colour;
        int shadow = faded | SHADOW_COLOUR;

        graphics.pose().pushPose();
        // Centres on the screen and scales by 2.5, then shifts by half the unscaled width, so the
        // partly typed line stays centred as it grows.
        graphics.pose().translate(graphics.guiWidth() / 2f, graphics.guiHeight() / 2f, 0f);
        graphics.pose().scale(SCALE, SCALE, 1f);
        graphics.pose().translate(-shownWidth / 2f, -font.lineHeight / 2f, 0f);

        graphics.pose().pushPose();
        // The shadow is drawn first, 0.4 units off (1 GUI pixel after the 2.5 scale), so the main
        // text paints over it.
        graphics.pose().translate(SHADOW_OFFSET, SHADOW_OFFSET, 0f);
        graphics.drawString(font, shown, 0, 0, shadow, false);
        graphics.pose().popPose();

        graphics.drawString(font, shown, 0, 0, ink, false);
        graphics.pose().popPose();
    }

    private static int typedCharacters(float elapsed) {
        return Math.min((int) (elapsed * typingSpeed), lineLength);
    }

    /**
     * Forwards at most `limit` code points, then returns false to stop the source's iteration.
     */
    private static FormattedCharSequence prefix(FormattedCharSequence source, int limit) {
        return sink -> {
            int[] seen = {0};
            return source.accept((index, style, codePoint) -> {
                if (seen[0]++ >= limit) {
                    return false;
                }
                return sink.accept(index, style, codePoint);
            });
        };
    }

    private static int width(Font font, FormattedCharSequence text) {
        int[] total = {0};
        text.accept((index, style, codePoint) -> {
            // Sums each code point's plain width, ignoring its style.
            total[0] += font.width(Character.toString(codePoint));
            return true;
        });
        return total[0];
    }
}
