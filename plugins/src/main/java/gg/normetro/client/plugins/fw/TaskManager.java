package gg.normetro.client.plugins.fw;

import com.google.inject.Injector;

import gg.normetro.client.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;

/** The task loop of a plug-in: runs its tasks on each game tick, highest priority first. */
public class TaskManager {
    private final Injector injector;
    private final EventBus eventBus;
    private final List<Task> tasks = new ArrayList<>();
    private String currentTask;
    /**
     * Ticks left to skip; when several tasks ask to sleep in one tick, the largest wins.
     */
    private int sleepTicks;

    /** Takes the plug-in's own injector, where the plug-in and its config are bound. */
    public TaskManager(Injector injector) {
        this.injector = injector;
        this.eventBus = injector.getInstance(EventBus.class);
    }

    public void start(Class<?>... types) {
        for (Class<?> type : types) {
            tasks.add((Task) injector.getInstance(type));
        }
        // List.sort is stable, so tasks of equal priority keep the order given by tasks().
        tasks.sort(Comparator.comparingInt((Task task) -> descriptor(task).priority()).reversed());
        tasks.stream().filter(task -> descriptor(task).register()).forEach(eventBus::register);
        // Registered last, so no tick can run before every task is built and sorted.
        eventBus.register(this);
    }

    public void stop() {
        // Unregistered first, so no tick runs against a list being cleared.
        eventBus.unregister(this);
        tasks.stream().filter(task -> descriptor(task).register()).forEach(eventBus::unregister);
        tasks.clear();
    }

    @Subscribe
    public void onGameTick(GameTick event) {
        if (sleepTicks > 0) {
            sleepTicks--;
            return;
        }
        // Iterates a copy because a task may stop the plug-in and clear the list mid-loop.
        for (Task task : List.copyOf(tasks)) {
            if (tasks.isEmpty()) {
                // a task stopped the plug-in
                return;
            }
            TaskDescriptor descriptor = descriptor(task);
            boolean acted;
            try {
                acted = task.run();
            } catch (RuntimeException e) {
                Log.error(descriptor.name() + " failed: " + e);
                // A failing task counts as not acted, so it never blocks the tasks below it.
                continue;
            } finally {
                // In finally so that a sleep asked before a throw still counts. Example: tasks
                // asking 2 and 5 ticks in one tick make the loop skip the next 5 ticks.
                sleepTicks = Math.max(sleepTicks, task.sleepTicks);
                task.sleepTicks = 0;
            }
            if (acted) {
                currentTask = descriptor.name();
                if (descriptor.blocking()) {
                    return;
                }
            }
        }
    }

    /** The name of the last task that acted. */
    public String getCurrentTask() {
        return currentTask;
    }

    private static TaskDescriptor descriptor(Task task) {
        return task.getClass().getAnnotation(TaskDescriptor.class);
    }
}
