// Stand-in for the Paper API.
package org.bukkit;

import java.util.List;
import org.bukkit.entity.Player;

public class World {
    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public List<Player> getPlayers() { return Bukkit.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).toList(); }
}
