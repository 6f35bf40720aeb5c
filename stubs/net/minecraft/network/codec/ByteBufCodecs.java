// Stand-in for Minecraft's network buffers and codecs, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.Utf8String;
public interface ByteBufCodecs {

    StreamCodec<ByteBuf, Integer> INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            return buffer.readInt();
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            buffer.writeInt(value);
        }
    };

    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buffer) {
            return Utf8String.read(buffer, 32767);
        }

        @Override
        public void encode(ByteBuf buffer, String value) {
            Utf8String.write(buffer, value, 32767);
        }
    };
}
