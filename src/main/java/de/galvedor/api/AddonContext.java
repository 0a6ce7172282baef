/*
 * What an addon reaches of the core plugin: its config, and the server's permissions, commands,
 * listeners and scheduler.
 */
package de.galvedor.api;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.java.JavaPlugin;

/** Zugang eines Addons zum Core-Plugin. */
public final class AddonContext {
    private final JavaPlugin plugin;

    public AddonContext(JavaPlugin plugin) { this.plugin = plugin; }

    public FileConfiguration config() { return plugin.getConfig(); }

    /** everyone: every player has the node by default; else only operators. */
    public void registerPermission(String node, boolean everyone) {
        Bukkit.getPluginManager().addPermission(new Permission(node, everyone ? PermissionDefault.TRUE : PermissionDefault.OP));
    }

    /** Puts a command under its name and aliases; senders without the permission are refused. */
    public <H extends CommandExecutor & TabCompleter> void registerCommand(String name, String permission, H handler, String... aliases) {
        Command command = new Command(name, "", "/" + name, List.of(aliases)) {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                return testPermission(sender) && handler.onCommand(sender, this, label, args);
            }

            @Override
            public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
                return handler.onTabComplete(sender, this, alias, args);
            }
        };
        command.setPermission(permission);
        Bukkit.getCommandMap().register(plugin.getName(), command);
    }

    public void registerListener(Listener listener) { Bukkit.getPluginManager().registerEvents(listener, plugin); }

    public void runTimer(long delay, long period, Runnable task) { Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period); }

    public void runLater(long delay, Runnable task) { Bukkit.getScheduler().runTaskLater(plugin, task, delay); }
}
