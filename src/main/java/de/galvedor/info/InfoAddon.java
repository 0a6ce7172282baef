/*
 * Tracks player activity to mark and optionally kick idle players, and answers the info commands
 * by filling configured message templates. Activity timestamps in lastActive are refreshed on
 * join, on moves that change block or turn, and when AFK is cleared. A repeating timer started in
 * onEnable compares these timestamps against configured thresholds. The afk set holds who is
 * currently marked. While a player is online, setAfk changes that set, mirrors it as metadata
 * owned by the core plugin and broadcasts the change. Command handlers read positions, player
 * records and config, and reply through say, which substitutes placeholders before colouring.
 */
package de.galvedor.info;

import de.galvedor.api.AddonContext;
import de.galvedor.api.AwdAddon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

/** /getpos, /near, /compass, AFK, Spieler-Info-Befehle ({@code de.galvedor.info}). */
public final class InfoAddon extends AwdAddon implements Listener, CommandExecutor, TabCompleter {

    /**
     * Last activity time in epoch milliseconds per player. Entries are added on enable and join
     * and removed on quit, and afkCheck treats a missing entry as active right now.
     */
    private final Map<UUID, Long> lastActive = new ConcurrentHashMap<>();
    /**
     * Players currently marked AFK. Membership decides which way /afk toggles, whether /list shows
     * an [AFK] tag, and the afk field in /whois.
     */
    private final Set<UUID> afk = ConcurrentHashMap.newKeySet();

    @Override
    public void onEnable() {
        AddonContext ctx = ctx();
        ctx.registerPermission("awd.info.getpos.others", false);
        // A command is registered only if its commands.<name> flag is not false; a disabled
        // command gets neither permission nor executor.
        for (String cmd : new String[]{"getpos", "near", "compass", "afk", "list", "seen", "whois", "motd"}) {
            if (!ctx.config().getBoolean("commands." + cmd, true)) continue;
            ctx.registerPermission("awd.info." + cmd, false);
            // Chooses alternate labels per command, e.g. list also answers to online and who; a
            // command without a branch gets an empty alias array.
            String[] aliases = cmd.equals("list") ? new String[]{"online", "who"}
                    : cmd.equals("whois") ? new String[]{"playerinfo"}
                    : cmd.equals("getpos") ? new String[]{"coords", "position"}
                    : cmd.equals("near") ? new String[]{"nearby"} : new String[0];
            ctx.registerCommand(cmd, "awd.info." + cmd, this, aliases);
        }
        // Registered outside the loop, so it exists even when whois is disabled; it gates the IP
        // line in whois.
        ctx.registerPermission("awd.info.whois.ip", false);
        ctx.registerListener(this);
        // Seeds timestamps for players already online at enable, so their idle countdown starts
        // now.
        for (Player p : Bukkit.getOnlinePlayers()) lastActive.put(p.getUniqueId(), System.currentTimeMillis());

        int every = ctx.config().getInt("afk.check-seconds", 30);
        // Delay and period both convert seconds to ticks at 20 per second; the default 30 runs the
        // check every 600 ticks.
        ctx.runTimer(every * 20L, every * 20L, this::afkCheck);
    }

    /**
     * Looks up messages.<key> and sends nothing when it is missing or empty. Otherwise it replaces
     * {prefix}, then each {key} from kv read as alternating key/value pairs, ignoring an odd
     * trailing key. For example kv ("name","abc") turns {name} into abc, and & colour codes are
     * translated last.
     */
    private void say(CommandSender s, String key, String... kv) {
        String msg = ctx().config().getString("messages." + key, "");
        if (msg.isEmpty()) return;
        msg = msg.replace("{prefix}", ctx().config().getString("messages.prefix", ""));
        for (int i = 0; i + 1 < kv.length; i += 2) msg = msg.replace("{" + kv[i] + "}", kv[i + 1]);
        s.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
    }

    @Override
    public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
        // Dispatches on the registered command name, not the typed label, so aliases reach the
        // same branch; returning true keeps Bukkit from printing usage text.
        switch (cmd.getName()) {
            case "getpos" -> getPos(s, args);
            case "near" -> near(s, args);
            case "compass" -> {
                if (s instanceof Player p) {
                    float yaw = p.getLocation().getYaw();
                    // Yaw 90 gives bearing 270 and the DIRS entry at index 6.
                    say(p, "compass", "dir", InfoLogic.direction(yaw), "bearing", String.valueOf(InfoLogic.bearing(yaw)));
                } else say(s, "only-players");
            }
            // Toggles: a marked player is cleared, anyone else is marked.
            case "afk" -> { if (s instanceof Player p) setAfk(p, !afk.contains(p.getUniqueId())); else say(s, "only-players"); }
            case "list" -> list(s);
            case "seen" -> seen(s, args);
            case "whois" -> whois(s, args);
            case "motd" -> motd(s);
        }
        return true;
    }

    @Override
    public void onDisable() {
        // Removes the metadata from everyone still online; the afk set itself is left unchanged.
        for (Player p : Bukkit.getOnlinePlayers()) { markAfk(p, false); }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        if (e.getTo() == null) return;
        // Ignores moves that stay in the same block and turn less than one degree of yaw, so
        // pitch-only looking and drift inside a block do not count as activity.
        if (e.getFrom().getBlockX() == e.getTo().getBlockX()
                && e.getFrom().getBlockZ() == e.getTo().getBlockZ()
                && e.getFrom().getBlockY() == e.getTo().getBlockY()
                && Math.abs(e.getFrom().getYaw() - e.getTo().getYaw()) < 1f) return;
        lastActive.put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
        // A counted move ends AFK through setAfk, which resets the timestamp and may broadcast the
        // return.
        if (afk.contains(e.getPlayer().getUniqueId())) setAfk(e.getPlayer(), false);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        lastActive.put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
        if (ctx().config().getBoolean("motd.on-join", true) && e.getPlayer().hasPermission("awd.info.motd")) {
            // Shows the MOTD 40 ticks, two seconds, after join.
            ctx().runLater(40L, () -> motd(e.getPlayer()));
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // Clears both records directly instead of through setAfk, so leaving never broadcasts an
        // AFK-off message; the metadata is still removed below.
        lastActive.remove(e.getPlayer().getUniqueId());
        afk.remove(e.getPlayer().getUniqueId());
        markAfk(e.getPlayer(), false);
    }

    /**
     * Stores the flag as player metadata owned by the GalveDor-Core plugin; if that plugin is
     * not loaded, nothing is set or removed.
     */
    private static void markAfk(Player p, boolean on) {
        Plugin core = Bukkit.getPluginManager().getPlugin("GalveDor-Core");
        if (core == null) return;
        if (on) p.setMetadata("awd.afk", new FixedMetadataValue(core, true));
        else p.removeMetadata("awd.afk", core);
    }

    private void setAfk(Player p, boolean on) {
        // Does nothing when the requested state already holds, which avoids repeated broadcasts
        // from the timer and move events.
        if (on == afk.contains(p.getUniqueId())) return;
        // Clearing AFK also resets the activity time, so the next afkCheck does not mark the
        // player again at once.
        if (on) afk.add(p.getUniqueId()); else { afk.remove(p.getUniqueId()); lastActive.put(p.getUniqueId(), System.currentTimeMillis()); }
        markAfk(p, on);
        if (ctx().config().getBoolean("afk.broadcast", true)) {
            // Unlike say, this reaches every online player and substitutes only {prefix} and
            // {name}.
            Bukkit.broadcastMessage(color(ctx().config().getString("messages." + (on ? "afk-on" : "afk-off"), "")
                    .replace("{prefix}", ctx().config().getString("messages.prefix", ""))
                    .replace("{name}", p.getName())));
        }
    }

    private void afkCheck() {
        // Thresholds are in seconds; a value of 0 or less disables marking for after-seconds and
        // kicking for kick-after-seconds.
        long afterMs = ctx().config().getInt("afk.after-seconds", 300) * 1000L;
        int kickSec = ctx().config().getInt("afk.kick-after-seconds", 0);
        long now = System.currentTimeMillis();
        for (Player p : Bukkit.getOnlinePlayers()) {
            // A player without a timestamp counts as idle for 0 ms. Example: last activity 310000
            // ms ago against the default 300 s gives 310000 >= 300000, so the player is marked.
            long idle = now - lastActive.getOrDefault(p.getUniqueId(), now);
            if (afterMs > 0 && idle >= afterMs && !afk.contains(p.getUniqueId())) setAfk(p, true);
            // Kicking uses the same idle time and does not require the player to be marked first;
            // holders of awd.info.afk.nokick are never kicked.
            if (kickSec > 0 && idle >= kickSec * 1000L && !p.hasPermission("awd.info.afk.nokick")) {
                p.kickPlayer(color(ctx().config().getString("messages.afk-kick", "AFK")));
            }
        }
    }

    private static String color(String s) { return ChatColor.translateAlternateColorCodes('&', s); }

    private void list(CommandSender s) {
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Nur Spieler zeigen, die der Betrachter sehen kann
            if (s instanceof Player viewer && !viewer.canSee(p)) continue;
            // The colour prefix is part of the sorted string, so "&7[AFK] " entries sort before
            // "&f" entries and AFK players appear first.
            names.add((afk.contains(p.getUniqueId()) ? "&7[AFK] " : "&f") + p.getName());
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        // count covers only players the viewer can see, while max is the server slot limit.
        say(s, "list", "count", String.valueOf(names.size()), "max", String.valueOf(Bukkit.getMaxPlayers()),
                "list", String.join("&7, ", names));
    }

    /**
     * Prefers an exact online name match, then a cached offline profile; returns null for unknown
     * names and for profiles that never joined.
     */
    private OfflinePlayer find(String name) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) return online;
        OfflinePlayer off = Bukkit.getOfflinePlayerIfCached(name);
        return (off != null && off.hasPlayedBefore()) ? off : null;
    }

    private void seen(CommandSender s, String[] args) {
        if (args.length < 1) { say(s, "usage-seen"); return; }
        OfflinePlayer p = find(args[0]);
        if (p == null) { say(s, "no-player", "name", args[0]); return; }
        // Falls back to the typed name when the profile has no stored name.
        String name = p.getName() == null ? args[0] : p.getName();
        // Für den Betrachter unsichtbare Online-Spieler als offline melden
        if (p.isOnline() && (!(s instanceof Player viewer) || viewer.canSee(p.getPlayer()))) say(s, "seen-online", "name", name);
        else say(s, "seen-offline", "name", name, "time", InfoLogic.duration(System.currentTimeMillis() - p.getLastSeen()));
    }

    private void whois(CommandSender s, String[] args) {
        if (args.length < 1) { say(s, "usage-whois"); return; }
        OfflinePlayer p = find(args[0]);
        if (p == null) { say(s, "no-player", "name", args[0]); return; }
        String name = p.getName() == null ? args[0] : p.getName();
        say(s, "whois-head", "name", name, "uuid", p.getUniqueId().toString());
        // Time since first join, e.g. 90061000 ms prints 1d 1h 1m.
        say(s, "whois-first", "time", InfoLogic.duration(System.currentTimeMillis() - p.getFirstPlayed()));
        // Non-null only while the player is online and visible to the sender, which selects live
        // details or the last-seen time, as in seen.
        Player online = p.getPlayer();
        if (online != null && s instanceof Player viewer && !viewer.canSee(online)) online = null;
        if (online != null) {
            Location l = online.getLocation();
            say(s, "whois-online", "mode", online.getGameMode().name().toLowerCase(Locale.ROOT),
                    "health", String.valueOf(Math.round(online.getHealth())),
                    "world", l.getWorld().getName(), "x", String.valueOf(l.getBlockX()),
                    "y", String.valueOf(l.getBlockY()), "z", String.valueOf(l.getBlockZ()),
                    "ping", String.valueOf(online.getPing()), "afk", afk.contains(online.getUniqueId()) ? "ja" : "nein");
            // The IP line needs both the extra permission and a known socket address.
            if (s.hasPermission("awd.info.whois.ip") && online.getAddress() != null) {
                say(s, "whois-ip", "ip", online.getAddress().getAddress().getHostAddress());
            }
        } else {
            say(s, "seen-offline", "name", name, "time", InfoLogic.duration(System.currentTimeMillis() - p.getLastSeen()));
        }
    }

    private void motd(CommandSender s) {
        for (String line : ctx().config().getStringList("motd.lines")) {
            // Only {name} is substituted, with the receiver's own name.
            s.sendMessage(color(line.replace("{name}", s.getName())));
        }
    }

    private void getPos(CommandSender s, String[] args) {
        Player target;
        // A name argument is honoured only with awd.info.getpos.others. Without that permission
        // the argument is ignored: a player sender gets their own position and the console gets
        // only-players.
        if (args.length > 0 && s.hasPermission("awd.info.getpos.others")) {
            target = Bukkit.getPlayerExact(args[0]);
            if (target == null) { say(s, "no-player", "name", args[0]); return; }
        } else if (s instanceof Player p) {
            target = p;
        } else { say(s, "only-players"); return; }
        Location l = target.getLocation();
        // Yaw and pitch are rounded to whole degrees, and the direction uses the same yaw mapping
        // as /compass.
        say(s, "getpos", "name", target.getName(),
                "x", String.valueOf(l.getBlockX()), "y", String.valueOf(l.getBlockY()), "z", String.valueOf(l.getBlockZ()),
                "world", l.getWorld().getName(), "dir", InfoLogic.direction(l.getYaw()),
                "yaw", String.valueOf(Math.round(l.getYaw())), "pitch", String.valueOf(Math.round(l.getPitch())));
    }

    private void near(CommandSender s, String[] args) {
        if (!(s instanceof Player p)) { say(s, "only-players"); return; }
        int cap = ctx().config().getInt("near.max-radius", 500);
        int radius = ctx().config().getInt("near.default-radius", 200);
        // The parsed radius is clamped to 1..near.max-radius, e.g. 9000 becomes 500 and 0 becomes
        // 1 with the defaults; non-numeric input keeps the default radius.
        if (args.length > 0) try { radius = Math.max(1, Math.min(cap, Integer.parseInt(args[0]))); } catch (NumberFormatException ignored) {}
        boolean hideVanished = ctx().config().getBoolean("near.hide-invisible", true);

        Location here = p.getLocation();
        List<Player> found = new ArrayList<>();
        // Only players in the sender's world are scanned, so distance never compares locations
        // from different worlds.
        for (Player other : p.getWorld().getPlayers()) {
            if (other.equals(p)) continue;
            if (hideVanished && !p.canSee(other)) continue;
            if (other.getLocation().distance(here) <= radius) found.add(other);
        }
        if (found.isEmpty()) { say(p, "near-none", "radius", String.valueOf(radius)); return; }
        // Sorts nearest first by squared distance, which gives the same order as true distance.
        found.sort(Comparator.comparingDouble(o -> o.getLocation().distanceSquared(here)));
        StringBuilder list = new StringBuilder();
        for (Player o : found) {
            if (list.length() > 0) list.append("&7, ");
            list.append("&f").append(o.getName()).append(" &8(").append(Math.round(o.getLocation().distance(here))).append("m)");
        }
        say(p, "near-header", "radius", String.valueOf(radius), "list", list.toString());
    }

    @Override
    public List<String> onTabComplete(CommandSender s, Command cmd, String alias, String[] a) {
        String name = cmd.getName();
        // Suggests names only for seen, whois and, for holders of the others permission, getpos.
        if (!(name.equals("getpos") && s.hasPermission("awd.info.getpos.others")) && !name.equals("seen") && !name.equals("whois")) return List.of();
        // Only the first argument is completed, matched case-insensitively against online names.
        if (a.length != 1) return List.of();
        String prefix = a[0].toLowerCase(Locale.ROOT);
        return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                .filter(n -> n.toLowerCase(Locale.ROOT).startsWith(prefix)).toList();
    }
}
