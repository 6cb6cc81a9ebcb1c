// Plain stand-in for Minecraft's MutableComponent: a text with a style and the components appended to it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    final String text;
    Style style = Style.EMPTY;
    final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(text);
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }
}
