// Stand-in for Fabric Loader (the host that loads the mod; not served here): just enough for the mod to run.
package net.fabricmc.api;

public enum EnvType {
    CLIENT
}
