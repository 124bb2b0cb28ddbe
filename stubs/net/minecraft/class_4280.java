// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of entries, one of them selected. Rows are laid out from the list's top at the item
 * height, centred at the row width; a click goes to the row under it. Rows past the bottom are hidden.
 */
public abstract class class_4280<E extends class_4280.class_4281<E>> extends class_339 {
    protected final class_310 field_22740;
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private E selected;
    private E focused;

    protected class_4280(class_310 client, int width, int height, int top, int itemHeight) {
        super(0, top, width, height, class_2561.method_43470(""));
        this.field_22740 = client;
        this.itemHeight = itemHeight;
    }

    protected void method_25339() {
        entries.clear();
        selected = null;
        focused = null;
    }

    protected int method_25321(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public E method_25334() {
        return selected;
    }

    public void method_25313(E entry) {
        selected = entry;
    }

    public E method_25336() {
        return focused;
    }

    public int method_25322() {
        return 220;
    }

    private List<E> visibleRows() {
        List<E> rows = new ArrayList<>();
        for (int i = 0; i < entries.size() && (i + 1) * itemHeight <= height; i++) {
            E entry = entries.get(i);
            entry.x = x + (width - method_25322()) / 2;
            entry.y = y + i * itemHeight;
            entry.width = method_25322();
            entry.height = itemHeight;
            rows.add(entry);
        }
        return rows;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (E entry : visibleRows()) {
            entry.method_25343(context, mouseX, mouseY, entry.method_25405(mouseX, mouseY), delta);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (E entry : visibleRows()) {
            if (entry.method_25405(click.comp_4798(), click.comp_4799())) {
                focused = entry;
                return entry.method_25402(click, doubled);
            }
        }
        return false;
    }

    /** One row of the list; the list sets its place before it is drawn or clicked. */
    public abstract static class class_4281<E extends class_4281<E>> implements class_364 {
        int x;
        int y;
        int width;
        int height;

        public int method_73380() {
            return x;
        }

        public int method_73382() {
            return y;
        }

        public int method_73387() {
            return width;
        }

        public int method_25364() {
            return height;
        }

        @Override
        public boolean method_25405(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }

        public abstract void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta);

        public abstract class_2561 method_37006();
    }
}
