// Stand-in for Fabric Loader (the host that loads the mod; not served here): just enough for the mod to run.
package net.fabricmc.loader.api;

import java.nio.file.Path;

/** The game folder comes from the system property game.dir, by default ./run; its config/ is the config dir. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("game.dir", "run")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }
}
