// Stand-in for the Paper API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
    /** Every message received, as sent. */
    public final List<String> received = new ArrayList<>();
    private final String name;

    public CommandSender(String name) { this.name = name; }

    public String getName() { return name; }

    /**
     * Grants every node, unlike Paper, which checks the sender's permissions.
     */
    public boolean hasPermission(String node) { return true; }

    public void sendMessage(String message) {
        received.add(message);
        System.out.println("[" + name + "] " + message.replaceAll("§.", ""));
    }
}
