// Stand-in for Minecraft's Resource, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final IoSupplier streamSupplier;

    public Resource(IoSupplier streamSupplier) {
        this.streamSupplier = streamSupplier;
    }

    public InputStream open() throws IOException {
        return streamSupplier.get();
    }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }

    /** Stand-in for the opener a pack hands out. */
    @FunctionalInterface
    public interface IoSupplier {
        InputStream get() throws IOException;
    }
}
