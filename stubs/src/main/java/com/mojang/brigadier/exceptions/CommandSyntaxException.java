// Stand-in for Brigadier: a command that could not be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final CommandExceptionType type;
    private final Message message;
    public CommandSyntaxException(CommandExceptionType type, Message message) { super(message.getString()); this.type = type; this.message = message; }
    public CommandExceptionType getType() { return type; }
    public Message getRawMessage() { return message; }
}
