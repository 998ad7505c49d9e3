/*
 * Base for chest tasks: run() hands off to the subclass's execute() only while the configured
 * training method is CHESTS, and otherwise returns false without doing anything.
 */
package gg.normetro.thieving.tasks.chests;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;

public abstract class ChestTask extends Task {
    public final SquireThieving plugin;
    public final SquireThievingConfig config;

    @Inject
    public ChestTask(SquireThieving plugin, SquireThievingConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean run() {
        if (config.method().equals(TrainingMethod.CHESTS)) {
            return execute();
        }

        return false;
    }

    /**
     * Subclasses do their work here; whatever this returns is passed back unchanged as the result
     * of run().
     */
    public abstract boolean execute();
}
