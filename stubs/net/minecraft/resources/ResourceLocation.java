// Stand-in for Minecraft's ResourceLocation, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    public static final Codec<ResourceLocation> CODEC = Codec.STRING.comapFlatMap(ResourceLocation::read, ResourceLocation::toString);

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!isValid(namespace, false) || !isValid(path, true)) {
            // Throws IllegalArgumentException here, where Minecraft throws its own
            // ResourceLocationException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    public static ResourceLocation parse(String text) {
        int colon = text.indexOf(':');
        if (colon < 0) {
            return fromNamespaceAndPath(DEFAULT_NAMESPACE, text);
        }
        String namespace = colon == 0 ? DEFAULT_NAMESPACE : text.substring(0, colon);
        return fromNamespaceAndPath(namespace, text.substring(colon + 1));
    }

    public static ResourceLocation tryParse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static DataResult<ResourceLocation> read(String text) {
        ResourceLocation location = tryParse(text);
        return location != null ? DataResult.success(location)
                : DataResult.error(() -> "Not a valid resource location: " + text);
    }

    /** A namespace ([a-z0-9_.-]), or with {@code path} a path, which may also hold '/'. */
    private static boolean isValid(String text, boolean path) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!(validNamespaceChar(c) || path && c == '/')) {
                return false;
            }
        }
        return true;
    }

    private static boolean validNamespaceChar(char c) {
        return c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9');
    }

    /** A character of an id written out: a path character or the ':' between namespace and path. */
    public static boolean isAllowedInResourceLocation(char c) {
        return validNamespaceChar(c) || c == '/' || c == ':';
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof ResourceLocation loc && namespace.equals(loc.namespace) && path.equals(loc.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
