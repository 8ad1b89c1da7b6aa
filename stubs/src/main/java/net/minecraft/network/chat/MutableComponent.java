// Stand-in for Minecraft 1.20.1's MutableComponent (the host is served by no registry here).
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

/** A literal (text) or translated (key and arguments) component; its style can change. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    String text() {
        return text;
    }

    String key() {
        return key;
    }

    Object[] args() {
        return args;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        // Only a colour formatting changes the style in this stub, as its Style keeps nothing
        // else, whereas Minecraft's applyFormat also sets bold, italic and the other formattings.
        style = style.m_131157_(formatting);
        return this;
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    /** setStyle */
    public MutableComponent m_130948_(Style newStyle) {
        style = newStyle;
        return this;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    /** The shown text: a key resolves through the language files, its %s filled with the arguments. */
    @Override
    public String getString() {
        // The result is only this component's own text or translation; Minecraft's getString also
        // appends the component's siblings, which this stub does not hold.
        if (key == null) {
            return text;
        }
        String format = Translations.get(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int next = 0;
        int end = 0;
        while (m.find()) {
            out.append(format, end, m.start());
            end = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            if (!m.group(2).equals("s")) {
                return format;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) {
                return format;
            }
            Object arg = args[index];
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        return out.append(format.substring(end)).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key)
                && Arrays.equals(c.args, args) && c.style.equals(style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style);
    }

    @Override
    public String toString() {
        return key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
