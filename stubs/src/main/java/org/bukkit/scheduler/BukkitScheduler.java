// Stand-in for the Paper API: tasks run on server ticks, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private long tick;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) { tasks.add(Map.entry(tick + Math.max(1, delay), task)); }

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        runTaskLater(plugin, () -> {
            task.run();
            runTaskTimer(plugin, task, period, period);
        }, delay);
    }

    /** Advances one tick and runs the tasks due. */
    public void tick() {
        tick++;
        List<Map.Entry<Long, Runnable>> due = tasks.stream().filter(t -> t.getKey() <= tick).toList();
        tasks.removeAll(due);
        due.forEach(t -> t.getValue().run());
    }
}
