// Stand-in for Minecraft's network buffers and codecs, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/** A UTF-8 string written as its byte length (VarInt) followed by the bytes. */
public final class Utf8String {
    private Utf8String() {
    }

    public static void write(ByteBuf buffer, String value, int maxLength) {
        // Failures throw IllegalArgumentException here; Minecraft's Utf8String throws netty's
        // EncoderException when writing and DecoderException when reading.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        VarInt.write(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }

    public static String read(ByteBuf buffer, int maxLength) {
        int length = VarInt.read(buffer);
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalArgumentException("The received encoded string buffer length is not valid: " + length);
        }
        if (length > buffer.readableBytes()) {
            throw new IllegalArgumentException("Not enough bytes in buffer, expected " + length + ", but got "
                    + buffer.readableBytes());
        }
        byte[] bytes = new byte[length];
        buffer.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + value.length()
                    + " > " + maxLength + ")");
        }
        return value;
    }
}
