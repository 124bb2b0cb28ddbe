// Stand-in for Fabric API (part of the host; not served here): just enough for the mod to run.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;

/** Who runs a client command: the local player, whose chat shows the feedback. */
public interface FabricClientCommandSource {
    void sendFeedback(class_2561 message);
}
