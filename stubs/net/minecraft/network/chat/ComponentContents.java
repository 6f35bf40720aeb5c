// Stand-in for Minecraft's chat components, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.network.chat;

import java.util.Optional;

/** What a component shows before its siblings: literal text or a translation. */
public interface ComponentContents {
    default <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        return Optional.empty();
    }

    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return Optional.empty();
    }
}
