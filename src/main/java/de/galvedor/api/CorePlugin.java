/*
 * The plugin GalveDor-Core: saves the default config, then starts the info addon; stops it on disable.
 */
package de.galvedor.api;

import de.galvedor.info.InfoAddon;

import org.bukkit.plugin.java.JavaPlugin;

/** Startet das Info-Addon. */
public final class CorePlugin extends JavaPlugin {
    private InfoAddon addon;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        addon = new InfoAddon();
        addon.enable(new AddonContext(this));
    }

    @Override
    public void onDisable() { addon.onDisable(); }
}
