// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

/** A slider: a click sets its value (0 to 1) from the click's x, then applies it and updates the label. */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    protected class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double old = field_22753;
        field_22753 = Math.max(0, Math.min(1, (click.comp_4798() - (x + 4)) / (width - 8)));
        if (field_22753 != old) method_25344();
        method_25346();
        return true;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();
}
