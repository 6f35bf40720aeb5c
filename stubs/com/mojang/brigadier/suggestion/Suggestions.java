// Stand-in for Mojang's brigadier, written from CryCraft's calls; not the real brigadier.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public String toString() {
        return "Suggestions" + suggestions;
    }
}
