// Stand-in for Minecraft's NBT tags, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Reads SNBT text such as {a:1b,b:"text",c:[1,2],d:[I;1,2]} into tags. */
public class TagParser {
    /**
     * Minecraft builds these error messages from translation keys, while here they are fixed
     * English text, so the message text read back from a thrown exception can differ.
     */
    private static final SimpleCommandExceptionType TRAILING = new SimpleCommandExceptionType(
            new LiteralMessage("Unexpected trailing data"));
    private static final SimpleCommandExceptionType EXPECTED_KEY = new SimpleCommandExceptionType(
            new LiteralMessage("Expected key"));
    private static final SimpleCommandExceptionType EXPECTED_VALUE = new SimpleCommandExceptionType(
            new LiteralMessage("Expected value"));
    private static final DynamicCommandExceptionType INVALID_ARRAY = new DynamicCommandExceptionType(
            type -> new LiteralMessage("Invalid array type '" + type + "'"));
    private static final DynamicCommandExceptionType WRONG_LIST_TYPE = new DynamicCommandExceptionType(
            tag -> new LiteralMessage("Can't insert " + tag + " into list"));

    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final StringReader reader;

    public TagParser(StringReader reader) {
        this.reader = reader;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        return new TagParser(new StringReader(text)).readSingleStruct();
    }

    CompoundTag readSingleStruct() throws CommandSyntaxException {
        CompoundTag tag = readStruct();
        reader.skipWhitespace();
        if (reader.canRead()) {
            throw TRAILING.createWithContext(reader);
        }
        return tag;
    }

    public Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) {
            throw EXPECTED_VALUE.createWithContext(reader);
        }
        char next = reader.peek();
        if (next == '{') {
            return readStruct();
        }
        if (next == '[') {
            return readList();
        }
        if (StringReader.isQuotedStringStart(next)) {
            return StringTag.valueOf(reader.readQuotedString());
        }
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        if (text.isEmpty()) {
            reader.setCursor(start);
            throw EXPECTED_VALUE.createWithContext(reader);
        }
        return typed(text);
    }

    private Tag typed(String text) {
        try {
            if (FLOAT.matcher(text).matches()) {
                return FloatTag.valueOf(Float.parseFloat(text.substring(0, text.length() - 1)));
            }
            if (BYTE.matcher(text).matches()) {
                return ByteTag.valueOf(Byte.parseByte(text.substring(0, text.length() - 1)));
            }
            if (LONG.matcher(text).matches()) {
                return LongTag.valueOf(Long.parseLong(text.substring(0, text.length() - 1)));
            }
            if (SHORT.matcher(text).matches()) {
                return ShortTag.valueOf(Short.parseShort(text.substring(0, text.length() - 1)));
            }
            if (INT.matcher(text).matches()) {
                return IntTag.valueOf(Integer.parseInt(text));
            }
            if (DOUBLE.matcher(text).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(text.substring(0, text.length() - 1)));
            }
            if (DOUBLE_NO_SUFFIX.matcher(text).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(text));
            }
            if ("true".equalsIgnoreCase(text)) {
                return ByteTag.valueOf(true);
            }
            if ("false".equalsIgnoreCase(text)) {
                return ByteTag.valueOf(false);
            }
        } catch (NumberFormatException ignored) {
            // Out of range for its type: kept as text, like any other unquoted word.
        }
        return StringTag.valueOf(text);
    }

    public CompoundTag readStruct() throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            int start = reader.getCursor();
            String key = reader.canRead() && StringReader.isQuotedStringStart(reader.peek())
                    ? reader.readQuotedString() : reader.readUnquotedString();
            if (key.isEmpty()) {
                reader.setCursor(start);
                throw EXPECTED_KEY.createWithContext(reader);
            }
            reader.skipWhitespace();
            reader.expect(':');
            tag.put(key, readValue());
            if (!separator()) {
                break;
            }
            if (!reader.canRead()) {
                throw EXPECTED_KEY.createWithContext(reader);
            }
        }
        reader.skipWhitespace();
        reader.expect('}');
        return tag;
    }

    private Tag readList() throws CommandSyntaxException {
        if (reader.canRead(3) && !StringReader.isQuotedStringStart(reader.peek(1)) && reader.peek(2) == ';') {
            return readArray();
        }
        reader.expect('[');
        reader.skipWhitespace();
        ListTag list = new ListTag();
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            Tag value = readValue();
            if (!list.isEmpty() && list.getElementType() != value.getId()) {
                reader.setCursor(start);
                throw WRONG_LIST_TYPE.createWithContext(reader, value);
            }
            list.add(value);
            if (!separator()) {
                break;
            }
            if (!reader.canRead()) {
                throw EXPECTED_VALUE.createWithContext(reader);
            }
        }
        reader.skipWhitespace();
        reader.expect(']');
        return list;
    }

    private Tag readArray() throws CommandSyntaxException {
        reader.expect('[');
        int start = reader.getCursor();
        // The type letter is checked only after all elements are read; Minecraft checks it first,
        // so "[X;a]" fails here with the list insert error at a instead of the invalid array type.
        char type = reader.read();
        reader.read();
        reader.skipWhitespace();
        List<Tag> values = new ArrayList<>();
        while (reader.canRead() && reader.peek() != ']') {
            int at = reader.getCursor();
            Tag value = readValue();
            // Any numeric tag is accepted and then narrowed by the array type, so [B;300] gives
            // the byte 44 here; Minecraft rejects an element whose tag type is not the array's
            // element type.
            if (!(value instanceof NumericTag)) {
                reader.setCursor(at);
                throw WRONG_LIST_TYPE.createWithContext(reader, value);
            }
            values.add(value);
            if (!separator()) {
                break;
            }
        }
        reader.skipWhitespace();
        reader.expect(']');
        switch (type) {
            case 'B': {
                byte[] bytes = new byte[values.size()];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = ((NumericTag) values.get(i)).getAsByte();
                }
                return new ByteArrayTag(bytes);
            }
            case 'I': {
                int[] ints = new int[values.size()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = ((NumericTag) values.get(i)).getAsInt();
                }
                return new IntArrayTag(ints);
            }
            case 'L': {
                long[] longs = new long[values.size()];
                for (int i = 0; i < longs.length; i++) {
                    longs[i] = ((NumericTag) values.get(i)).getAsLong();
                }
                return new LongArrayTag(longs);
            }
            default:
                reader.setCursor(start);
                throw INVALID_ARRAY.createWithContext(reader, String.valueOf(type));
        }
    }

    private boolean separator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }
}
