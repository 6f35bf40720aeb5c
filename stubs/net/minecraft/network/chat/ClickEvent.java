// Stand-in for Minecraft's chat components, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.network.chat;

import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClickEvent event && event.action == action && Objects.equals(event.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    public enum Action {
        /**
         * Only RUN_COMMAND exists here; Minecraft's Action also has OPEN_URL, SUGGEST_COMMAND and
         * others.
         */
        RUN_COMMAND
    }
}
