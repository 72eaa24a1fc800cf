// Stand-in's scheduler: tasks wait for ticks, which advance only when the runner says so.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {

    private final List<Task> pending = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    /** A delay of 0 or 1 runs on the next tick, i.e. after the current action. */
    @Override
    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (task == null) throw new IllegalArgumentException("Task cannot be null");
        // No check that the plugin is enabled here, unlike the Bukkit server's scheduler, which
        // throws IllegalPluginAccessException when a disabled plugin schedules a task.
        Task t = new Task(nextId++, plugin, task, currentTick + Math.max(1L, delay));
        pending.add(t);
        return t;
    }

    public synchronized void cancelTasks(Plugin plugin) {
        for (Task t : pending) {
            if (t.owner == plugin) t.cancelled = true;
        }
    }

    /** Advances one tick and runs the tasks now due, in the order they fall due. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task t : pending) {
                if (t.due <= currentTick) due.add(t);
            }
            pending.removeAll(due);
            due.sort(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
        }
        for (Task t : due) {
            if (t.cancelled || !t.owner.isEnabled()) continue;
            try {
                t.task.run();
            } catch (Throwable e) {
                Out.line("[WARNING] Task #" + t.id + " for " + t.owner.getDescription().getFullName() + " generated an exception");
                StandInLogger.printTrace(e);
            }
        }
    }

    private static final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable task;
        private final long due;
        private volatile boolean cancelled;

        Task(int id, Plugin owner, Runnable task, long due) {
            this.id = id;
            this.owner = owner;
            this.task = task;
            this.due = due;
        }
    }
}
