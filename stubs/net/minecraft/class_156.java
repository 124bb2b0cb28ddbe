// Stand-in for Minecraft (the host game; not served here): a plain stand-in that lets the mod run.
package net.minecraft;

import java.net.URI;

/** Game utilities: the operating system opens a URI (printed here). */
public final class class_156 {
    private static final class_158 OS = new class_158();

    public static class_158 method_668() {
        return OS;
    }

    public static class class_158 {
        public void method_673(URI uri) {
            System.out.println("[open] " + uri);
        }
    }
}
