// Stand-in for Minecraft's NBT tags, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** Codec ops over NBT tags: numbers keep their tag type, maps are compounds, lists are list tags. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number value) {
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createShort(short value) {
        return ShortTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        if (input instanceof NumericTag numeric) {
            return DataResult.success(numeric.getAsNumber());
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        if (input instanceof StringTag string) {
            return DataResult.success(string.getAsString());
        }
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public Tag createList(Stream<Tag> input) {
        // Always builds a ListTag, so byte, int and long elements never become array tags and an
        // end-tag element throws; Minecraft's createList packs a list whose first element is a
        // byte, int or long tag into the matching array tag and skips end tags.
        ListTag list = new ListTag();
        input.forEach(list::add);
        return list;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) {
            return DataResult.success(new ArrayList<>(list).stream());
        }
        List<Tag> elements = new ArrayList<>();
        if (input instanceof ByteArrayTag array) {
            for (byte value : array.getAsArray()) {
                elements.add(ByteTag.valueOf(value));
            }
        } else if (input instanceof IntArrayTag array) {
            for (int value : array.getAsArray()) {
                elements.add(IntTag.valueOf(value));
            }
        } else if (input instanceof LongArrayTag array) {
            for (long value : array.getAsArray()) {
                elements.add(LongTag.valueOf(value));
            }
        } else {
            return DataResult.error(() -> "Not a list: " + input);
        }
        return DataResult.success(elements.stream());
    }

    @Override
    public Tag createMap(Map<Tag, Tag> map) {
        CompoundTag compound = new CompoundTag();
        map.forEach((key, value) -> compound.put(key.getAsString(), value));
        return compound;
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag compound) {
            List<Pair<Tag, Tag>> entries = new ArrayList<>();
            for (String key : compound.getAllKeys()) {
                entries.add(Pair.of(StringTag.valueOf(key), compound.get(key)));
            }
            return DataResult.success(entries.stream());
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    /** Rebuilds the tag in another format, keeping each number's exact type. */
    @Override
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        return switch (input) {
            case EndTag end -> outOps.empty();
            case ByteTag value -> outOps.createByte(value.getAsByte());
            case ShortTag value -> outOps.createShort(value.getAsShort());
            case IntTag value -> outOps.createInt(value.getAsInt());
            case LongTag value -> outOps.createLong(value.getAsLong());
            case FloatTag value -> outOps.createFloat(value.getAsFloat());
            case DoubleTag value -> outOps.createDouble(value.getAsDouble());
            case StringTag value -> outOps.createString(value.getAsString());
            case CompoundTag compound -> {
                Map<U, U> map = new LinkedHashMap<>();
                for (String key : compound.getAllKeys()) {
                    map.put(outOps.createString(key), convertTo(outOps, compound.get(key)));
                }
                yield outOps.createMap(map);
            }
            // Array tags also land here and go out through createList of single numbers; Minecraft
            // sends them through createByteList, createIntList and createLongList, so output ops
            // that pack those lists get a plain list from this stub.
            default -> outOps.createList(getStream(input).getOrThrow().map(element -> convertTo(outOps, element)));
        };
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
