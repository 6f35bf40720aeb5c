// Stand-in for Minecraft's NBT tags, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** Binary NBT: a type byte followed by the payload (no root name, as on the network). */
public final class NbtIo {
    private NbtIo() {
    }

    public static void writeAnyTag(Tag tag, DataOutput output) throws IOException {
        output.writeByte(tag.getId());
        writePayload(tag, output);
    }

    /**
     * Takes no accounter, so the nesting-depth check in readPayload is the only bound on a read;
     * Minecraft's readAnyTag also takes an accounter that caps the total bytes read and throws
     * past the cap.
     */
    public static Tag readAnyTag(DataInput input) throws IOException {
        byte type = input.readByte();
        return readPayload(type, input, 0);
    }

    private static void writePayload(Tag tag, DataOutput output) throws IOException {
        switch (tag) {
            case EndTag end -> {
            }
            case ByteTag value -> output.writeByte(value.getAsByte());
            case ShortTag value -> output.writeShort(value.getAsShort());
            case IntTag value -> output.writeInt(value.getAsInt());
            case LongTag value -> output.writeLong(value.getAsLong());
            case FloatTag value -> output.writeFloat(value.getAsFloat());
            case DoubleTag value -> output.writeDouble(value.getAsDouble());
            case ByteArrayTag value -> {
                output.writeInt(value.size());
                output.write(value.getAsArray());
            }
            case StringTag value -> output.writeUTF(value.getAsString());
            case ListTag list -> {
                output.writeByte(list.isEmpty() ? Tag.TAG_END : list.getElementType());
                output.writeInt(list.size());
                for (Tag element : list) {
                    writePayload(element, output);
                }
            }
            case CompoundTag compound -> {
                for (String key : compound.getAllKeys()) {
                    Tag value = compound.get(key);
                    output.writeByte(value.getId());
                    if (value.getId() != Tag.TAG_END) {
                        output.writeUTF(key);
                        writePayload(value, output);
                    }
                }
                output.writeByte(Tag.TAG_END);
            }
            case IntArrayTag value -> {
                output.writeInt(value.size());
                for (int i : value.getAsArray()) {
                    output.writeInt(i);
                }
            }
            case LongArrayTag value -> {
                output.writeInt(value.size());
                for (long l : value.getAsArray()) {
                    output.writeLong(l);
                }
            }
            default -> throw new IOException("Unknown tag " + tag);
        }
    }

    private static Tag readPayload(byte type, DataInput input, int depth) throws IOException {
        if (depth > 512) {
            throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        switch (type) {
            case Tag.TAG_END:
                return EndTag.INSTANCE;
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(input.readByte());
            case Tag.TAG_SHORT:
                return ShortTag.valueOf(input.readShort());
            case Tag.TAG_INT:
                return IntTag.valueOf(input.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(input.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.valueOf(input.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.valueOf(input.readDouble());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] bytes = new byte[input.readInt()];
                input.readFully(bytes);
                return new ByteArrayTag(bytes);
            }
            case Tag.TAG_STRING:
                return StringTag.valueOf(input.readUTF());
            case Tag.TAG_LIST: {
                byte elementType = input.readByte();
                int size = input.readInt();
                // A list whose element type is end but whose size is above zero fails here with
                // UnsupportedOperationException from ListTag.add, where Minecraft throws its NBT
                // format exception for the missing list type.
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, input, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                byte entryType;
                while ((entryType = input.readByte()) != Tag.TAG_END) {
                    String key = input.readUTF();
                    compound.put(key, readPayload(entryType, input, depth + 1));
                }
                return compound;
            }
            case Tag.TAG_INT_ARRAY: {
                int[] ints = new int[input.readInt()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = input.readInt();
                }
                return new IntArrayTag(ints);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] longs = new long[input.readInt()];
                for (int i = 0; i < longs.length; i++) {
                    longs[i] = input.readLong();
                }
                return new LongArrayTag(longs);
            }
            default:
                throw new IOException("Invalid tag id: " + type);
        }
    }
}
