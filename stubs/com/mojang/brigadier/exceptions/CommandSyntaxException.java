// Small working replacement for brigadier's CommandSyntaxException: a message, and where in the line it arose.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null) {
            return super.getMessage();
        }
        // Unlike brigadier, the cursor is not clamped to the input, and cut-off context gets no
        // leading "...".
        return super.getMessage() + " at position " + cursor + ": "
                + input.substring(Math.max(0, cursor - 10), cursor) + "<--[HERE]";
    }
}
