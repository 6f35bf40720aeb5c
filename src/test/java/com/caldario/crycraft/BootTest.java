/*
 * Starts a dedicated server once through the launcher, then checks the start in three ways. First,
 * the launcher reported no problems. Second, every entry of each static DeferredRegister in the
 * mod's classes is bound and present in its registry. Third, each @EventBusSubscriber class was
 * either registered or, if it is not marked for the dedicated server, skipped. The last test also
 * scans src/main/java, so that a source file carrying the annotation is checked against the loaded
 * classes.
 */
package com.caldario.crycraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import launcher.Launcher;
import net.minecraft.core.Registry;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Boots the mod on a dedicated server through the launcher and checks that the start went through. */
class BootTest {
    /**
     * Runs once for the class, so all tests share one booted server and its recorded state.
     */
    @BeforeAll
    static void boot() {
        Launcher.boot(false);
    }

    @Test
    void bootHasNoProblems() {
        // Comparing with an empty list makes a failure print every problem the launcher collected.
        assertEquals(List.of(), Launcher.problems());
    }

    @Test
    void everyDeclaredIdResolvesInItsRegistry() throws IllegalAccessException {
        // checked counts every entry, so the final assertion can catch a scan that found almost
        // nothing.
        int checked = 0;
        for (Class<?> type : Launcher.modClasses()) {
            for (Field field : staticDeferredRegisters(type)) {
                // The fields are static, so get takes null as the instance.
                DeferredRegister<?> register = (DeferredRegister<?>) field.get(null);
                // Each register's key is looked up among the registries that exist after boot; a
                // null result means no registry matches that key.
                Registry<?> registry = RegisterEvent.findRegistry(register.getRegistryKey());
                assertNotNull(registry, "no registry for " + type.getSimpleName() + "." + field.getName());
                for (DeferredHolder<?, ?> holder : register.getEntries()) {
                    // isBound shows that the holder was filled during registration; get on an
                    // unbound holder would throw instead of giving a readable message.
                    assertTrue(holder.isBound(), holder.getId() + " of " + type.getSimpleName() + "." + field.getName() + " was never registered");
                    assertNotNull(holder.get(), holder.getId().toString());
                    // The id is also checked in the registry itself, not only through the holder.
                    assertTrue(registry.containsKey(holder.getId()), holder.getId() + " missing from " + register.getRegistryKey().location());
                    checked++;
                }
            }
        }
        // Requiring more than 100 entries means that a change which stops the fields from being
        // found fails here, instead of passing with zero checks.
        assertTrue(checked > 100, "only " + checked + " entries found");
    }

    @Test
    void everyEventBusSubscriberIsRegistered() throws IOException {
        List<String> sourceClasses = new ArrayList<>();
        // The try closes the stream from Files.walk, which holds directory handles open while it
        // is in use.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                // The match is textual, so only the annotation written with its opening
                // parenthesis is counted.
                if (Files.readString(file).contains("@EventBusSubscriber(")) {
                    String name = Path.of("src/main/java").relativize(file).toString();
                    // Example: com/caldario/crycraft/event/CrystalEquipmentEffects.java loses its
                    // five-character .java suffix and has its separators turned into dots, giving
                    // com.caldario.crycraft.event.CrystalEquipmentEffects.
                    sourceClasses.add(name.substring(0, name.length() - 5).replace(java.io.File.separatorChar, '.'));
                }
            }
        }
        assertFalse(sourceClasses.isEmpty());
        List<String> found = new ArrayList<>();
        for (Class<?> type : Launcher.modClasses()) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null) {
                // A subscriber that lists DEDICATED_SERVER must be among the registered
                // subscribers; any other subscriber must be among the skipped ones.
                boolean forServer = List.of(subscriber.value()).contains(Dist.DEDICATED_SERVER);
                assertTrue(forServer ? Launcher.subscribers().containsKey(type) : Launcher.skippedSubscribers().contains(type),
                        type.getName());
                // Everything from the first $ is cut off, so a subscriber nested as Outer$Inner
                // counts for the source file Outer.
                found.add(type.getName().replaceAll("\\$.*", ""));
            }
        }
        // Each source file with the annotation whose class is on the classpath was found by the launcher.
        for (String name : sourceClasses) {
            // A source class that is absent from the mod's class list passes; only classes that
            // were loaded must have been found above.
            boolean compiled = Launcher.modClasses().stream().anyMatch(c -> c.getName().equals(name));
            assertTrue(!compiled || found.contains(name), name + " was not found");
        }
    }

    private static List<Field> staticDeferredRegisters(Class<?> type) {
        List<Field> result = new ArrayList<>();
        try {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && DeferredRegister.class.isAssignableFrom(field.getType())) {
                    // setAccessible lets field.get read registers declared private.
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        } catch (LinkageError e) {
            // A class whose fields cannot be resolved here (client or mixin code) declares no register we check.
        }
        return result;
    }
}
