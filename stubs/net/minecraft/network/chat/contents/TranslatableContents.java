// Stand-in for Minecraft's chat components, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * A translation key with its arguments. No language table is loaded in the stand-in, so the text is
 * the key used as the format, with %s / %n$s / %% filled from the arguments.
 */
public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The key (the format) split into plain strings and arguments (kept as given, Components included). */
    private List<Object> parts() {
        List<Object> parts = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < key.length()) {
            char c = key.charAt(i);
            if (c == '%' && i + 1 < key.length()) {
                int j = i + 1;
                while (j < key.length() && Character.isDigit(key.charAt(j))) {
                    j++;
                }
                int index = -1;
                int end = -1;
                if (key.charAt(i + 1) == '%') {
                    text.append('%');
                    i += 2;
                    continue;
                } else if (key.charAt(i + 1) == 's') {
                    index = next++;
                    end = i + 2;
                } else if (j > i + 1 && j + 1 < key.length() && key.charAt(j) == '$' && key.charAt(j + 1) == 's') {
                    index = Integer.parseInt(key.substring(i + 1, j)) - 1;
                    end = j + 2;
                }
                if (end > 0) {
                    if (text.length() > 0) {
                        parts.add(text.toString());
                        text.setLength(0);
                    }
                    // An index outside the arguments gives an empty part here, whereas Minecraft
                    // fails the whole format and shows the raw key.
                    parts.add(index >= 0 && index < args.length ? argument(index) : "");
                    i = end;
                    continue;
                }
            }
            // A '%' that does not start %%, %s or %n$s ends up here and is kept as text, whereas
            // Minecraft rejects the format and shows the raw key.
            text.append(c);
            i++;
        }
        if (text.length() > 0) {
            parts.add(text.toString());
        }
        return parts;
    }

    private Object argument(int index) {
        Object arg = args[index];
        return arg instanceof FormattedText ? arg : String.valueOf(arg);
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (Object part : parts()) {
            Optional<T> result = part instanceof FormattedText text ? text.visit(consumer) : consumer.accept((String) part);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (Object part : parts()) {
            Optional<T> result = part instanceof FormattedText text
                    ? text.visit(consumer, style) : consumer.accept(style, (String) part);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TranslatableContents contents && contents.key.equals(key)
                && Arrays.equals(contents.args, args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
