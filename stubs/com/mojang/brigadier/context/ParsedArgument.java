// Stand-in for Mojang's brigadier, written from CryCraft's calls; not the real brigadier.
package com.mojang.brigadier.context;

public class ParsedArgument<S, T> {
    private final T result;

    public ParsedArgument(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
