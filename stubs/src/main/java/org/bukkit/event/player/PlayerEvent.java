// Stand-in for the Paper API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Unlike Paper's PlayerEvent, it extends no Event class.
 */
public abstract class PlayerEvent {
    private final Player player;

    protected PlayerEvent(Player who) { player = who; }

    public final Player getPlayer() { return player; }
}
