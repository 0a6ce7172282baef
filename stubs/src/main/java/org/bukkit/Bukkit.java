// Stand-in for the Paper API: the static door to the running stand-in Server.
package org.bukkit;

import java.util.Collection;
import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    private Bukkit() {}

    public static PluginManager getPluginManager() { return server.pluginManager; }

    public static CommandMap getCommandMap() { return server.commandMap; }

    public static BukkitScheduler getScheduler() { return server.scheduler; }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values().stream().filter(Player::isOnline).toList();
    }

    public static void broadcastMessage(String message) {
        for (Player p : getOnlinePlayers()) p.sendMessage(message);
        server.console.sendMessage(message);
    }

    /**
     * Fixed at 20 here; Paper returns the server's configured player limit.
     */
    public static int getMaxPlayers() { return 20; }

    public static Player getPlayerExact(String name) {
        Player p = server.players.get(name.toLowerCase());
        return p != null && p.isOnline() ? p : null;
    }

    public static OfflinePlayer getOfflinePlayerIfCached(String name) { return server.players.get(name.toLowerCase()); }
}
