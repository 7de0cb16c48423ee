// Stand-in for the API: player events on the server.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
    /**
     * A bare listener list; Fabric events are called through invoker().
     */
    public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>();

    private ServerPlayerEvents() {}

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }
}
