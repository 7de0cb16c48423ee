// Stand-in for the game: the level as the client sees it.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final Scoreboard scoreboard = new Scoreboard();

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }
}
