// Stand-in for the Paper API.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    private ChatColor() {}

    /** Turns altChar followed by a colour or format code into the § form. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(altChar)) + "(?=[0-9A-Fa-fK-Ok-oRr])", "§");
    }
}
