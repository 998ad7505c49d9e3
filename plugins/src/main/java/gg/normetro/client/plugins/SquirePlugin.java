package gg.normetro.client.plugins;

import com.google.inject.Injector;

import gg.normetro.client.plugins.fw.TaskManager;

import java.time.Instant;

import javax.inject.Inject;

import net.runelite.client.plugins.Plugin;

/** A plug-in that runs its tasks() as a task loop on the game ticks while it is started. */
public abstract class SquirePlugin extends Plugin {
    private TaskManager manager;
    private Instant started;

    /** The plug-in's own injector: the tasks need the plug-in and its config, which only it binds. */
    @Inject
    private void setInjector(Injector injector) {
        // The manager is built at injection, before startUp, which needs it set.
        manager = new TaskManager(injector);
    }

    protected abstract Class<?>[] tasks();

    protected abstract void onStart();

    protected abstract void onStop();

    @Override
    protected void startUp() {
        started = Instant.now();
        // Tasks are started before onStart, so they are already on the EventBus when onStart runs.
        manager.start(tasks());
        onStart();
    }

    @Override
    protected void shutDown() {
        // onStop runs while the tasks are still registered; manager.stop() then clears them.
        onStop();
        manager.stop();
    }

    /** Stops the loop from within, as the host's shutDown does. */
    public void forceStop() {
        // Clearing the task list here is what tells a running tick loop to stop early.
        shutDown();
    }

    public TaskManager getManager() {
        return manager;
    }

    public Instant getStarted() {
        return started;
    }
}
