// Stand-in for NeoForge's mod loader and the game's server start, written from CryCraft's calls; not the real NeoForge.
package launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.caldario.crycraft.CryCraftMod;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads CryCraft as NeoForge would (mod bus, event subscribers, registry and setup events, the JEI
 * plugin), starts a server with an overworld and one operator player, then runs command lines from
 * standard input as that player, ticking the server between lines. Tests reuse {@link #boot},
 * {@link #run} and {@link #tick}.
 */
public final class Launcher {
    private static final String MOD_PACKAGE = "com/caldario/crycraft/";

    /** The registries in the order their RegisterEvent is posted. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.SOUND_EVENT, Registries.DATA_COMPONENT_TYPE, Registries.ATTRIBUTE, Registries.GAME_EVENT,
            Registries.MOB_EFFECT, Registries.ARMOR_MATERIAL, Registries.BLOCK, Registries.FLUID, Registries.ITEM,
            Registries.BLOCK_ENTITY_TYPE, Registries.ENTITY_TYPE, Registries.MENU, Registries.POTION,
            Registries.PARTICLE_TYPE, Registries.FEATURE, Registries.PLACEMENT_MODIFIER_TYPE,
            Registries.POINT_OF_INTEREST_TYPE, Registries.VILLAGER_PROFESSION, Registries.TRIGGER_TYPE,
            Registries.RECIPE_SERIALIZER, Registries.LOOT_FUNCTION_TYPE, Registries.LOOT_CONDITION_TYPE,
            Registries.CREATIVE_MODE_TAB, NeoForgeRegistries.Keys.INGREDIENT_TYPES);

    private static boolean booted;
    private static boolean client;
    private static IEventBus modBus;
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;
    private static CommandSourceStack playerSource;
    private static PotionBrewing brewing;
    private static Path worldFolder;
    private static final Map<Class<?>, EventBusSubscriber.Bus> SUBSCRIBERS = new LinkedHashMap<>();
    private static final List<Class<?>> CLIENT_ONLY_SKIPPED = new ArrayList<>();
    private static final List<String> PROBLEMS = new ArrayList<>();
    private static final Map<Class<?>, Event> SETUP_EVENTS = new LinkedHashMap<>();
    private static JeiRegistrations jei;
    private static List<Class<?>> modClasses = List.of();

    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        boot(Arrays.asList(args).contains("--client"));
        printLoaded();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            for (String feedback : run(line)) {
                System.out.println(feedback);
            }
            try {
                tick();
            } catch (Throwable t) {
                System.out.println("error while ticking: " + t);
                t.printStackTrace();
            }
        }
        // The input ends as the game is quit: the server stops.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        // Only ServerStoppingEvent is posted when the input ends. A real server then goes on to
        // post ServerStoppedEvent, and that event never comes here.
        System.out.flush();
    }

    /**
     * Loads the mod and starts the server, once per JVM; with {@code asClient} the client half is added too,
     * also after an earlier server-only boot (once).
     */
    public static synchronized void boot(boolean asClient) {
        if (booted) {
            if (asClient) {
                startClient();
            }
            return;
        }
        booted = true;
        // The side starts as a dedicated server even when booting as a client, and it is switched
        // to CLIENT later in startClient. In real FML, the side is fixed at launch and never
        // changes.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;

        // 1. The mod bus, the mod, its @EventBusSubscriber classes.
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        new CryCraftMod(modBus);
        modClasses = scanModClasses();
        for (Class<?> type : modClasses) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !(subscriber.modid().isEmpty() || subscriber.modid().equals(CryCraftMod.MODID))) {
                continue;
            }
            if (!Arrays.asList(subscriber.value()).contains(Dist.DEDICATED_SERVER)) {
                CLIENT_ONLY_SKIPPED.add(type);
                continue;
            }
            subscribe(type, subscriber);
        }

        // 2. Registries, then the setup events, then JEI.
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
            try {
                modBus.post(new RegisterEvent(key));
            } catch (Throwable t) {
                problem("registry " + key.location(), t);
            }
        }
        postSetup(modBus, new FMLCommonSetupEvent());
        EntityAttributeCreationEvent attributes = postSetup(modBus, new EntityAttributeCreationEvent());
        attributes.getAttributes().forEach(DefaultAttributes::put);
        postSetup(modBus, new RegisterCapabilitiesEvent());
        postSetup(modBus, new RegisterPayloadHandlersEvent());
        PotionBrewing.Builder brewingBuilder = new PotionBrewing.Builder();
        postSetup(NeoForge.EVENT_BUS, new RegisterBrewingRecipesEvent(brewingBuilder));
        brewing = brewingBuilder.build();
        for (Class<?> type : modClasses) {
            // Only classes under the mod's compat.jei package are taken as JEI plugins. Real JEI
            // takes every @JeiPlugin class that the loader's annotation scan finds, whatever its
            // package.
            if (type.getName().startsWith("com.caldario.crycraft.compat.jei.") && type.isAnnotationPresent(JeiPlugin.class)) {
                try {
                    registerJei((IModPlugin) type.getDeclaredConstructor().newInstance());
                } catch (Throwable t) {
                    problem("JEI plugin " + type.getName(), t);
                }
            }
        }

        // 3. The server and its overworld start, then one operator joins.
        worldFolder = worldFolder();
        server = new MinecraftServer(worldFolder);
        // Only an overworld with seed 0 is created. A real server also creates the nether and the
        // end at start.
        level = new ServerLevel(server, Level.OVERWORLD, 0L);
        server.addLevel(level);
        postSetup(NeoForge.EVENT_BUS, new ServerStartingEvent(server));
        postSetup(NeoForge.EVENT_BUS, new RegisterCommandsEvent(server.getCommands().getDispatcher(),
                new CommandBuildContext()));
        postSetup(NeoForge.EVENT_BUS, new ServerStartedEvent(server));
        player = new ServerPlayer(server, level, "Player");
        player.moveTo(0.5, 64.0, 0.5);
        server.getPlayerList().addPlayer(player);
        level.addFreshEntity(player);
        PacketDistributor.connect(player);
        playerSource = new CommandSourceStack(player::sendSystemMessage, player.position(), level, 4,
                "Player", player.getDisplayName(), server, player);
        if (asClient) {
            startClient();
        }
    }

    /**
     * The client half, once: the client-only subscribers, the client registration events (each item's
     * client extensions first through its own initializeClient), the entity renderers built, and a client
     * level holding the local player of the launcher's player.
     */
    private static void startClient() {
        if (client) {
            return;
        }
        client = true;
        FMLEnvironment.dist = Dist.CLIENT;
        // Client-only subscribers are registered only here, after the registry, common setup and
        // server start events have already been posted, so they never receive those events. On a
        // real client, they are subscribed before any loading event is posted.
        for (Class<?> type : CLIENT_ONLY_SKIPPED) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                subscribe(type, subscriber);
            }
        }
        postSetup(modBus, new FMLClientSetupEvent());
        EntityRenderersEvent.RegisterRenderers renderers = postSetup(modBus, new EntityRenderersEvent.RegisterRenderers());
        Minecraft minecraft = Minecraft.getInstance();
        EntityRendererProvider.Context context =
                new EntityRendererProvider.Context(minecraft.getEntityModels(), new ItemInHandRenderer());
        renderers.getRenderers().forEach((type, provider) -> {
            try {
                minecraft.getEntityRenderDispatcher().setRenderer(type, provider.create(context));
            } catch (Throwable t) {
                problem("renderer for " + type, t);
            }
        });
        Map<PlayerSkin.Model, PlayerRenderer> skins = new LinkedHashMap<>();
        skins.put(PlayerSkin.Model.WIDE, new PlayerRenderer(context, false));
        skins.put(PlayerSkin.Model.SLIM, new PlayerRenderer(context, true));
        minecraft.getEntityRenderDispatcher().setPlayerRenderers(skins);
        postSetup(modBus, new EntityRenderersEvent.AddLayers(skins));
        postSetup(modBus, new RegisterMenuScreensEvent());
        postSetup(modBus, new RegisterParticleProvidersEvent());
        postSetup(modBus, new RegisterClientTooltipComponentFactoriesEvent());
        postSetup(modBus, new RegisterItemDecorationsEvent());
        RegisterClientExtensionsEvent extensions = new RegisterClientExtensionsEvent();
        for (Item item : BuiltInRegistries.ITEM) {
            try {
                item.initializeClient(each -> extensions.registerItem(each, item));
            } catch (Throwable t) {
                problem("client extensions of " + BuiltInRegistries.ITEM.getKey(item), t);
            }
        }
        postSetup(modBus, extensions);
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, server.registryAccess(), 0L);
        LocalPlayer local = new LocalPlayer(clientLevel, player.getName().getString());
        local.moveTo(player.getX(), player.getY(), player.getZ());
        clientLevel.addEntity(local);
        minecraft.level = clientLevel;
        minecraft.player = local;
        minecraft.setResourceManager(new ResourceManager.ClasspathResourceManager(PackType.CLIENT_RESOURCES));
    }

    /** A message's text; no language file ships, so an untranslated key is followed by its arguments. */
    private static String text(Component message) {
        String text = message.getString();
        if (message.getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents translatable
                && translatable.getArgs().length > 0 && text.startsWith(translatable.getKey())) {
            text += " " + Arrays.stream(translatable.getArgs())
                    .map(arg -> arg instanceof Component component ? component.getString() : String.valueOf(arg)).toList();
        }
        return text;
    }

    /** Runs one command line as the player (leading '/' optional); returns the messages it produced. */
    public static synchronized List<String> run(String command) {
        int systemBefore = player.getSystemMessages().size();
        int clientBefore = player.getClientMessages().size();
        Throwable error = null;
        try {
            String text = command.startsWith("/") ? command.substring(1) : command;
            server.getCommands().performPrefixedCommand(playerSource.withPosition(player.position()), text);
        } catch (Throwable t) {
            error = t;
        }
        List<String> lines = new ArrayList<>();
        List<Component> system = player.getSystemMessages();
        for (int i = systemBefore; i < system.size(); i++) {
            lines.add(text(system.get(i)));
        }
        List<Component> shown = player.getClientMessages();
        for (int i = clientBefore; i < shown.size(); i++) {
            lines.add("[shown] " + text(shown.get(i)));
        }
        if (error != null) {
            lines.add("error: " + error);
        }
        return lines;
    }

    /** One server tick: levels, block entities and entities tick, then the tick events are posted. */
    public static synchronized void tick() {
        // Only the Post tick events are posted. NeoForge also posts a matching Pre event before
        // each server, level, entity, player and client tick. Here, the entity and player events
        // are posted in a loop after the whole server tick, rather than as each entity ticks.
        server.tickServer(() -> true);
        for (ServerLevel each : server.getAllLevels()) {
            for (Entity entity : each.getAllEntities()) {
                if (!entity.isRemoved()) {
                    // A player gets PlayerTickEvent in addition to the EntityTickEvent every entity gets.
                    if (entity instanceof Player p) {
                        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
                    }
                    NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
                }
            }
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(each));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        if (client) {
            // The client's level follows the server's time, then the client tick runs.
            Minecraft.getInstance().level.setGameTime(level.getGameTime());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    public static MinecraftServer server() {
        return server;
    }

    public static ServerLevel level() {
        return level;
    }

    public static ServerPlayer player() {
        return player;
    }

    public static PotionBrewing brewing() {
        return brewing;
    }

    /** The registered @EventBusSubscriber classes and the bus each went to. */
    public static Map<Class<?>, EventBusSubscriber.Bus> subscribers() {
        return SUBSCRIBERS;
    }

    /** Every class of the mod found on the classpath. */
    public static List<Class<?>> modClasses() {
        return modClasses;
    }

    /** Subscriber classes left out of the server boot because they are not for that side (client ones join with the client half). */
    public static List<Class<?>> skippedSubscribers() {
        return CLIENT_ONLY_SKIPPED;
    }

    /** What failed while booting (empty when all went well). */
    public static List<String> problems() {
        return PROBLEMS;
    }

    /** A setup or start event as the listeners left it (e.g. the renderers registered), by event class. */
    @SuppressWarnings("unchecked")
    public static <E extends Event> E setupEvent(Class<E> type) {
        return (E) SETUP_EVENTS.get(type);
    }

    /** The JEI registrations as the plugin left them. */
    public record JeiRegistrations(ISubtypeRegistration subtypes, IRecipeCategoryRegistration categories,
                                   IRecipeRegistration recipes, IRecipeCatalystRegistration catalysts) {
    }

    public static JeiRegistrations jeiRegistrations() {
        return jei;
    }

    /** Registers a subscriber class on the bus its annotation names. */
    private static void subscribe(Class<?> type, EventBusSubscriber subscriber) {
        try {
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            SUBSCRIBERS.put(type, subscriber.bus());
        } catch (Throwable t) {
            problem("subscriber " + type.getName(), t);
        }
    }

    private static <E extends Event> E postSetup(IEventBus bus, E event) {
        SETUP_EVENTS.put(event.getClass(), event);
        try {
            bus.post(event);
        } catch (Throwable t) {
            problem(event.getClass().getSimpleName(), t);
        }
        return event;
    }

    private static void registerJei(IModPlugin plugin) {
        ISubtypeRegistration subtypes = new ISubtypeRegistration();
        IRecipeCategoryRegistration categories = new IRecipeCategoryRegistration(new IJeiHelpers());
        IRecipeRegistration recipes = new IRecipeRegistration();
        IRecipeCatalystRegistration catalysts = new IRecipeCatalystRegistration();
        jei = new JeiRegistrations(subtypes, categories, recipes, catalysts);
        // Only these four plugin hooks are called. JEI itself also calls the plugin's other hooks,
        // such as registerGuiHandlers, registerRecipeTransferHandlers and onRuntimeAvailable.
        plugin.registerItemSubtypes(subtypes);
        plugin.registerCategories(categories);
        plugin.registerRecipes(recipes);
        plugin.registerRecipeCatalysts(catalysts);
    }

    private static void problem(String what, Throwable t) {
        PROBLEMS.add(what + ": " + t);
        System.err.println("[launcher] " + what + " failed:");
        t.printStackTrace();
    }

    private static Path worldFolder() {
        try {
            String given = System.getProperty("crycraft.world");
            if (given != null && !given.isBlank()) {
                return Files.createDirectories(Paths.get(given));
            }
            return Files.createTempDirectory("crycraft-world");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot make the world folder", e);
        }
    }

    /** Every class under com/caldario/crycraft on the classpath (directories and jars), loaded without init. */
    private static List<Class<?>> scanModClasses() {
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = Launcher.class.getClassLoader().getResources(MOD_PACKAGE);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            addClassName(names, e.nextElement().getName());
                        }
                    }
                } else {
                    Path dir = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8)).toPath();
                    Path root = dir.getParent().getParent().getParent();
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.forEach(p -> addClassName(names, root.relativize(p).toString().replace(File.separatorChar, '/')));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan the classpath", e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, Launcher.class.getClassLoader()));
            } catch (Throwable t) {
                // A class that cannot even be loaded (e.g. a mixin whose target is absent) subscribes to nothing.
            }
        }
        return classes;
    }

    private static void addClassName(TreeSet<String> names, String entry) {
        if (entry.startsWith(MOD_PACKAGE) && entry.endsWith(".class")) {
            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
        }
    }

    private static void printLoaded() {
        System.out.println("CryCraft stand-in launcher (" + (client ? "client" : "dedicated server") + ")");
        Map<EventBusSubscriber.Bus, Integer> perBus = new LinkedHashMap<>();
        SUBSCRIBERS.values().forEach(bus -> perBus.merge(bus, 1, Integer::sum));
        System.out.println("event subscribers: " + SUBSCRIBERS.size() + " registered " + perBus
                + ", " + CLIENT_ONLY_SKIPPED.stream().filter(t -> !SUBSCRIBERS.containsKey(t)).count() + " not for this side");
        List<ResourceKey<? extends Registry<?>>> loaded = new ArrayList<>(REGISTRY_ORDER);
        loaded.addAll(List.of(Registries.ENCHANTMENT, Registries.PAINTING_VARIANT, Registries.CONFIGURED_FEATURE));
        for (ResourceKey<? extends Registry<?>> key : loaded) {
            Registry<?> registry = RegisterEvent.findRegistry(key);
            long count = (registry != null ? registry : server.registryAccess().registryOrThrow(key)).keySet().stream()
                    .map(ResourceLocation::getNamespace).filter(CryCraftMod.MODID::equals).count();
            if (count > 0) {
                System.out.println("  " + key.location() + ": " + count);
            }
        }
        if (client) {
            System.out.println("renderers: " + setupEvent(EntityRenderersEvent.RegisterRenderers.class).getRenderers().size()
                    + ", block entity renderers: " + BlockEntityRenderers.providers().size()
                    + ", screens: " + setupEvent(RegisterMenuScreensEvent.class).getScreens().size()
                    + ", particle providers: " + setupEvent(RegisterParticleProvidersEvent.class).getSpriteSets().size()
                    + ", tooltip factories: " + setupEvent(RegisterClientTooltipComponentFactoriesEvent.class).getFactories().size()
                    + ", item decorations: " + setupEvent(RegisterItemDecorationsEvent.class).getDecorators().size()
                    + ", client item extensions: " + setupEvent(RegisterClientExtensionsEvent.class).getItemExtensions().size());
        }
        if (jei != null) {
            System.out.println("JEI: " + jei.categories().getCategories().size() + " categories, "
                    + jei.recipes().getIngredientInfo().size() + " info pages, "
                    + jei.subtypes().getInterpreters().size() + " subtype interpreters");
        }
        System.out.println("server: overworld, operator " + player.getName().getString() + " at " + player.position()
                + ", world folder " + worldFolder);
        for (String problem : PROBLEMS) {
            System.out.println("problem: " + problem);
        }
    }
}
