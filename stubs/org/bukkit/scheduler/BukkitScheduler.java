// Stand-in for the Paper API's BukkitScheduler: tasks by plug-in, run as tick() advances the server's clock.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long now;

    private record Task(JavaPlugin plugin, Runnable runnable, long due, long period) {
    }

    /**
     * Returns nothing, while Paper returns the scheduled BukkitTask.
     */
    public void runTaskLater(JavaPlugin plugin, Runnable runnable, long delay) { runTaskTimer(plugin, runnable, delay, 0); }
    void runTaskTimer(JavaPlugin plugin, Runnable runnable, long delay, long period) { tasks.add(new Task(plugin, runnable, now + delay, period)); }
    public void cancelTasks(JavaPlugin plugin) { tasks.removeIf(t -> t.plugin() == plugin); }

    public void tick() {
        now++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due() > now || !tasks.remove(task)) continue;
            task.runnable().run();
            if (task.period() > 0) runTaskTimer(task.plugin(), task.runnable(), task.period(), task.period());
        }
    }
}
