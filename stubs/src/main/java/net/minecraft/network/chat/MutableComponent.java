// Stand-in for Minecraft 1.21.1: a component with siblings; formats "%s"/"%1$s" translation args (styles are not kept).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent withStyle(ChatFormatting... formats) { return this; }
    @Override public String getString() {
        StringBuilder sb = new StringBuilder();
        if (key == null) sb.append(text);
        else {
            Matcher m = FORMAT.matcher(Language.getInstance().getOrDefault(key));
            int next = 0;
            while (m.find()) {
                String rep = "%";
                // Any letter is filled like %s, and an out-of-range index keeps the specifier;
                // vanilla accepts only %s and %%, treating both cases as format errors.
                if (!m.group(2).equals("%")) {
                    int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    rep = i < 0 || i >= args.length ? m.group() : args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(rep));
            }
            m.appendTail(sb);
        }
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }
    @Override public String toString() { return getString(); }
}
