// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (SRG names as the mod calls them).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String literal; // null for a translatable component
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formats = new ArrayList<>();

    private MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static MutableComponent literal(String text) { return new MutableComponent(Objects.requireNonNull(text), null, new Object[0]); }
    public static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args == null ? new Object[0] : args); }

    public boolean isTranslatable() { return literal == null; }
    public String key() { return key; }
    public Object[] args() { return args.clone(); }

    public MutableComponent m_130940_(ChatFormatting format) { formats.add(format); return this; } // withStyle(ChatFormatting)

    /** The text of this component alone (no siblings). */
    public String contents() {
        if (literal != null) return literal;
        String pattern = Translations.get(key);
        if (pattern == null) return key;
        StringBuilder out = new StringBuilder();
        Matcher m = ARG.matcher(pattern);
        int next = 0, last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) { out.append('%'); continue; }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // Any letter acts as %s, and an out-of-range index keeps the placeholder; the game
            // accepts only %s and, on either, shows the whole raw pattern.
            if (i >= 0 && i < args.length) out.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
            else out.append(m.group());
        }
        return out.append(pattern.substring(last)).toString();
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(contents());
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override public List<ChatFormatting> formats() { return Collections.unmodifiableList(formats); }

    @Override public MutableComponent copy() {
        MutableComponent c = new MutableComponent(literal, key, args);
        c.siblings.addAll(siblings);
        c.formats.addAll(formats);
        return c;
    }

    /**
     * Compares the list of applied formats, so equal styles reached in another order differ here,
     * unlike the game, which compares the merged Style.
     */
    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.literal, literal) && Objects.equals(c.key, key)
                && Arrays.equals(c.args, args) && c.siblings.equals(siblings) && c.formats.equals(formats);
    }

    @Override public int hashCode() { return Objects.hash(literal, key, Arrays.hashCode(args), siblings, formats); }
    @Override public String toString() { return getString(); }
}
