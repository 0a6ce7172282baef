// Stand-in for the Paper API: a player; after a quit or a kick it stays known, offline.
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.Plugin;

public class Player extends CommandSender implements OfflinePlayer {
    private final UUID uuid;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Set<Player> hidden = new HashSet<>();
    private final Map<String, FixedMetadataValue> metadata = new HashMap<>();
    private Location location;
    private boolean online, op;
    private long firstPlayed, lastSeen;

    public Player(String name) {
        super(name);
        // Derived from the name alone here, so the id is the same before and after joining; Paper
        // takes the account's id.
        uuid = UUID.nameUUIDFromBytes(name.getBytes());
    }

    public void connect(Location at) {
        location = at;
        online = true;
        if (firstPlayed == 0) firstPlayed = System.currentTimeMillis();
        Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(this));
    }

    public void disconnect() {
        Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(this));
        online = false;
        lastSeen = System.currentTimeMillis();
    }

    public UUID getUniqueId() { return uuid; }

    public boolean isOnline() { return online; }

    public Player getPlayer() { return online ? this : null; }

    public boolean hasPlayedBefore() { return firstPlayed > 0; }

    public long getFirstPlayed() { return firstPlayed; }

    public long getLastSeen() { return online ? System.currentTimeMillis() : lastSeen; }

    public Location getLocation() { return location; }

    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location to) {
        location = to;
        return true;
    }

    public void setOp(boolean value) { op = value; }

    public void addAttachment(Plugin plugin, String node, boolean value) { permissions.put(node, value); }

    /** A node set for this player, else its registered default; an unregistered node is for operators only. */
    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        if (set != null) return set;
        Permission registered = Bukkit.getPluginManager().getPermission(node);
        return registered != null && registered.getDefault() == PermissionDefault.TRUE || op;
    }

    public void hidePlayer(Player player) { hidden.add(player); }

    public boolean canSee(Player player) { return !hidden.contains(player); }

    /**
     * Keeps one value per key, replacing another plugin's; Bukkit keeps a value per plugin for the
     * same key.
     */
    public void setMetadata(String key, FixedMetadataValue value) { metadata.put(key, value); }

    public List<FixedMetadataValue> getMetadata(String key) {
        return metadata.containsKey(key) ? List.of(metadata.get(key)) : List.of();
    }

    public void removeMetadata(String key, Plugin owningPlugin) {
        metadata.computeIfPresent(key, (k, v) -> v.getOwningPlugin() == owningPlugin ? null : v);
    }

    /**
     * Here the kick text is recorded as a chat message before the quit; Paper shows it on the
     * disconnect screen instead.
     */
    public void kickPlayer(String message) {
        sendMessage("kicked: " + message);
        disconnect();
    }

    /**
     * Game mode, health, ping and address are fixed here; Paper reports the player's real values.
     */
    public GameMode getGameMode() { return GameMode.SURVIVAL; }

    public double getHealth() { return 20; }

    public int getPing() { return 0; }

    public InetSocketAddress getAddress() { return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565); }
}
