// Stand-in for Brigadier: cursor over a command string.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader {
    private final String string;
    private int cursor;
    public StringReader(String string) { this.string = string; }
    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }
    public String readUnquotedString() { return readWhile("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-.+"); }
    public int readInt() throws CommandSyntaxException {
        String s = readNumber("integer");
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { throw invalid("integer", s); }
    }
    public float readFloat() throws CommandSyntaxException {
        String s = readNumber("float");
        try { return Float.parseFloat(s); } catch (NumberFormatException e) { throw invalid("float", s); }
    }
    private String readWhile(String allowed) {
        int start = cursor;
        while (canRead() && allowed.indexOf(peek()) >= 0) skip();
        return string.substring(start, cursor);
    }
    /**
     * These errors carry no input or cursor, unlike Brigadier, which creates reader errors with
     * context so the message shows where parsing failed.
     */
    private String readNumber(String what) throws CommandSyntaxException {
        String s = readWhile("0123456789.-");
        if (s.isEmpty()) throw new SimpleCommandExceptionType(new LiteralMessage("Expected " + what)).create();
        return s;
    }
    private CommandSyntaxException invalid(String what, String s) {
        cursor -= s.length();
        return new SimpleCommandExceptionType(new LiteralMessage("Invalid " + what + " '" + s + "'")).create();
    }
}
