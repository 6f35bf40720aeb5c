// Stand-in for JEI's ITooltipBuilder, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.gui.builder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;

/** Collects tooltip lines. Keeps them in order. */
public class ITooltipBuilder {
    private final List<FormattedText> lines = new ArrayList<>();

    public void add(FormattedText line) {
        lines.add(line);
    }
}
