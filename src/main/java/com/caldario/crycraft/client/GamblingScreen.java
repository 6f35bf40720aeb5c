/*
 * Client-side container screen for a stone-cutting gamble with two layouts, switched by a
 * page-turn button: a low layout, where the player cuts a stone sector by sector and can recall,
 * deal or bargain, and a High layout with bet slots, a single action button, a chat button and a
 * 16-emerald fee. Each frame it reads synced state from GamblingMenu and draws the panel, the
 * stone, veils over disabled controls and scaled labels. Clicks become button ids sent to the
 * server through handleInventoryButtonClick, after the same enable checks the veils use. The stone
 * is built from a shell texture over uncut sectors and crystal, slag or special-item textures
 * inside the item's silhouette, using static per-item caches. A rise in the cut count since the
 * last frame starts a shake and a burst of spark particles. A villager line is chosen per dialogue
 * group and typed out over time.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.menu.GamblingMenu;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps only client-side view state: the layout flag, the dialogue override and visit counters,
 * the typewriter snapshot and the cut effects. Everything about the round itself is read from the
 * menu on each frame.
 */
public class GamblingScreen extends AbstractContainerScreen<GamblingMenu> {

    /**
     * Which layout is shown. Only the page-turn branch of mouseClicked flips it. It decides which
     * texture is drawn, which slot ranges are active, rendered and given tooltips, and which
     * controls respond.
     */
    private boolean highLayout;
    /** Dialogue group forced by a button press; -1 when none. */
    private int dialogueOverride = -1;

    /** Times the villager has been chatted to since the last page turn. */
    private int dialogueVisits;
    /** Counts High welcomes; advances the welcome line each time. */
    private int welcomeVisits;

    /**
     * Dialogue group numbers used as VARIANTS indices: group 27 has 4 line variants and group 28
     * has 6.
     */
    private static final int HIGH_WELCOME = 27, HIGH_CHAT = 28;
    /** Dialogue group while a High round is being cut. */
    private static final int HIGH_CUTTING_LINES = 29;
    /**
     * dialogueText routes this group to highResultText instead of the numbered translation lookup,
     * so its VARIANTS entry is not used to pick a line.
     */
    private static final int HIGH_RESULT_LINES = 30;
    /** Which stone the High frame displays (-1 = not rolled yet). */
    private int displayHighStone = -1;
    /** Shake window for the High frame after each cut. */
    private long highShakeUntil;
    /**
     * High cut count seen on the previous frame. -1 means unknown, so the next frame only records
     * the count and fires no sparks. It is reset whenever a new High stone is chosen, so a count
     * carried over from before does not burst.
     */
    private int lastHighCuts = -1;

    /**
     * Both textures are drawn 1:1 as the whole 320x252 panel; renderBg picks one by highLayout.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/gui/container/gambling.png");
    /**
     * Background for the High layout.
     */
    private static final ResourceLocation TEXTURE_HIGH =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/gui/container/gambling_2.png");

    /** Dark ink colour for the greyscale parchment UI text. */
    private static final int TEXT = 0xFF3F3F3F, TEXT_DISABLED = 0xFF8A8A8A;

    // Layout offsets inside the panel.
    private static final int LEFT = 8; // left edge of the cut buttons and progress bar
    private static final int CUT_Y = 115;  // small/half/all buttons
    private static final int BAR_Y = 138;  // progress bar
    private static final int ACTION_Y = 110; // recall + deal buttons
    private static final int INV_Y = 165;

    /** Varied lines per dialogue group (indexed by the synced state). */
    private static final int[] VARIANTS = {
            4, 3, 2, 2, 2,
            1, 1, 1, 1, 1,
            1, 2, 3, 1, 2,
            2, 2, 1, 3, 3,
            3, 3, 3, 3, 3,
            7, 2, 4, 6, 4,
            4
    };

    /**
     * Drives spark velocities and brightness, the random line chosen between low rounds, and the
     * High stone index in 0..2.
     */
    private final Random random = new Random();

    /** Which line is shown, and when it started typing in. */
    private int shownGroup = -1, shownCuts = -1;
    /**
     * Text captured when the dialogue group or cut count last changed. The typewriter slices this
     * snapshot rather than the live text, so a line chosen at random in dialogueText does not
     * change on every frame.
     */
    private String shownText = "";
    /**
     * Wall-clock milliseconds at which the current line started typing; drawDialogue measures the
     * reveal from here.
     */
    private long typeStart;
    /**
     * Full length of shownText, the upper bound on revealed characters.
     */
    private int typeLength;

    /**
     * Peak horizontal offset in pixels of the low stone's shake. shakeAmount scales it, so it
     * fades to 0 over the shake window.
     */
    private static final double SHAKE_X = 3.0;
    /**
     * Peak vertical offset; cos with a different period than the x sine gives a wobble rather than
     * a straight line.
     */
    private static final double SHAKE_Y = 2.0;
    /**
     * End time in milliseconds of the low-stone shake, set 180 ms ahead whenever tickCutFx sees
     * new cuts.
     */
    private long shakeUntil;

    /**
     * The panel size comes from the menu constants. The screen always opens on the low layout.
     */
    public GamblingScreen(GamblingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = GamblingMenu.WIDTH;
        this.imageHeight = GamblingMenu.HEIGHT;
        this.inventoryLabelY = 10000; // hides the vanilla label; drawn in renderLabels
        // Slot activity is set to match highLayout's initial false value; mouseClicked flips both
        // together on each page turn.
        menu.setHighSlotsActive(false);
        menu.setLowSlotsActive(true);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos, y = this.topPos;
        // Source and texture size are both 320x252, so the whole image is copied unscaled to the
        // panel origin.
        g.blit(highLayout ? TEXTURE_HIGH : TEXTURE, x, y, 0, 0, 320, 252, 320, 252);
        if (!highLayout) {
            // Progress bar fill, one segment per cut.
            for (int i = 0; i < menu.cuts() && i < 4; i++) {
                int bx = x + LEFT + i * 37;
                g.fill(bx + 1, y + BAR_Y + 1, bx + 35, y + BAR_Y + 11, 0xFFD0D0D0);
            }
            // ── Price and fee drawn as emerald stacks. ──
            ItemStack price = new ItemStack(net.minecraft.world.item.Items.EMERALD, Math.max(1, menu.price()));
            g.renderItem(price, x + 212, y + 12);
            g.renderItemDecorations(this.font, price, x + 212, y + 12);
            ItemStack fee = new ItemStack(net.minecraft.world.item.Items.EMERALD, GamblingMenu.FEE);
            g.renderItem(fee, x + 209, y + 35);
            g.renderItemDecorations(this.font, fee, x + 209, y + 35);

            // ── The stone with cut sparks and shake, only while a round is active. ──
            if (menu.isActive()) {
                tickCutFx();
                // The 112-pixel stone sits at panel offset (26, 2), and its centre (82, 58) is
                // where drawSparks spawns particles.
                drawStone(g, x + 26 + shakeX(), y + 2 + shakeY(), 112);
                drawSparks(g);
            }

            // ── Veil the controls that are currently disabled. ──
            veil(g, LEFT, CUT_Y, 48, 18, !smallEnabled());
            veil(g, LEFT + 50, CUT_Y, 48, 18, !halfEnabled());
            veil(g, LEFT + 100, CUT_Y, 48, 18, !allEnabled());
            veil(g, 269, 36, 42, 18, !bargainEnabled());
            veil(g, 164, ACTION_Y, 72, 18, !recallEnabled());
            veil(g, 241, ACTION_Y, 70, 18, !dealEnabled());
        } else {
            // Unlike the low side, the High effects tick on every frame whatever the High state.
            tickHighCutFx();
            drawHighStone(g, x + 26, y + 2, 112);
            drawSparks(g);
            // High side: the 16-emerald fee.
            ItemStack highFee = new ItemStack(net.minecraft.world.item.Items.EMERALD, 16);
            g.renderItem(highFee, x + 209, y + 35);
            g.renderItemDecorations(this.font, highFee, x + 209, y + 35);
            // Veil the action and chat buttons when they are unavailable.
            veil(g, 164, ACTION_Y, 148, 18, !highActionEnabled());
            // Chat is veiled whenever the High state is not idle, mirroring the check in the chat
            // click branch.
            veil(g, 269, 36, 42, 18, menu.highState() != GamblingMenu.HIGH_IDLE);
        }
        // The page-turn button at (243, 205) exists in both layouts, so its veil sits outside the
        // branch.
        veil(g, 243, 205, 30, 18, highButtonDisabled());
    }

    // ── Cut-impact effects: shake + spark particles ──
    private final java.util.List<double[]> sparks = new java.util.ArrayList<>();
    /**
     * Low cut count seen on the previous frame; -1 makes the first frame record it without firing
     * effects.
     */
    private int lastCuts = -1;
    /**
     * Shared by tickCutFx and tickHighCutFx to measure frame time; only one of them runs per
     * frame, chosen by layout.
     */
    private long lastFrame = System.currentTimeMillis();

    /**
     * Detects new low cuts by comparing menu.cuts() with lastCuts. New cuts start a 180 ms shake
     * and spawn sparks. Every live spark is then integrated by one time step and removed once it
     * has faded out.
     */
    private void tickCutFx() {
        long now = System.currentTimeMillis();
        // Elapsed time in seconds, capped at 0.1 so a long gap, such as 2 s with the screen
        // hidden, moves the sparks by only a tenth of a second.
        double dt = Math.min(0.1, (now - lastFrame) / 1000.0);
        lastFrame = now;
        int cuts = menu.cuts();
        // Only an increase fires. A drop, such as the count returning to 0 for a new round, just
        // updates lastCuts.
        if (lastCuts >= 0 && cuts > lastCuts) {
            shakeUntil = now + 180;
            // Burst size is 8 plus 6 per new cut: one cut gives 14 sparks, and four cuts at once
            // give 32.
            for (int i = 0; i < 8 + (cuts - lastCuts) * 6; i++) {
                // Horizontal speed in [-85, 85) px/s and vertical speed between -180 and -70 px/s.
                // Screen y grows downward, so sparks fly up first and then fall.
                double vx = (random.nextDouble() - 0.5) * 170;
                double vy = -70 - random.nextDouble() * 110;
                boolean bright = random.nextDouble() < 0.35;
                // Spark layout: x, y offset from the stone centre, vx, vy, remaining life from
                // 1.0, square size in pixels (3 when bright, 2 otherwise), and the bright flag as
                // 1 or 0.
                sparks.add(new double[]{0, 0, vx, vy, 1.0, bright ? 3 : 2, bright ? 1 : 0});
            }
        }
        lastCuts = cuts;
        // Iterating backwards lets remove(i) drop a spark without skipping the next one.
        for (int i = sparks.size() - 1; i >= 0; i--) {
            double[] s = sparks.get(i);
            s[0] += s[2] * dt;
            s[1] += s[3] * dt;
            s[3] += 260 * dt; // gravity
            // Life drops by 0.75 per second, so a spark lasts about 1.33 s before removal.
            s[4] -= dt * 0.75; // fade
            if (s[4] <= 0) sparks.remove(i);
        }
    }

    /** Same effects for the High stone, driven by the High cut count. */
    private void tickHighCutFx() {
        long now = System.currentTimeMillis();
        double dt = Math.min(0.1, (now - lastFrame) / 1000.0);
        lastFrame = now;
        int cuts = menu.highCuts();
        if (lastHighCuts >= 0 && cuts > lastHighCuts) {
            highShakeUntil = now + 180;
            for (int i = 0; i < 8 + (cuts - lastHighCuts) * 6; i++) {
                double vx = (random.nextDouble() - 0.5) * 170;
                double vy = -70 - random.nextDouble() * 110;
                boolean bright = random.nextDouble() < 0.35;
                sparks.add(new double[]{0, 0, vx, vy, 1.0, bright ? 3 : 2, bright ? 1 : 0});
            }
        }
        lastHighCuts = cuts;
        for (int i = sparks.size() - 1; i >= 0; i--) {
            double[] s = sparks.get(i);
            s[0] += s[2] * dt;
            s[1] += s[3] * dt;
            s[3] += 260 * dt; // gravity
            s[4] -= dt * 0.75; // fade
            if (s[4] <= 0) sparks.remove(i);
        }
    }

    /**
     * Shake strength falls linearly from 1.0 with 180 ms left to 0 when the window ends; for
     * example, 90 ms left gives 0.5.
     */
    private double shakeAmount() {
        long left = shakeUntil - System.currentTimeMillis();
        return left <= 0 ? 0 : Math.min(1.0, left / 180.0);
    }

    /**
     * Sine of the time with a 12 ms divisor, times 3 and the strength, truncated to int; the
     * offset stays within -3..3 pixels and reaches 0 as the shake ends.
     */
    private int shakeX() {
        return (int) (Math.sin(System.currentTimeMillis() / 12.0) * SHAKE_X * shakeAmount());
    }

    private int shakeY() {
        return (int) (Math.cos(System.currentTimeMillis() / 9.0) * SHAKE_Y * shakeAmount());
    }

    /**
     * Draws each spark as a filled square at the stone centre plus its offset. Alpha comes from
     * remaining life, and colour from the bright flag.
     */
    private void drawSparks(GuiGraphics g) {
        if (sparks.isEmpty()) return;
        // 82 = 26 + 112/2 and 58 = 2 + 112/2: the centre of the 112-pixel stone drawn at offset
        // (26, 2).
        int cx = leftPos + 82, cy = topPos + 58; // stone centre on screen
        for (double[] s : sparks) {
            // Life is clamped to 0..1 before scaling to an 8-bit alpha, so a spark at life 0.5
            // draws at alpha 127.
            int a = (int) (Math.max(0, Math.min(1, s[4])) * 255);
            int size = (int) s[5];
            boolean bright = s.length > 6 && s[6] > 0.5;
            int col = bright ? (a << 24) | 0xFFF6D0 : (a << 24) | 0xD98B2B; // glint : dust
            g.fill(cx + (int) s[0], cy + (int) s[1], cx + (int) s[0] + size, cy + (int) s[1] + size, col);
        }
    }

    // Per-item caches so textures are not re-read every frame.
    private static final java.util.Map<Item, ResourceLocation> TEX_CACHE = new java.util.HashMap<>();
    private static final java.util.Map<Item, boolean[]> MASK_CACHE = new java.util.HashMap<>();
    private static final java.util.Map<Item, Integer> FRAME_CACHE = new java.util.HashMap<>();

    /** The texture behind an item, resolved through its model's layer0; falls back to
     *  textures/item/&lt;id&gt;.png. */
    static ResourceLocation itemTexture(Item item) {
        return TEX_CACHE.computeIfAbsent(item, i -> {
            ResourceLocation key = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(i);
            ResourceLocation model = ResourceLocation.fromNamespaceAndPath(
                    key.getNamespace(), "models/item/" + key.getPath() + ".json");
            // A missing resource, malformed JSON or a non-string layer0 all fall through to the
            // textures/item path built from the registry id.
            try {
                java.util.Optional<net.minecraft.server.packs.resources.Resource> res =
                        net.minecraft.client.Minecraft.getInstance().getResourceManager().getResource(model);
                if (res.isPresent()) {
                    try (java.io.BufferedReader r = res.get().openAsReader()) {
                        com.google.gson.JsonObject json = com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
                        com.google.gson.JsonObject tex = json.getAsJsonObject("textures");
                        if (tex != null && tex.has("layer0")) {
                            ResourceLocation t = ResourceLocation.parse(tex.get("layer0").getAsString());
                            return ResourceLocation.fromNamespaceAndPath(
                                    t.getNamespace(), "textures/" + t.getPath() + ".png");
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            return ResourceLocation.fromNamespaceAndPath(
                    key.getNamespace(), "textures/item/" + key.getPath() + ".png");
        });
    }

    /** Frame count of an animated strip (height / width), by texture file directly. */
    private static int textureFrames(ResourceLocation texture) {
        try {
            java.util.Optional<net.minecraft.server.packs.resources.Resource> res =
                    net.minecraft.client.Minecraft.getInstance().getResourceManager().getResource(texture);
            if (res.isEmpty()) return 1;
            try (java.io.InputStream in = res.get().open()) {
                com.mojang.blaze3d.platform.NativeImage img =
                        com.mojang.blaze3d.platform.NativeImage.read(in);
                // Math.max(1, width) avoids a divide by zero, and the outer max keeps at least 1
                // frame for images wider than tall.
                int frames = Math.max(1, img.getHeight() / Math.max(1, img.getWidth()));
                // NativeImage holds native memory, so it is closed once the size has been read.
                img.close();
                return frames;
            }
        } catch (Exception e) {
            return 1;
        }
    }

    /** Frame count of an item's texture strip. */
    private static int frames(Item item) {
        // Same height-over-width count as textureFrames, applied to the item's resolved texture
        // and cached per item.
        return FRAME_CACHE.computeIfAbsent(item, i -> {
            try {
                java.util.Optional<net.minecraft.server.packs.resources.Resource> res =
                        net.minecraft.client.Minecraft.getInstance().getResourceManager().getResource(itemTexture(i));
                if (res.isPresent()) {
                    try (java.io.InputStream in = res.get().open()) {
                        com.mojang.blaze3d.platform.NativeImage img =
                                com.mojang.blaze3d.platform.NativeImage.read(in);
                        int f = Math.max(1, img.getHeight() / Math.max(1, img.getWidth()));
                        img.close();
                        return f;
                    }
                }
            } catch (Exception ignored) {
            }
            return 1;
        });
    }

    /** Pixel alpha mask of the base texture, so the overlay follows the item's silhouette. */
    private static boolean[] mask(Item item) {
        // Reads the top-left 16x16 texels, which is the first frame of a strip. A texel counts as
        // solid when its alpha byte, the top 8 bits, is non-zero.
        return MASK_CACHE.computeIfAbsent(item, i -> {
            boolean[] m = new boolean[16 * 16];
            try {
                java.util.Optional<net.minecraft.server.packs.resources.Resource> res =
                        net.minecraft.client.Minecraft.getInstance().getResourceManager().getResource(itemTexture(i));
                if (res.isPresent()) {
                    try (java.io.InputStream in = res.get().open()) {
                        com.mojang.blaze3d.platform.NativeImage img =
                                com.mojang.blaze3d.platform.NativeImage.read(in);
                        for (int y = 0; y < 16; y++)
                            for (int x = 0; x < 16; x++)
                                m[y * 16 + x] = (img.getPixelRGBA(x, y) >>> 24) != 0;
                        img.close();
                    }
                }
            } catch (Exception ignored) {
            }
            // A missing texture, a read failure or a fully transparent first frame leaves no solid
            // texel.
            boolean any = false;
            for (boolean b : m) any |= b;
            if (!any) java.util.Arrays.fill(m, true); // full grid when the silhouette is unreadable
            return m;
        });
    }

    /** Map a 16x16 texel to one of four 90° sectors around the centre, shifted by the rotation. */
    private int sectorOf(int px, int py) {
        // Uses the low round's synced rotation; the High view passes its own rotation to the
        // three-argument form.
        return sectorOf(px, py, menu.rotation());
    }

    private int sectorOf(int px, int py, int rotation) {
        // Measures from the centre of texel (px, py) to the grid centre (8, 8). The half-texel
        // offset keeps every texel centre off the exact centre point.
        double dx = px + 0.5 - 8.0, dy = py + 0.5 - 8.0;
        // Screen y points down, so angles increase clockwise from the +x direction; the result is
        // normalised to [0, 360).
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) angle += 360;
        // Subtracting the rotation turns the sector boundaries. For texel (4, 12): dx -3.5, dy 4.5
        // gives about 127.9 degrees, sector 1 at rotation 0, and (127.9 + 360 - 90) % 360 = 37.9,
        // sector 0 at rotation 90.
        return (int) (((angle + 360 - rotation) % 360) / 90);
    }

    /**
     * Draws a stone with its cut sectors opened: the shell stays on uncut sectors, cut sectors
     * show crystal, slag or the special item inside the stone's silhouette.
     */
    private void drawStoneView(GuiGraphics g, int x, int y, int size, Item stoneItem, int cutMask,
                               int rotation, int priceKind, int familyIndex, int grade, int special, int slagMask) {
        // With nothing cut, the plain item is drawn. It is scaled by size/16 (7 for 112) around
        // the frame centre, and placed at -8,-8 so the 16-pixel item is centred.
        if (cutMask == 0) {
            g.pose().pushPose();
            g.pose().translate(x + size / 2.0, y + size / 2.0, 0);
            g.pose().scale(size / 16f, size / 16f, 1f);
            g.renderItem(new ItemStack(stoneItem), -8, -8);
            g.pose().popPose();
            return;
        }
        boolean[] solid = mask(stoneItem);
        int stoneFrames = frames(stoneItem);
        long tick = net.minecraft.client.Minecraft.getInstance().level == null ? 0
                : net.minecraft.client.Minecraft.getInstance().level.getGameTime();
        int frame = (int) ((tick / 2) % stoneFrames);
        // Each texel of the 16x16 grid is drawn as a 6px cell, centred in the frame.
        int texel = size / 16, cell = 6, gridSize = cell * 16;
        int bx = x + (size - gridSize) / 2, by = y + (size - gridSize) / 2;

        ResourceLocation slagTex = itemTexture(CryCraftMod.STONE_SLAG.get());
        // The family index is taken modulo 9 before lookup.
        com.caldario.crycraft.item.CrystalFamilies.Family family =
                com.caldario.crycraft.item.CrystalFamilies.all().get(familyIndex % 9);
        // Treasure-grade crystals use a 64-frame animated texture; other grades use the
        // family's crystal texture.
        boolean treasure = priceKind == GamblingMenu.KIND_CRYSTAL && grade == 3;
        ResourceLocation crystalTex = treasure
                ? ResourceLocation.fromNamespaceAndPath("crycraft",
                        "textures/gui/gambling_treasure_" + family.key() + ".png")
                : itemTexture(family.crystal().get());
        // The 64 frames here must match the height of the gambling_treasure textures, 16 x 64
        // texels, because the blit below declares that sheet size.
        int gemFrames = treasure ? 64 : 1;
        ResourceLocation specialTex = itemTexture(GamblingMenu.specialItemOf(special));

        // The slag kind fills every cut cell with slag. The special kind fills every cut cell with
        // the special item and overrides the slag mask.
        boolean pureSlag = priceKind == GamblingMenu.KIND_SLAG, isSpecial = priceKind == GamblingMenu.KIND_SPECIAL;
        // The shell texture covers every sector that has not been cut yet.
        String stoneId = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stoneItem).getPath();
        ResourceLocation shellTex = ResourceLocation.fromNamespaceAndPath("crycraft",
                "textures/gui/gambling_shell_" + stoneId + ".png");
        // The shell animates one frame per two game ticks; a single-frame texture stays on frame
        // 0.
        int shellFrames = textureFrames(shellTex);
        int shellFrame = (int) ((tick / 2) % shellFrames);
        // Each shell texel copies a 1x1 source texel from the chosen frame row (v offset frame x
        // 16) and stretches it to texel x texel pixels.
        for (int py = 0; py < 16; py++)
            for (int px = 0; px < 16; px++) {
                if ((cutMask & (1 << sectorOf(px, py, rotation))) == 0)
                    g.blit(shellTex, x + px * texel, y + py * texel, texel, texel,
                            px, py + shellFrame * 16, 1, 1, 16, 16 * shellFrames);
            }
        for (int cy = 0; cy < 16; cy++)
            for (int cx = 0; cx < 16; cx++) {
                // A cell counts as stone if any neighbouring texel of the mask is solid.
                int px = Math.min(15, (cx * cell + cell / 2) / Math.max(1, texel));
                int py = Math.min(15, (cy * cell + cell / 2) / Math.max(1, texel));
                boolean inStone = false;
                // Checks the 3x3 neighbourhood, so cells just outside a solid texel still count as
                // stone. The break leaves only the inner loop; the !inStone condition stops the
                // outer one.
                for (int oy = -1; oy <= 1 && !inStone; oy++)
                    for (int ox = -1; ox <= 1; ox++) {
                        int sx = px + ox, sy = py + oy;
                        if (sx >= 0 && sx < 16 && sy >= 0 && sy < 16 && solid[sy * 16 + sx]) {
                            inStone = true;
                            break;
                        }
                    }
                if (!inStone) continue; // outside the silhouette
                int sector = sectorOf(px, py, rotation);
                if ((cutMask & (1 << sector)) == 0) continue; // sector still covered by the shell
                // In slag sectors roughly half of the cells show slag.
                boolean slagSector = (slagMask & (1 << sector)) != 0;
                // A per-cell hash that also mixes in the rotation, so the slag pattern stays fixed
                // across frames and changes only with rotation. Multiplication can overflow to a
                // negative value, which floorMod still maps into 0..99.
                int noise = (cx * 73856093) ^ (cy * 19349663) ^ (rotation * 83492791);
                boolean slagPixel = pureSlag || (slagSector && Math.floorMod(noise, 100) < 55);
                ResourceLocation tex = isSpecial ? specialTex : slagPixel ? slagTex : crystalTex;
                // Crystal frames advance every game tick, while the shell advances every two; with
                // one frame the index is always 0.
                int gemFrame = (int) (tick % gemFrames);
                // The source texel is (cx, cy), the cell's own grid position, not the mask texel
                // (px, py). The interior texture is laid out on the 6-pixel grid.
                g.blit(tex, bx + cx * cell, by + cy * cell, cell, cell,
                        cx, cy + gemFrame * 16, 1, 1, 16, 16 * gemFrames);
            }
    }

    /**
     * Draws the High stone with a shake of its own: while highShakeUntil is in the future, offsets
     * up to 3 px horizontally and 2 px vertically follow a 25 ms phase, without the fade used on
     * the low side.
     */
    private void drawHighStone(GuiGraphics g, int x, int y, int size) {
        int shakeX = 0, shakeY = 0;
        if (System.currentTimeMillis() < highShakeUntil) {
            long phase = System.currentTimeMillis() / 25;
            shakeX = (int) (Math.sin(phase * 1.7) * 3.0);
            shakeY = (int) (Math.cos(phase * 2.1) * 2.0);
        }
        // Until a stone is rolled on the client, use the synced one.
        int stone = displayHighStone >= 0 ? displayHighStone
                : Math.floorMod(menu.highStone(), 3);
        drawStoneView(g, x + shakeX, y + shakeY, size, GamblingMenu.stoneItemOf(stone),
                menu.highCutMask(), menu.highRotation(), menu.highKind(),
                menu.highFamily(), menu.highGrade(),
                menu.highSpecial(), menu.highSlagMask());
    }

    /**
     * Does the same shell-and-interior drawing as drawStoneView, but reads every low-round value
     * straight from the menu. A change to one copy needs the same change in the other.
     */
    private void drawStone(GuiGraphics g, int x, int y, int size) {
        Item stone = GamblingMenu.stoneItemOf(menu.stoneItem());
        itemTexture(stone);
        boolean[] solid = mask(stone);
        int cutMask = menu.cutMask();
        int stoneFrames = frames(stone);
        long tick = net.minecraft.client.Minecraft.getInstance().level == null ? 0
                : net.minecraft.client.Minecraft.getInstance().level.getGameTime();
        int frame = (int) ((tick / 2) % stoneFrames);

        if (cutMask == 0) { // no cuts yet: draw the whole stone item
            g.pose().pushPose();
            g.pose().translate(x + size / 2.0, y + size / 2.0, 0);
            g.pose().scale(size / 16f, size / 16f, 1f);
            g.renderItem(new ItemStack(stone), -8, -8);
            g.pose().popPose();
            return;
        }

        // Each texel of the 16x16 grid is drawn as a 6px cell, centred in the frame.
        int texel = size / 16, cell = 6, gridSize = cell * 16;
        int bx = x + (size - gridSize) / 2, by = y + (size - gridSize) / 2;

        ResourceLocation slagTex = itemTexture(CryCraftMod.STONE_SLAG.get());
        com.caldario.crycraft.item.CrystalFamilies.Family family =
                com.caldario.crycraft.item.CrystalFamilies.all().get(menu.family() % 9);
        // Treasure-grade crystals use a 64-frame animated texture; other grades use the
        // family's crystal texture.
        boolean treasure = menu.priceKind() == GamblingMenu.KIND_CRYSTAL && menu.grade() == 3;
        ResourceLocation crystalTex = treasure
                ? ResourceLocation.fromNamespaceAndPath("crycraft",
                        "textures/gui/gambling_treasure_" + family.key() + ".png")
                : itemTexture(family.crystal().get());
        int gemFrames = treasure ? 64 : 1;
        ResourceLocation specialTex = itemTexture(GamblingMenu.specialItemOf(menu.specialItem()));

        boolean pureSlag = menu.priceKind() == GamblingMenu.KIND_SLAG;
        boolean special = menu.priceKind() == GamblingMenu.KIND_SPECIAL;
        int slagMask = menu.slagMask();

        // The shell texture covers every sector that has not been cut yet.
        String stoneId = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stone).getPath();
        ResourceLocation shellTex = ResourceLocation.fromNamespaceAndPath("crycraft",
                "textures/gui/gambling_shell_" + stoneId + ".png");
        int shellFrames = textureFrames(shellTex);
        int shellFrame = (int) ((tick / 2) % shellFrames);
        for (int py = 0; py < 16; py++)
            for (int px = 0; px < 16; px++) {
                if ((cutMask & (1 << sectorOf(px, py))) == 0)
                    g.blit(shellTex, x + px * texel, y + py * texel, texel, texel,
                            px, py + shellFrame * 16, 1, 1, 16, 16 * shellFrames);
            }
        for (int cy = 0; cy < 16; cy++)
            for (int cx = 0; cx < 16; cx++) {
                // A cell counts as stone if any neighbouring texel of the mask is solid.
                int px = Math.min(15, (cx * cell + cell / 2) / Math.max(1, texel));
                int py = Math.min(15, (cy * cell + cell / 2) / Math.max(1, texel));
                boolean inStone = false;
                for (int oy = -1; oy <= 1 && !inStone; oy++)
                    for (int ox = -1; ox <= 1; ox++) {
                        int sx = px + ox, sy = py + oy;
                        if (sx >= 0 && sx < 16 && sy >= 0 && sy < 16 && solid[sy * 16 + sx]) {
                            inStone = true;
                            break;
                        }
                    }
                if (!inStone) continue; // outside the silhouette
                int sector = sectorOf(px, py);
                if ((cutMask & (1 << sector)) == 0) continue; // sector still covered by the shell
                boolean slagSector = (slagMask & (1 << sector)) != 0;
                // The low rotation feeds the slag hash, so each low stone orientation gets its own
                // slag pattern.
                int noise = (cx * 73856093) ^ (cy * 19349663) ^ (menu.rotation() * 83492791);
                boolean slagPixel = pureSlag || (slagSector && Math.floorMod(noise, 100) < 55);
                ResourceLocation tex = special ? specialTex : slagPixel ? slagTex : crystalTex;
                int gemFrame = (int) (tick % gemFrames);
                g.blit(tex, bx + cx * cell, by + cy * cell, cell, cell,
                        cx, cy + gemFrame * 16, 1, 1, 16, 16 * gemFrames);
            }
    }

    /** Greys out a disabled control with a translucent overlay. */
    private void veil(GuiGraphics g, int x, int y, int w, int h, boolean on) {
        if (on) g.fill(leftPos + x, topPos + y, leftPos + x + w, topPos + y + h, 0x99A0A0A0);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
        if (highButtonHovered(mouseX, mouseY) && highLocked()) {
            g.renderComponentTooltip(this.font,
                    java.util.List.of(net.minecraft.network.chat.Component.translatable("gambling.crycraft.high_locked")),
                    mouseX, mouseY);
        }
        int x = leftPos, y = topPos;
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        if (!highLayout) {
            small(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.cut.small"), LEFT, 48, CUT_Y + 7, smallEnabled());
            small(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.cut.half"), LEFT + 50, 48, CUT_Y + 7, halfEnabled());
            small(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.cut.all"), LEFT + 100, 48, CUT_Y + 7, allEnabled());
            small(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.bargain"), 269, 42, 42, bargainEnabled());
            small(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.recall"), 164, 72, 116, recallEnabled());
            small(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.deal"), 241, 70, 116, dealEnabled());
            // Scaled-down price and fee labels.
            smallAt(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.price"), 236, 16);
            smallAt(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.fee"), 232, 39);
            // Session and total round counts, right-aligned.
            smallRight(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.rounds.session")
                    .append(" " + (menu.sessionRounds() + 1)), 312, 15);
            smallRight(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.rounds.total")
                    .append(" " + menu.totalRounds()), 312, 26);
        } else {
            small(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.high_tagline"),
                    208, 104, 20, true);
            smallAt(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.high_fee"), 232, 39);

            small(g, net.minecraft.network.chat.Component.translatable("gambling.crycraft.chat"), 269, 42, 42,
                    menu.highState() == GamblingMenu.HIGH_IDLE);
        }
        // ── Player inventory label ──
        g.drawString(this.font, Component.translatable("container.inventory"), 72, BAR_Y + 15, TEXT, false);

        // Contract name, right-aligned at the top.
        var cname = CryCraftMod.GAMBLING_CONTRACT.get().getName(new ItemStack(CryCraftMod.GAMBLING_CONTRACT.get()));
        float nscale = 0.75f;
        // The width is measured at 0.75 scale so the name ends at x 314; a 100-pixel name is 75 px
        // wide and starts at 239.
        int nw = (int) (font.width(cname) * nscale);
        smallAt(g, cname, 314 - nw, 4);

        // Dialogue is drawn last, over the panel text.
        drawDialogue(g);
    }

    /**
     * Typewriter display of the current villager line in a 140-pixel box at (168, 62), wrapped by
     * font.split into 10-pixel rows of white text.
     */
    private void drawDialogue(GuiGraphics g) {
        String text = dialogueText();
        int group = dialogueGroup();
        int cuts = menu.cuts();
        // Only a change of group or low cut count restarts typing. A new line within the same
        // group needs shownGroup set to -1, which the High click handlers do.
        if (group != shownGroup || cuts != shownCuts) { // new line: restart the typewriter
            shownGroup = group;
            shownCuts = cuts;
            shownText = text;
            typeStart = System.currentTimeMillis();
            typeLength = text.length();
        }
        long elapsed = System.currentTimeMillis() - typeStart;
        // One character per 32 ms; a 40-character line is fully shown after 1.28 s.
        int chars = (int) Math.min(typeLength, elapsed / 32); // ~31 chars/sec
        String visible = shownText.substring(0, Math.max(0, chars));

        int bx = 168, by = 62, w = 140;
        int y = by;
        for (var line : font.split(net.minecraft.network.chat.Component.literal(visible), w)) {
            g.drawString(font, line, bx, y, 0xFFFFFFFF, false);
            y += 10;
        }
    }

    /** Which line to speak: High follows its state; the low side follows the override while idle. */
    private int dialogueGroup() {
        if (highLayout) {
            if (menu.highState() == GamblingMenu.HIGH_CUTTING) return HIGH_CUTTING_LINES; // round in progress
            if (menu.highState() == GamblingMenu.HIGH_RESULT) return HIGH_RESULT_LINES; // result
            if (dialogueOverride >= 0) return dialogueOverride;
            return HIGH_WELCOME;
        }
        if (dialogueOverride >= 0 && !menu.isActive()) return dialogueOverride;
        return menu.dialogue();
    }

    private String dialogueText() {
        int group = dialogueGroup();
        if (group == HIGH_CUTTING_LINES) {
            // The High cutting line depends only on the High rotation, with 4 variants: rotation 0
            // gives (0 + 493) mod 4 = 1, so line.29.2 is shown.
            int v = Math.floorMod(menu.highRotation() * 31 + group * 17, 4);
            return net.minecraft.network.chat.Component.translatable(
                    "gambling.crycraft.line." + HIGH_CUTTING_LINES + "." + (v + 1)).getString();
        }
        if (group == HIGH_RESULT_LINES) {
            return highResultText();
        }
        // A group outside VARIANTS is treated as having a single line.
        int n = group >= 0 && group < VARIANTS.length ? VARIANTS[group] : 1;
        int v;
        if (n <= 1) {
            v = 0;
        } else if (group == HIGH_WELCOME || group == HIGH_CHAT) {
            // Consecutive visits advance to the next line.
            int visit = group == HIGH_WELCOME ? welcomeVisits : dialogueVisits;
            // Each visit moves to the next line. For group 28 with 6 lines, rotation 0, no cuts
            // and visit 2: (476 + 2) mod 6 = 4, so line.28.5. Rotation and cuts come from the low
            // round even on the High layout.
            v = Math.floorMod(menu.rotation() * 31 + group * 17 + menu.cuts() * 5 + visit, n);
        } else if (!menu.isActive()) {
            // Between rounds the line is picked at random.
            v = random.nextInt(n);
        } else {
            // During a low round the choice is fixed per rotation and cut count, so each cut can
            // bring a different line.
            v = Math.floorMod(menu.rotation() * 31 + group * 17 + menu.cuts() * 5, n);
        }
        return net.minecraft.network.chat.Component
                .translatable("gambling.crycraft.line." + group + "." + (v + 1)).getString();
    }

    /** Outcome line + what the villager hands over. */
    private String highResultText() {
        // The result line depends on the High kind: slag, a crystal with grade and family, or
        // otherwise the special item's name. The reward line follows on the next line.
        int kind = menu.highKind();
        String result;
        if (kind == GamblingMenu.KIND_SLAG) {
            result = net.minecraft.network.chat.Component.translatable("gambling.crycraft.high_result.slag").getString();
        } else if (kind == GamblingMenu.KIND_CRYSTAL) {
            var grade = com.caldario.crycraft.item.CrystalGrade.byIndex(menu.highGrade());
            var family = com.caldario.crycraft.item.CrystalFamilies.all().get(menu.highFamily() % 9);
            // The grade label is written in the grade's colour.
            String gradeText = grade.colour().toString() + grade.label().getString() + "§r";
            result = net.minecraft.network.chat.Component.translatable("gambling.crycraft.high_result.crystal",
                    gradeText, family.displayName()).getString();
        } else {
            result = net.minecraft.network.chat.Component.translatable("gambling.crycraft.high_result.special",
                    new net.minecraft.world.item.ItemStack(
                            GamblingMenu.specialItemOf(menu.highSpecial())).getHoverName()).getString();
        }
        return result + "\n" + highRewardText();
    }

    /** Reward line: the winning bet slot's stack times that slot's multiplier. */
    private String highRewardText() {
        // Reads the winning bet slot index from the menu and offsets it by 3 to get the menu slot.
        int best = menu.highWinningSlot();
        // Bet slots start at menu index 3.
        int idx = 3 + best;
        // A winning slot past the end of the slot list, or an empty stack, gives the miss line
        // instead of a reward.
        if (idx < 0 || idx >= menu.slots.size() || menu.slots.get(idx).getItem().isEmpty())
            return net.minecraft.network.chat.Component.translatable("gambling.crycraft.high_reward.miss").getString();
        var stack = menu.slots.get(idx).getItem();
        // Multipliers per bet slot 0..5. The reward is rounded up: 5 items in slot 1 give ceil(5 x
        // 2.5) = 13.
        double[] multipliers = {2, 2.5, 3, 4, 5, 10};
        int reward = (int) Math.ceil(stack.getCount() * multipliers[best]);
        return net.minecraft.network.chat.Component.translatable("gambling.crycraft.high_reward.win",
                stack.getHoverName(), reward).getString();
    }

    /** Three-quarter-scale text at panel coordinates. */
    private void smallAt(GuiGraphics g, net.minecraft.network.chat.Component text, int x, int y) {
        // The pose is scaled down and the coordinates divided by the same factor, so the text
        // lands at the given panel position: x 232 becomes 309 in scaled space, about 231.75 on
        // screen.
        float scale = 0.75f;
        g.pose().pushPose();
        g.pose().scale(scale, scale, 1f);
        g.drawString(this.font, text, (int) (x / scale), (int) (y / scale), TEXT, false);
        g.pose().popPose();
    }

    /** Right-aligned variant: ends at {@code right}. */
    private void smallRight(GuiGraphics g, net.minecraft.network.chat.Component text, int right, int y) {
        float scale = 0.75f;
        // Right alignment uses the scaled width, so a 40-pixel string ending at 312 starts at 282.
        int w = (int) (font.width(text) * scale);
        smallAt(g, text, right - w, y);
    }

    /** Three-quarter-scale text centred in its region, greyed when disabled. */
    private void small(GuiGraphics g, net.minecraft.network.chat.Component text, int rx, int w, int y, boolean enabled) {
        float scale = 0.75f;
        int sw = (int) (font.width(text) * scale);
        // Centres the scaled width inside the region, then converts to scaled space: region 8..56
        // with a 40-pixel text (30 scaled) gives (8 + 9) / 0.75, truncated to 22.
        int cx = (int) ((rx + (w - sw) / 2f) / scale);
        int color = enabled ? TEXT : TEXT_DISABLED; // lit ink : faded
        g.pose().pushPose();
        g.pose().scale(scale, scale, 1f);
        g.drawString(this.font, text, cx, (int) (y / scale), color, false);
        g.pose().popPose();
    }

    private boolean smallEnabled() {
        // Small cuts stay available until 4 cuts have been made in an active round.
        return menu.isActive() && menu.cuts() < 4;
    }
    private boolean halfEnabled() {
        // Half cuts need 2 or fewer cuts so far.
        return menu.isActive() && menu.cuts() <= 2;
    }
    private boolean allEnabled() {
        // Cut-all is offered only before the first cut.
        return menu.isActive() && menu.cuts() == 0;
    }
    private boolean recallEnabled() {
        // Recall is available whenever a round is active.
        return menu.isActive();
    }
    private boolean bargainEnabled() {
        // Bargain needs at least 4 cuts, no earlier bargain this round, and a kind other than
        // special.
        return menu.isActive() && menu.cuts() >= 4 && !menu.bargained() && menu.priceKind() != GamblingMenu.KIND_SPECIAL;
    }
    private boolean dealEnabled() {
        int k = menu.priceKind();
        // Deal needs at least one cut, a price of 2 or more, and a kind other than special.
        return menu.isActive() && menu.cuts() > 0 && k != GamblingMenu.KIND_SPECIAL && menu.price() >= 2;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Converts to panel coordinates, the space of every veil and label. Every control region
        // returns true even when the control is disabled, so the click never reaches a slot
        // underneath.
        int mx = (int) (mouseX - leftPos), my = (int) (mouseY - topPos);

        if (!highLayout) {
            if (my >= CUT_Y && my < CUT_Y + 18) {
                if (mx >= LEFT && mx < LEFT + 48) {
                    // Button ids must match the server side: the GamblingMenu.BUTTON_* constants.
                    if (smallEnabled()) click(GamblingMenu.BUTTON_SMALL);
                    return true;
                }
                if (mx >= LEFT + 50 && mx < LEFT + 98) {
                    if (halfEnabled()) click(GamblingMenu.BUTTON_HALF);
                    return true;
                }
                if (mx >= LEFT + 100 && mx < LEFT + 148) {
                    if (allEnabled()) click(GamblingMenu.BUTTON_ALL);
                    return true;
                }
            }
            if (my >= ACTION_Y && my < ACTION_Y + 18) {
                if (mx >= 164 && mx < 236) { // recall
                    if (recallEnabled()) click(GamblingMenu.BUTTON_RECALL);
                    return true;
                }
                if (mx >= 241 && mx < 311) { // deal
                    if (dealEnabled()) click(GamblingMenu.BUTTON_DEAL);
                    return true;
                }
            }
            if (my >= 36 && my < 54 && mx >= 269 && mx < 311) { // bargain
                if (bargainEnabled()) click(GamblingMenu.BUTTON_BARGAIN);
                return true;
            }
        } else {
            // High-side single action button.
            if (my >= ACTION_Y && my < ACTION_Y + 18 && mx >= 164 && mx < 312) {
                if (highActionEnabled()) {
                    // Still in the result state, so the local reset happens here before the action
                    // is sent. A new welcome, new stone and cleared High effects are set up, and
                    // welcomeVisits advances the welcome line.
                    if (menu.highState() == GamblingMenu.HIGH_RESULT) {
                        // Leaving the result starts a fresh welcome and a new stone.
                        dialogueOverride = HIGH_WELCOME;
                        dialogueVisits = 0;
                        shownGroup = -1;
                        displayHighStone = random.nextInt(3);
                        lastHighCuts = -1;
                        highShakeUntil = 0;
                        welcomeVisits++;
                    }
                    // The same id is sent in both enabled states.
                    click(GamblingMenu.BUTTON_HIGH_ACTION);
                }
                return true;
            }
            if (my >= 36 && my < 54 && mx >= 269 && mx < 311) { // chat (High only)
                // Chatting advances to the next chat line.
                if (menu.highState() == GamblingMenu.HIGH_IDLE) {
                    dialogueOverride = HIGH_CHAT;
                    dialogueVisits++;
                    shownGroup = -1;
                    playVillagerVoice(1.0f);
                }
                return true;
            }
        }
        if (mx >= 243 && mx < 275 && my >= 205 && my < 223) { // page-turn button, both layouts
            // Leaving the High layout needs the idle state and no bets placed. Entering it needs
            // no active low round and at least HIGH_UNLOCK_ROUNDS total rounds. These are the
            // negations of highButtonDisabled for each layout.
            boolean canSwitch = highLayout
                    ? menu.highState() == GamblingMenu.HIGH_IDLE && !menu.hasHighBets()
                    : !menu.isActive() && menu.totalRounds() >= GamblingMenu.HIGH_UNLOCK_ROUNDS;
            if (canSwitch) {
                highLayout = !highLayout;
                // The two slot groups are toggled together, so exactly one layout's slots are
                // active.
                menu.setHighSlotsActive(highLayout);
                menu.setLowSlotsActive(!highLayout);
                // Pick a new stone for the High view.
                displayHighStone = random.nextInt(3);
                lastHighCuts = -1;
                highShakeUntil = 0;
                // Entering High shows a welcome and counts a visit; returning to low clears the
                // override so the synced low dialogue shows.
                dialogueOverride = highLayout ? HIGH_WELCOME : -1;
                if (highLayout) welcomeVisits++;
                dialogueVisits = 0;
                shownGroup = -1; // restart the typewriter for the villager's welcome
                playVillagerVoice(highLayout ? 1.1f : 0.9f); // higher going up, lower going back
            }
            return true;
        }
        // Clicks outside every custom control go to the normal container handling, including
        // slots.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** High side unlocks after 10 total rounds. */
    private boolean highLocked() {
        // Reports locked only on the low layout, which is where the locked tooltip is shown.
        return !highLayout && menu.totalRounds() < GamblingMenu.HIGH_UNLOCK_ROUNDS;
    }

    private boolean highButtonDisabled() {
        // On the low layout the button is also disabled during a round.
        if (!highLayout) return highLocked() || menu.isActive();
        // The page can't be turned back during a High round or while bets are placed.
        return menu.highState() != GamblingMenu.HIGH_IDLE || menu.hasHighBets();
    }

    /**
     * The result state always allows the action. Idle needs bets placed and at least 16 emeralds
     * found in the client's copy of the inventory.
     */
    private boolean highActionEnabled() {
        if (!highLayout) return false;
        return menu.highState() == GamblingMenu.HIGH_RESULT
                || (menu.highState() == GamblingMenu.HIGH_IDLE && menu.hasHighBets() && hasEmeralds(16));
    }

    /**
     * Sums emerald stacks across every inventory slot; stacks of 10 and 6 meet a need of 16.
     * Without a client player it reports false.
     */
    private boolean hasEmeralds(int need) {
        if (minecraft == null || minecraft.player == null) return false;
        int have = 0;
        for (int i = 0; i < minecraft.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = minecraft.player.getInventory().getItem(i);
            if (stack.is(net.minecraft.world.item.Items.EMERALD)) have += stack.getCount();
        }
        return have >= need;
    }

    /** Plays the villager's ambient voice at the given pitch. */
    private void playVillagerVoice(float pitch) {
        if (minecraft != null)
            minecraft.getSoundManager().play(
                    net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                            net.minecraft.sounds.SoundEvents.VILLAGER_AMBIENT, pitch, 0.5f));
    }

    /**
     * Same rectangle as the page-turn click region and veil.
     */
    private boolean highButtonHovered(int mouseX, int mouseY) {
        int mx = mouseX - leftPos, my = mouseY - topPos;
        return mx >= 243 && mx < 275 && my >= 205 && my < 223;
    }

    /** Hides the slots of the layout not on screen: slots 3-8 on the low side, slots 0-2 on
     *  the High side. */
    @Override
    protected void renderSlot(GuiGraphics g, net.minecraft.world.inventory.Slot slot) {
        if (!highLayout && slot.index >= 3 && slot.index < 9) return;
        if (highLayout && slot.index <= 2) return;
        super.renderSlot(g, slot);
    }

    @Override
    protected void renderTooltip(GuiGraphics g, int x, int y) {
        // No tooltips for the slots of the hidden layout.
        if (hoveredSlot != null) {
            if (highLayout && hoveredSlot.index <= 2) return;
            if (!highLayout && hoveredSlot.index >= 3 && hoveredSlot.index < 9) return;
        }
        super.renderTooltip(g, x, y);
    }

    /** No shift-clicking from the player's slots while the High side is shown. */
    @Override
    protected void slotClicked(net.minecraft.world.inventory.Slot slot, int slotId, int buttonNum, net.minecraft.world.inventory.ClickType clickType) {
        if (highLayout && slotId >= 9 && clickType == net.minecraft.world.inventory.ClickType.QUICK_MOVE) return;
        super.slotClicked(slot, slotId, buttonNum, clickType);
    }

    /**
     * Sends the button id for this container to the server; without a game mode it does nothing.
     */
    private void click(int id) {
        if (minecraft != null && minecraft.gameMode != null)
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }
}
