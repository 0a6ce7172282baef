// Stand-in for the Paper server: runs the plugin of plugin.yml on ticks and takes console lines.
package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    final Map<String, Player> players = new LinkedHashMap<>();
    final PluginManager pluginManager = new PluginManager();
    final CommandMap commandMap = new CommandMap();
    final BukkitScheduler scheduler = new BukkitScheduler();
    public final CommandSender console = new CommandSender("Console");
    private final Map<String, World> worlds = new HashMap<>();
    private final JavaPlugin plugin;

    public Server(File pluginsFolder) throws ReflectiveOperationException {
        Bukkit.server = this;
        FileConfiguration description = new FileConfiguration(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = description.getString("name", null);
        plugin = (JavaPlugin) Class.forName(description.getString("main", null)).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name));
        pluginManager.enablePlugin(plugin);
    }

    public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    public Player player(String name) { return players.computeIfAbsent(name.toLowerCase(), k -> new Player(name)); }

    public void tick(int ticks) { for (int i = 0; i < ticks; i++) scheduler.tick(); }

    public void stop() { pluginManager.disablePlugin(plugin); }

    /**
     * Console lines here are test actions first (join, quit, move, op, perm, hide, as, tab), and
     * only other lines reach the command map, whereas Paper's console dispatches every line as a
     * command.
     */
    public void console(String line) {
        String[] a = line.split(" ");
        String rest = a.length > 2 ? line.split(" ", 3)[2] : "";
        switch (a[0]) {
            case "join" -> player(a[1]).connect(a.length > 2 ? location(a) : new Location(getWorld("world"), 0, 64, 0, 0, 0));
            case "quit" -> player(a[1]).disconnect();
            case "move" -> {
                Player p = player(a[1]);
                Location to = location(a);
                // The move event fires before the teleport and cannot be cancelled here; on Paper
                // a cancelled move keeps the player in place.
                pluginManager.callEvent(new PlayerMoveEvent(p, p.getLocation(), to));
                p.teleport(to);
            }
            case "op" -> player(a[1]).setOp(true);
            case "perm" -> player(a[1]).addAttachment(plugin, a[2], true);
            case "hide" -> player(a[1]).hidePlayer(player(a[2]));
            case "as" -> dispatch(player(a[1]), rest);
            case "tab" -> System.out.println("[" + a[1] + "] tab: " + String.join(", ", commandMap.tabComplete(player(a[1]), rest)));
            default -> dispatch(console, line);
        }
    }

    private void dispatch(CommandSender sender, String line) {
        if (!commandMap.dispatch(sender, line)) sender.sendMessage("Unknown command: " + line.split(" ")[0]);
    }

    private Location location(String[] a) {
        return new Location(getWorld(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]),
                a.length > 6 ? Float.parseFloat(a[6]) : 0, a.length > 7 ? Float.parseFloat(a[7]) : 0);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) lines.add(in.nextLine());
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            server.tick(1);
            for (String l; (l = lines.poll()) != null; ) {
                if (l.isBlank()) continue;
                if (l.trim().equals("stop")) {
                    server.stop();
                    return;
                }
                server.console(l);
            }
            Thread.sleep(50);
        }
    }
}
