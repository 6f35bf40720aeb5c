/*
 * Checks the client-side subscribers by posting real NeoForge events on the shared bus and reading
 * what the handlers leave behind. Item tooltip lines go through tooltip(), which posts an
 * ItemTooltipEvent over a mutable copy of the given lines. Render-time elements go through
 * gather(), which wraps each line as the text side of an Either and posts
 * RenderTooltipEvent.GatherComponents. Tests that change global client state, such as the shift
 * key or the Minecraft instance's level, restore it in a finally block so later tests start from
 * the defaults.
 */
package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.SummoningBeaconBlockEntity;
import com.caldario.crycraft.client.RainbowTooltipComponent;
import com.caldario.crycraft.item.CrystalEmpowerment;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.PolarizingEffect;
import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import launcher.Launcher;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client-only subscribers (tooltips, the silent attractor's sound), registered by the launcher's client boot. */
class ClientTooltipTest {
    /**
     * Runs once for the class; the true argument asks for the client boot, while the other handler
     * tests boot through EventKit.level with false.
     */
    @BeforeAll
    static void bootClient() {
        Launcher.boot(true);
    }

    /**
     * The lines are copied into an ArrayList because List.of is immutable and the handlers add and
     * remove lines in place; the result is the event's own list after every subscriber has run.
     */
    private static List<Component> tooltip(ItemStack stack, Component... lines) {
        return EventKit.post(new ItemTooltipEvent(stack, new ArrayList<>(List.of(lines)))).getToolTip();
    }

    /**
     * Every starting element is a text line on the left side; a handler that turns a line into a
     * TooltipComponent puts it on the right side, which is how the rainbow cases are detected
     * below.
     */
    private static List<Either<FormattedText, TooltipComponent>> gather(ItemStack stack, Component... lines) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        for (Component line : lines) elements.add(Either.left(line));
        return EventKit.post(new RenderTooltipEvent.GatherComponents(stack, elements)).getTooltipElements();
    }

    /**
     * Translatable lines are compared by their key so the assertions do not depend on language
     * data; any other line falls back to its plain string.
     */
    private static String key(Component line) {
        return line.getContents() instanceof TranslatableContents t ? t.getKey() : line.getString();
    }

    @Test
    void blindBoxOddsShowOnlyWithShiftHeld() {
        ItemStack box = new ItemStack(CryCraftMod.BLIND_BOX.get());
        // With shift up only the one name line comes back, so nothing is added without the key.
        assertEquals(1, tooltip(box, Component.literal("name")).size());
        // The shift flag is global; the finally puts it back so later tooltips are not built as if
        // shift were held.
        Screen.setShiftDown(true);
        try {
            List<Component> lines = tooltip(box, Component.literal("name"));
            assertTrue(lines.size() > 2);
            // The line right under the name must be an odds line ending in a percent sign; the
            // message argument prints the actual text on failure.
            assertTrue(lines.get(1).getString().endsWith("%"), lines.get(1).getString());
        } finally {
            Screen.setShiftDown(false);
        }
    }

    @Test
    void chargeLinesGoAboveTheAttributeHeading() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        SummoningBeaconBlockEntity.addCharge(sword, "ruby");
        SummoningBeaconBlockEntity.addCharge(sword, "void");
        // "nonsense" is not a known charge, so only two charge lines are added: 3 input lines plus
        // 2 gives the 5 checked below.
        SummoningBeaconBlockEntity.addCharge(sword, "nonsense");
        List<Component> lines = tooltip(sword, Component.literal("Diamond Sword"),
                Component.translatable("item.modifiers.mainhand"), Component.literal("+7 Attack Damage"));
        assertEquals(5, lines.size(), "one line per known charge");
        // The two charge lines take indexes 1 and 2, between the name and the mainhand heading,
        // which is pushed from index 1 to index 3.
        assertEquals("item.modifiers.mainhand", key(lines.get(3)));
        assertNotNull(lines.get(1).getStyle().getColor(), "in the family colour");
    }

    @Test
    void empoweredCrystalsDropTheirDescriptionAndGradeLines() {
        ItemStack ruby = CrystalEmpowerment.empower(CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.TREASURE));
        // The first description line's key is the item's description id with ".desc.1" appended.
        String desc = ruby.getItem().getDescriptionId() + ".desc.1";
        List<Component> lines = tooltip(ruby, Component.literal("Ruby"), Component.translatable(desc),
                Component.translatable("crycraft.grade.treasure"), Component.literal("kept"));
        // Both the description line and the grade line are removed, while the name and the
        // unrelated line keep their order.
        assertEquals(List.of("Ruby", "kept"), lines.stream().map(Component::getString).toList());
        // Same grade without empowerment keeps all three lines, so the removal depends on
        // empowerment and not on the grade.
        ItemStack plain = CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.TREASURE);
        assertEquals(3, tooltip(plain, Component.literal("Ruby"), Component.translatable(desc), Component.literal("kept")).size());
    }

    @Test
    void hifumiPaintingNameTurnsRainbowAndItsLegendMovesUnderIt() {
        ItemStack painting = new ItemStack(CryCraftMod.HIFUMI_PAINTING.get());
        String desc = painting.getItem().getDescriptionId() + ".desc.1";
        // Input order is name, an unrelated line, then the legend, so the assertions can show the
        // legend being moved up.
        var elements = gather(painting, painting.getHoverName().copy(), Component.literal("other"), Component.translatable(desc));
        // Nothing is added or dropped overall; elements are only replaced and reordered.
        assertEquals(3, elements.size());
        assertTrue(elements.get(0).right().orElseThrow() instanceof RainbowTooltipComponent.Data);
        // The legend now sits at index 1, directly under the rainbow name, with a strikethrough
        // style.
        var legend = (RainbowTooltipComponent.Data) elements.get(1).right().orElseThrow();
        assertTrue(legend.style().isStrikethrough());
        assertEquals("other", elements.get(2).left().orElseThrow().getString());
        ItemStack aegis = new ItemStack(CryCraftMod.HIFUMI_AEGIS_ITEM.get());
        // The aegis's first line is not its hover name, so it stays plain text.
        var aegisLines = gather(aegis, Component.literal("not the name"), Component.translatable(aegis.getItem().getDescriptionId() + ".desc.1"));
        assertTrue(aegisLines.get(0).left().isPresent());
        // Its legend is converted where it stands at index 1 rather than moved.
        assertTrue(aegisLines.get(1).right().isPresent(), "the aegis legend turns rainbow in place");
    }

    @Test
    void polarizedItemsNameTheirEffectAndRealmEffectsShineRainbow() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // The colour is just a value for the style; the effect key is what selects the tooltip
        // line.
        PolarizingStyle.set(sword, new PolarizingStyle(PolarizingEffect.GLASS.key(), 0x3366FF));
        List<Component> lines = tooltip(sword, Component.literal("Diamond Sword"));
        // The tooltip handler inserts the effect's translation line right under the name.
        assertEquals(PolarizingEffect.GLASS.translationKey(), key(lines.get(1)));
        // The handler's output lines are fed back in so the render handler sees the effect line it
        // must recolour.
        var elements = gather(sword, lines.toArray(Component[]::new));
        // The GLASS effect line at index 1 becomes a rainbow component.
        assertTrue(elements.get(1).right().isPresent());
        ItemStack basic = new ItemStack(Items.DIAMOND_SWORD);
        // FLOW is the contrast case: its effect line at index 1 stays plain text.
        PolarizingStyle.set(basic, new PolarizingStyle(PolarizingEffect.FLOW.key(), 0x3366FF));
        List<Component> basicLines = tooltip(basic, Component.literal("Diamond Sword"));
        assertTrue(gather(basic, basicLines.toArray(Component[]::new)).get(1).left().isPresent());
    }

    @Test
    void realmCrystalGetsARainbowNameAndItsFixedLegend() {
        ItemStack realm = new ItemStack(CryCraftMod.REALM_CRYSTAL.get());
        var elements = gather(realm, realm.getHoverName().copy(), Component.translatable(realm.getDescriptionId() + ".desc.1"),
                Component.literal("other"));
        assertEquals(3, elements.size());
        // The legend becomes a rainbow component whose text is a fixed string rather than the
        // translated line.
        assertEquals("「Einn」", ((RainbowTooltipComponent.Data) elements.get(1).right().orElseThrow()).text());
        // The unrelated line keeps its place at the end.
        assertEquals("other", elements.get(2).left().orElseThrow().getString());
    }

    @Test
    void thunderAtASilentAttractorIsMuted() {
        Minecraft minecraft = Minecraft.getInstance();
        // The singleton's current level is saved so the finally can put it back for other tests.
        ClientLevel before = minecraft.level;
        // A fresh client level built on the server's registries, holding just the attractor placed
        // below.
        ClientLevel level = new ClientLevel(net.minecraft.world.level.Level.OVERWORLD, EventKit.level().registryAccess(), 0L);
        BlockPos attractor = new BlockPos(4990, 64, 140);
        level.setBlockAndUpdate(attractor, CryCraftMod.SILENT_LIGHTNING_ATTRACTOR.get().defaultBlockState());
        minecraft.level = level;
        try {
            var thunder = new SimpleSoundInstance(SoundEvents.LIGHTNING_BOLT_THUNDER.getLocation(), SoundSource.WEATHER, 1, 1, 4990.5, 64.5, 140.5);
            // Thunder at the centre of the attractor's block (each coordinate plus 0.5) is
            // cancelled: the event's sound comes back null.
            assertNull(EventKit.post(new PlaySoundEvent(thunder)).getSound());
            var elsewhere = new SimpleSoundInstance(SoundEvents.LIGHTNING_BOLT_THUNDER.getLocation(), SoundSource.WEATHER, 1, 1, 4992.5, 64.5, 140.5);
            // The same thunder two blocks east passes through as the very same instance, so the
            // muting reaches only a limited distance.
            assertSame(elsewhere, EventKit.post(new PlaySoundEvent(elsewhere)).getSound());
            var chime = new SimpleSoundInstance(SoundEvents.AMETHYST_BLOCK_CHIME.getLocation(), SoundSource.BLOCKS, 1, 1, 4990.5, 64.5, 140.5);
            // A different sound at the attractor's exact spot is untouched, so muting depends on
            // the sound event and not on position alone.
            assertSame(chime, EventKit.post(new PlaySoundEvent(chime)).getSound());
        } finally {
            minecraft.level = before;
        }
    }
}
