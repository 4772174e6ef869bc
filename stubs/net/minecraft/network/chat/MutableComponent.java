// Stand-in of the host (Minecraft): a text with an optional colour.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    /** The colour set with withStyle, or -1. */
    public int color() {
        return style == null ? -1 : style.color;
    }

    @Override
    public String getString() {
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        String pattern = Language.get(text);
        try {
            // Uses String.format, so any Java format specifier in the text is applied, while the
            // game's translatable text substitutes only %s and %n$s.
            return String.format(pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, args);
        c.style = style;
        return c;
    }

    @Override
    public String toString() { return getString(); }
}
