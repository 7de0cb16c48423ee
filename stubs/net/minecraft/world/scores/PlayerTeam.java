// Stand-in for the game: a scoreboard team.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new HashSet<>();
    /**
     * The game stores a chat formatting colour defaulting to reset, not an optional one.
     */
    private Optional<TeamColor> color = Optional.empty();
    private boolean allowFriendlyFire = true;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<String> getPlayers() {
        return players;
    }

    public void setColor(Optional<TeamColor> color) {
        this.color = color;
    }

    public Optional<TeamColor> getColor() {
        return color;
    }

    public void setAllowFriendlyFire(boolean allow) {
        this.allowFriendlyFire = allow;
    }

    public boolean isAllowFriendlyFire() {
        return allowFriendlyFire;
    }
}
