// Stand-in for Minecraft's ResourceManager, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);

    /** Stand-in: resources are read from the classpath under assets/ or data/, like the mod's jar. */
    final class ClasspathResourceManager implements ResourceManager {
        private final PackType type;

        public ClasspathResourceManager(PackType type) {
            this.type = type;
        }

        @Override
        public Optional<Resource> getResource(ResourceLocation location) {
            String path = type.getDirectory() + "/" + location.getNamespace() + "/" + location.getPath();
            URL url = ResourceManager.class.getClassLoader().getResource(path);
            if (url == null) {
                return Optional.empty();
            }
            return Optional.of(new Resource(() -> {
                InputStream stream = ResourceManager.class.getClassLoader().getResourceAsStream(path);
                if (stream == null) {
                    throw new FileNotFoundException(path);
                }
                return stream;
            }));
        }
    }
}
