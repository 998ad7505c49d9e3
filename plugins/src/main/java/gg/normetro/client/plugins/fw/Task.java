package gg.normetro.client.plugins.fw;

public abstract class Task {
    /**
     * Read and reset to 0 by TaskManager after each run, which is why it is package-private.
     */
    int sleepTicks;

    /** Runs once a game tick while the plug-in runs; true when the task acted. */
    public abstract boolean run();

    /** Makes the loop wait this many game ticks before it runs tasks again. */
    protected void sleep(int ticks) {
        sleepTicks = ticks;
    }
}
