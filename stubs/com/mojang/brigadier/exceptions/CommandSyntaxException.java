// Stand-in for Mojang's brigadier, written from CryCraft's calls; not the real brigadier.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A failed parse or a command refusing to run; carries the message and where in the input it happened. */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        String context = getContext();
        return context == null ? text : text + " at position " + cursor + ": " + context;
    }

    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        StringBuilder out = new StringBuilder();
        if (cursor > CONTEXT_AMOUNT) {
            out.append("...");
        }
        out.append(input, Math.max(0, end - CONTEXT_AMOUNT), end);
        return out.append("<--[HERE]").toString();
    }
}
